/*
 * Backs a list of restaurant rows, each one a CheckBox whose state is read from and written
 * straight back to the Restaurant it shows, so the caller reads the choices from its own list
 * rather than from the views.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quadadex.customer.R;
import com.quadadex.customer.models.Restaurant;

import java.util.List;

/**
 * Multi-select rows for the favourite restaurants dialog; the check state lives in Restaurant.selected.
 */
public class RestaurantSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Restaurant> items;

    public RestaurantSelectAdapter(Context context, List<Restaurant> items) {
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
        // Ids are only positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must itself be a CheckBox, because both recycled and freshly
        // inflated views are cast to it.
        CheckBox v = (CheckBox) (convertView != null ? convertView : inflater.inflate(R.layout.list_row_select, parent, false));
        final Restaurant restaurant = items.get(position);
        // Dropping the old listener first keeps setChecked on a recycled row from writing this
        // row's state into the restaurant the row showed before.
        v.setOnCheckedChangeListener(null);
        v.setText(restaurant.getRestaurantName());
        v.setChecked(restaurant.isSelected());
        v.setOnCheckedChangeListener((button, checked) -> restaurant.setSelected(checked));
        return v;
    }
}
