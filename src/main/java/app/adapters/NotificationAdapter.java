/*
 * Shows notification rows with an optional picture, an HTML message and a selection checkbox.
 * getView reuses rows through a NotificationViewHolder and binds the Notification at the given
 * position. It ties the checkbox to that Notification through the checkbox tag, so checking the
 * box records the selection on the model. Unread items are shown in bold.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quadadex.customer.R;
import com.quadadex.customer.models.Notification;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public, so callers can read the Notification objects, including the selected flags that the
     * checkboxes set.
     */
    public List items;

    public NotificationAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;
        View v = null;
        Notification notification = (Notification) getItem(position);
        if (convertView == null) {
            holder = new NotificationViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.list_row_notification, null);
            holder.row = v.findViewById(R.id.row);
            holder.message = v.findViewById(R.id.notification_message);
            holder.checkBox = v.findViewById(R.id.checkbox);
            holder.image = v.findViewById(R.id.notification_image);
            v.setTag(holder);
            // The checkbox tag is set to the current Notification in both branches before
            // setChecked runs below. The change callback that setChecked fires therefore writes to
            // this item, not to the item the recycled row showed before.
            holder.checkBox.setTag(items.get(position));
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
            holder.checkBox.setTag(items.get(position));
            v = convertView;
        }
        holder.row.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        // A null or empty picture URL hides the image entirely; otherwise Glide loads the picture
        // and shows a placeholder box while it loads.
        if (!TextUtils.isEmpty(notification.getResponse().getPic_url())) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(notification.getResponse().getPic_url()).placeholder(R.drawable.placeholder_box).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // An is_read value of 0 means unread and gets bold text. Any other value gets normal text,
        // which also clears the bold from a recycled row.
        if (notification.getIs_read() == 0) {
            holder.message.setTypeface(null, Typeface.BOLD);
        } else {
            holder.message.setTypeface(null, Typeface.NORMAL);
        }
        holder.message.setText(Html.fromHtml(notification.getResponse().getMessage()));
        // A focusable checkbox inside a ListView row takes the row's clicks, so focus is turned
        // off here.
        holder.checkBox.setFocusable(false);
        // The listener reads the checkbox tag when the box changes instead of capturing
        // notification, so it always updates the item the row currently shows.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((Notification) holder.checkBox.getTag()).setSelected(isChecked);
            }
        });
        // Restores the checked state from the model, so a recycled row shows its new item's own
        // selection.
        holder.checkBox.setChecked(((Notification) items.get(position)).isSelected());
        return v;
    }

    private static class NotificationViewHolder {
        CheckBox checkBox;
        TextView message;
        ImageView image;
        RelativeLayout row;

        private NotificationViewHolder() {
        }
    }
}
