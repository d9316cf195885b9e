/*
 * Binds Event entries into the news row layout and fills all four views: image, HTML-rendered name
 * and description, and formatted start date.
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
import com.quadadex.customer.models.Event;

import java.util.List;

/**
 * Lists Event entries with image (or video thumbnail), name, HTML description and start date.
 */
public class EventAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Event> items;

    public EventAdapter(Context context, List<Event> items) {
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
        // No holder is used, so each view is looked up again on every bind.
        View v = convertView != null ? convertView : inflater.inflate(R.layout.list_row_news, parent, false);
        Event event = items.get(position);
        // An exception in any step skips the steps after it.
        try {
            // A null event image falls back to the video thumbnail.
            AppUtils.loadImage((ImageView) v.findViewById(R.id.image), event.getEventImage() != null ? event.getEventImage() : event.getEventVideoThumb());
            ((TextView) v.findViewById(R.id.reward_title)).setText(Html.fromHtml(event.getEventName()));
            ((TextView) v.findViewById(R.id.description)).setText(Html.fromHtml(event.getEventDescription()));
            ((TextView) v.findViewById(R.id.reward_date)).setText(AppUtils.formatDate(event.getStartDate()));
        } catch (Exception ex) {
            // The row is still returned after a failure, so views not yet set may keep a recycled
            // row's older values.
            ex.printStackTrace();
        }
        return v;
    }
}
