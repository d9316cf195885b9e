/*
 * Fills a grid with Category cells from item_category, binding each position's name and image.
 * Nothing here sets a click handler.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadadex.customer.R;
import com.quadadex.customer.models.Category;

import java.util.List;

import app.utils.AppUtils;

/**
 * Category grid cells (image and name); the grid's item click opens the products.
 */
public class CategoryGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Category> items;

    public CategoryGridAdapter(Context context, List<Category> items) {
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
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is used: a recycled cell is reused as is, and both views are looked up
        // again on every bind.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_category, parent, false);
        Category category = items.get(position);
        ((TextView) view.findViewById(R.id.categoryName)).setText(category.getCategoryName());
        AppUtils.loadImage((ImageView) view.findViewById(R.id.categoryImage), category.getCategoryImage());
        return view;
    }
}
