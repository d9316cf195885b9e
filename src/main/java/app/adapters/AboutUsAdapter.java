/*
 * Fills a list with ListContent entries using the news row layout. The title and date views are
 * hidden, so only the image and the HTML-rendered content show.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.models.ListContent;

import java.util.List;

/**
 * Lists the about-us entries: the entry image and the start of its HTML content.
 */
public class AboutUsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ListContent> items;

    public AboutUsAdapter(Context context, List<ListContent> items) {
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
        // Ids are list positions, so they change when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Title and date are hidden only when the row is inflated. Recycled rows come from this
        // adapter and already have them hidden, and no bind shows them again.
        if (v == null) {
            v = inflater.inflate(R.layout.list_row_news, parent, false);
            v.findViewById(R.id.reward_title).setVisibility(View.GONE);
            v.findViewById(R.id.reward_date).setVisibility(View.GONE);
        }
        // A null content becomes an empty string before Html.fromHtml, so the description is blank
        // instead of failing.
        ListContent content = items.get(position);
        AppUtils.loadImage((ImageView) v.findViewById(R.id.image), content.getListImage());
        ((TextView) v.findViewById(R.id.description)).setText(Html.fromHtml(content.getContent() == null ? "" : content.getContent()));
        return v;
    }
}
