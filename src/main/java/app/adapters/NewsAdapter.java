/*
 * Fills news list rows with an image, a title, an HTML description and a formatted start date.
 * getView reuses rows through a NewsViewHolder kept in the view tag, resets the row background,
 * then binds the News item at that position. Errors during binding are printed rather than thrown.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.models.News;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List items;

    public NewsAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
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
        View v = null;
        NewsViewHolder holder;
        News news = (News) getItem(position);
        // A new row is inflated only when no recycled view is passed in. The date view is made
        // visible once, here, and a recycled row keeps the visibility it already had.
        if (convertView == null) {
            holder = new NewsViewHolder();
            v = inflater.inflate(R.layout.list_row_news, null);
            holder.image = v.findViewById(R.id.image);
            holder.title = v.findViewById(R.id.reward_title);
            holder.description = v.findViewById(R.id.description);
            holder.date = v.findViewById(R.id.reward_date);
            holder.date.setVisibility(View.VISIBLE);
            holder.row = v.findViewById(R.id.row);
            v.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
            v = convertView;

        }
        // The background is set to transparent on each bind, so a color set on this row earlier
        // does not carry over to another item.
        holder.row.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        try {
            // The news image is preferred; when it is null, the video thumbnail is loaded instead.
            if (news.getNewsImage() != null)
                AppUtils.loadImage(holder.image, news.getNewsImage());
            else
                AppUtils.loadImage(holder.image, news.getNewsVideoThumb());
            holder.title.setText(news.getTitle());
            // The description is stored as HTML and rendered through Html.fromHtml, so its tags
            // become styling rather than visible text.
            holder.description.setText(Html.fromHtml(news.getDescription()));
            holder.date.setText(AppUtils.formatDate(news.getStartdate()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    private static class NewsViewHolder {
        RelativeLayout row;
        ImageView image;
        TextView date;
        TextView title;
        TextView description;
    }

}
