/*
 * Feeds an adapter-backed list from a list of Promotion objects, reusing inflated rows through a
 * PromoViewHolder kept in each row's tag and rebinding image, name, description, points and
 * remaining days on every getView call.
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
import com.quadadex.customer.models.Promotion;

import java.util.List;

public class PromoAdapter extends BaseAdapter {

    /**
     * Each element must be a Promotion, since getView casts the result of getItem.
     */
    private List promotions;
    private LayoutInflater inflater;
    private Context context;

    public PromoAdapter(Context context, List promotions) {
        super();
        this.context = context;
        this.promotions = promotions;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public Object getItem(int position) {
        return promotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromoViewHolder holder;
        View view;
        final Promotion promotion = (Promotion) getItem(position);

        // Only a freshly inflated row looks up its children; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {

            holder= new PromoViewHolder();

            view = inflater.inflate(R.layout.item_promo, null);
            holder.promoImage= view.findViewById(R.id.promo_icon);
            holder.nameText= view.findViewById(R.id.promo_item_name);
            holder.descriptionText= view.findViewById(R.id.promo_item_prog_info);
            holder.pointsText= view.findViewById(R.id.promo_item_points);
            holder.container= view.findViewById(R.id.container);
            holder.daysText= view.findViewById(R.id.promo_item_days);


            view.setTag(holder);
        }
        else {
                view = convertView;
            holder= (PromoViewHolder) view.getTag();
        }

        // Reset outside the try, so it applies even when the promotion's fields fail to bind.
        holder.container.setBackgroundColor(ContextCompat.getColor(context,
                android.R.color.transparent));
        try {

            AppUtils.loadImage(holder.promoImage, promotion.getPromoImage());
            // Counts are concatenated with fixed English text: a ticket point of 50 shows as 50
            // Smiles, and 3 days shows as 3 Day(s) Left.
            holder.pointsText.setText(promotion.getTicketPoint()+" Smiles");
            // Name and description are parsed as HTML, so markup in them renders as styled text
            // rather than showing literally.
            holder.nameText.setText(Html.fromHtml(promotion.getName()));
            holder.descriptionText.setText(Html.fromHtml(promotion.getDescription()));
            holder.daysText.setText(promotion.getDays()+" Day(s) Left");
        } catch (Exception e) {
            // A failure is only logged; views not yet set keep what a recycled row previously
            // showed.
            e.printStackTrace();
        }

        return view;
    }

    static class PromoViewHolder {
        RelativeLayout container;
        ImageView promoImage;
        TextView nameText;
        TextView descriptionText;
        TextView pointsText;
        TextView daysText;
    }

}
