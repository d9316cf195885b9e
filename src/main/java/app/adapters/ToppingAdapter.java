/*
 * Lists toppings as checkable rows with a formatted price and stores each tick in the Topping
 * itself. getItems hands back that same list, so a caller can read which toppings were chosen.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadadex.customer.R;
import com.quadadex.customer.models.Topping;

import java.util.List;

import app.utils.AppUtils;

/**
 * Topping rows with a checkbox; the check state lives in Topping.selected.
 */
public class ToppingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Topping> items;
    /**
     * Currency text placed after every price through the price_with_currency string.
     */
    private String currency;

    public ToppingAdapter(Context context, List<Topping> items, String currency) {
        this.context = context;
        this.items = items;
        this.currency = currency;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, not a copy, so the ticks made in the rows can be read here.
     */
    public List<Topping> getItems() {
        return items;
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
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_topping, parent, false);
        final Topping topping = items.get(position);
        CheckBox check = view.findViewById(R.id.toppingCheck);
        // Clearing the listener before setChecked stops a recycled row from changing the selected
        // flag of the topping it showed before.
        check.setOnCheckedChangeListener(null);
        check.setText(topping.getToppingName());
        check.setChecked(topping.isSelected());
        check.setOnCheckedChangeListener((button, checked) -> topping.setSelected(checked));
        ((TextView) view.findViewById(R.id.toppingPrice)).setText(context.getString(R.string.price_with_currency, AppUtils.formatInteger(topping.getToppingPrice()), currency));
        return view;
    }
}
