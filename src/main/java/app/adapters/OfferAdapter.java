/*
 * Binds a list of CatalogOffer objects to reused list rows. getView inflates item_offer only when
 * no row is passed in for reuse, caches its child views in a holder stored as the view's tag, and
 * on every call rebinds colors, icon, texts and image from the offer at that position. getCount,
 * getItem and getView all read the list passed to the constructor, and getView casts each element
 * to CatalogOffer.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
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
import com.quadadex.customer.models.CatalogOffer;

import java.util.List;

/**
 * List adapter for CatalogOffer rows; each row view caches its child views in an OfferHolder kept as the
 * view's tag.
 */
public class OfferAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list expected to hold only CatalogOffer elements; getView casts each one, so any other
     * element type throws ClassCastException.
     */
    private List items;
    private LayoutInflater inflater;

    public OfferAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Ids are the row positions, so they change whenever the list is reordered or an item is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OfferHolder holder;
        CatalogOffer offer = (CatalogOffer) getItem(position);
        View v = convertView;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child views are looked up once; a reused row gets its holder back from the tag, which
        // avoids repeated findViewById calls.
        if (v == null) {

            holder = new OfferHolder();
            v = inflater.inflate(R.layout.item_offer, null);

            holder.heading = v.findViewById(R.id.heading);
            holder.statusIcon = v.findViewById(R.id.statusIcon);
            holder.image = v.findViewById(R.id.image);
            holder.title = v.findViewById(R.id.title);
            holder.description = v.findViewById(R.id.description);
            holder.dates = v.findViewById(R.id.dates);
            holder.container = v.findViewById(R.id.container);

            // Dates are made visible only when the row is created, and nothing later hides them,
            // so every reused row keeps them shown.
            holder.dates.setVisibility(View.VISIBLE);

            v.setTag(holder);

        } else {
            holder = (OfferHolder) v.getTag();
        }

        // Even positions (0, 2, …) get the blue heading and check icon, and odd positions (1,
        // 3, …) get the yellow heading and close icon, on every bind, so a recycled view matches
        // the position it is bound to now.
        if ((position + 1) % 2 == 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.heading.setTextColor(context.getColor(R.color.yellowColor));
            } else {
                holder.heading.setTextColor(ContextCompat.getColor(context, R.color.yellowColor));
            }
            holder.statusIcon.setImageResource(R.drawable.ic_close);

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.heading.setTextColor(context.getColor(R.color.dkBlueMidColor));
            } else {
                holder.heading.setTextColor(ContextCompat.getColor(context, R.color.dkBlueMidColor));
            }
            holder.statusIcon.setImageResource(R.drawable.ic_check);

        }

        holder.heading.setText(offer.getOfferTitle());
        // Reset to transparent on every bind, whatever the reused row showed before.
        holder.container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        // These calls run in order inside one try. If one throws, for example a date that fails to
        // format, the stack trace is printed and the later fields keep whatever the reused row
        // showed before, while the heading color, icon and heading text set above are already
        // updated.
        try {

            AppUtils.loadImage(holder.image, offer.getOfferImage());
            holder.dates.setText(context.getString(R.string.offer_start_end, AppUtils.formatDate(offer.getOfferStartDate()), AppUtils.formatDate(offer.getOfferEndDate())));
            holder.title.setText(offer.getOfferTitle());
            holder.description.setText(Html.fromHtml(offer.getOfferDescription()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    static class OfferHolder {

        TextView heading;
        ImageView statusIcon;
        ImageView image;
        TextView title;
        TextView description;
        TextView dates;
        RelativeLayout container;

    }
}
