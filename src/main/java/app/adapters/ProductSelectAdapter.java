/*
 * Binds each Product to a list_row_select CheckBox whose text is the HTML-rendered name. The check
 * state is copied from product.isSelected on bind and written back on every toggle.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quadadex.customer.R;
import com.quadadex.customer.models.Product;

import java.util.List;

/**
 * Multi-select rows for the favourite products dialog; the check state lives in Product.isSelected.
 */
public class ProductSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Product> items;

    public ProductSelectAdapter(Context context, List<Product> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a CheckBox, or this cast throws.
        CheckBox v = (CheckBox) (convertView != null ? convertView : inflater.inflate(R.layout.list_row_select, parent, false));
        final Product product = items.get(position);
        // The old listener is cleared first. Otherwise setChecked on a recycled box would write
        // this row's state into the product it showed before.
        v.setOnCheckedChangeListener(null);
        // A null name shows as empty text.
        v.setText(Html.fromHtml(product.productName == null ? "" : product.productName));
        v.setChecked(product.isSelected);
        // Writing the state into the product keeps a checked row checked after it scrolls away and
        // back.
        v.setOnCheckedChangeListener((button, checked) -> product.isSelected = checked);
        return v;
    }
}
