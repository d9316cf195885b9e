/*
 * Supplies rows for a navigation list in which each NavItem is either a section separator or an
 * entry with a title and an icon. getView chooses the layout for each item and inflates a new view
 * on every call without reading convertView. As a result, a section row is never reused as an
 * entry row, and an entry row is never reused as a section row.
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
import com.quadadex.customer.models.NavItem;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List items;

    public NavigationAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        NavItem item = (NavItem) getItem(position);
        View v = null;
        // Only entry items get their title text and icon resource set; the section layout is
        // returned as inflated, with no data bound to it.
        if (!item.isSection()) {
            v = inflater.inflate(R.layout.nav_list_item, null);
            TextView title = v.findViewById(R.id.nav_item_title);
            ImageView image = v.findViewById(R.id.nav_item_icon);
            title.setText(item.getNavTitle());
            image.setImageResource(item.getImageId());

        } else {
            v = inflater.inflate(R.layout.nav_list_item_section, null);
        }

        return v;
    }

}
