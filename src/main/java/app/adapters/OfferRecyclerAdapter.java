/*
 * Shows Offer objects as square image tiles in a RecyclerView and opens OfferDetailActivity when a
 * tile's image is tapped. onCreateViewHolder inflates item_dash_offer into an OfferViewHolder, and
 * onBindViewHolder hands it to bindOffer. bindOffer loads the image with Glide, sizes the tile
 * from the screen width and attaches the click handler.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadadex.customer.OfferDetailActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.Utils.RoundFrameLayoutNormal15;
import com.quadadex.customer.models.Offer;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class OfferRecyclerAdapter extends RecyclerView.Adapter {

    public List offers;
    Context context;
    private LayoutInflater inflater;
    private int countryId;

    /**
     * The context must be an Activity: bindOffer casts it to read the display size, so any other
     * Context throws ClassCastException.
     */
    public OfferRecyclerAdapter(Context context, ArrayList offers, int countryId) {

        this.context = context;
        this.offers = offers;
        this.countryId = countryId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates OfferViewHolder.
        bindOffer((OfferViewHolder) holder, position);

    }

    public Offer getOffer(int position) {
        return (Offer) offers.get(position);
    }

    public void bindOffer(OfferViewHolder holder, int position) {

        Offer offer = getOffer(position);

        Glide.with(context)
                .load(offer.offerImage)
                .error(R.drawable.loading_image)
                .into(holder.image);

        // Square tile sized to a third of the screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // On a 1080-pixel-wide screen, 1080 / 3 = 360, and subtracting 75 gives a 285 by 285 tile;
        // both sides get the same value, set again on every bind.
        int width = displayMetrics.widthPixels / 3;
        width -= 75;
        holder.container.getLayoutParams().width = width;
        holder.container.getLayoutParams().height = width;
        // The position is stored on the image and read back at click time, so the listener opens
        // the offer this view was most recently bound to; each bind replaces the previous
        // listener.
        holder.image.setTag(position);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (Integer) v.getTag();
                Offer offer = (Offer) offers.get(pos);

                Intent intent = new Intent(context, OfferDetailActivity.class);
                // The offer id is sent as a string extra, and the country id from the constructor
                // as an int extra.
                intent.putExtra("offerId", "" + offer.offerId);
                intent.putExtra("country_id", countryId);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new OfferViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dash_offer, parent, false));

    }

    class OfferViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView image;
        RoundFrameLayoutNormal15 container;

        OfferViewHolder(View view) {

            super(view);
            image = view.findViewById(R.id.offerImage);
            container = view.findViewById(R.id.offerContainer);

        }
    }

}
