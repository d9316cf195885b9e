/*
 * Binds OfferDetail items, each pairing a product to buy with a free product, into reusable list
 * rows whose layout depends on three values fixed at construction: purchaseFlag, freeOfferFlag and
 * compactMode. getView builds a new row or reuses one through a holder kept in the view's tag,
 * then takes one of two branches: a full buy-and-get-free layout, or a layout that shows only the
 * bought product. Within each branch, compactMode decides which of the remaining-quantity,
 * purchase-date and pay-option sections appear. Because rows are reused, each branch sets the
 * visibility of the views it shows instead of relying on the inflated defaults.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.quadadex.customer.R;
import com.quadadex.customer.models.OfferDetail;

import java.util.List;

public class OfferDetailAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private LayoutInflater inflater;
    /**
     * Compared case-sensitively with "Yes" and "No" in getView, while freeOfferFlag is compared
     * ignoring case; together they choose the row layout for the whole list.
     */
    private String purchaseFlag;
    private String currency;
    /**
     * In the full layout, true shows the pay section and remaining quantity; in both layouts, true
     * hides the purchase date and pay option.
     */
    private boolean compactMode;
    private String freeOfferFlag;

    public OfferDetailAdapter(Context context, List items, String purchaseFlag, String currency, boolean compactMode, String freeOfferFlag) {
        this.context = context;
        this.items = items;
        this.purchaseFlag = purchaseFlag;
        this.currency = currency;
        this.compactMode = compactMode;
        this.freeOfferFlag = freeOfferFlag;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

        OfferDetailHolder holder;
        OfferDetail item = (OfferDetail) getItem(position);
        View v = convertView;

        // Child views are looked up once per inflated row and cached in the holder; reused rows
        // get the holder back from the tag.
        if (v == null) {

            holder = new OfferDetailHolder();
            v = inflater.inflate(R.layout.item_offer_detail, null);

            holder.onProductImage = v.findViewById(R.id.image);
            holder.freeProductImage = v.findViewById(R.id.freeProductImage);
            holder.payOptionText = v.findViewById(R.id.payOptionText);
            holder.purchaseDate = v.findViewById(R.id.purchaseDate);
            holder.onProductName = v.findViewById(R.id.onProductName);
            holder.buyThis = v.findViewById(R.id.buyThis);
            holder.freeProductName = v.findViewById(R.id.freeProductName);
            holder.freeThis = v.findViewById(R.id.freeThis);
            holder.onPrice = v.findViewById(R.id.onPrice);
            holder.onPoints = v.findViewById(R.id.onPoints);
            holder.freePrice = v.findViewById(R.id.freePrice);
            holder.freePoints = v.findViewById(R.id.freePoints);
            holder.remainQty = v.findViewById(R.id.remainQty);
            holder.qtyLabel = v.findViewById(R.id.qtyLabel);
            holder.availQtyText = v.findViewById(R.id.availQtyText);
            holder.onProductContainer = v.findViewById(R.id.onProductContainer);
            holder.freeProductContainer = v.findViewById(R.id.freeProductContainer);
            holder.freeContainer = v.findViewById(R.id.freeContainer);
            holder.payContainer = v.findViewById(R.id.payContainer);
            holder.divider = v.findViewById(R.id.divider);

            v.setTag(holder);
        } else {
            holder = (OfferDetailHolder) v.getTag();
        }

        // Everything below runs in one try. A null flag, a null nested product, or a price, points
        // or quantity string that does not parse throws; the trace is printed, and the row is
        // returned with only the views set before the failure updated.
        try {

            // Purchased offers and free offers show only the purchased product
            if (!purchaseFlag.equals("Yes") && (!purchaseFlag.equals("No") || !freeOfferFlag.equalsIgnoreCase("Yes"))) {

                // For example, purchaseFlag "No" with freeOfferFlag "no" reaches this branch,
                // while "No" with "YES" goes to the else branch because freeOfferFlag ignores
                // case. Every optional section starts visible here, which undoes hiding left on a
                // reused row, and the steps below hide what the mode or data leaves out.
                holder.freeProductContainer.setVisibility(View.VISIBLE);
                holder.freeContainer.setVisibility(View.VISIBLE);
                holder.payContainer.setVisibility(View.VISIBLE);
                holder.payOptionText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);

                if(!compactMode) {

                    // Not compact: the pay section is hidden, and the purchase date and pay option
                    // are shown when present.
                    holder.payContainer.setVisibility(View.GONE);

                    if (AppUtils.isNotEmpty(item.getOfferonproduct().getPurchase_date())) {
                        holder.purchaseDate.setVisibility(View.VISIBLE);
                        holder.purchaseDate.setText(context.getString(R.string.purchase_date, AppUtils.reformatDateTime(item.getOfferonproduct().getPurchase_date())));
                    } else {
                        holder.purchaseDate.setVisibility(View.GONE);
                    }

                    if (AppUtils.isNotEmpty(item.getOfferonproduct().getPay_option())) {

                        holder.payOptionText.setVisibility(View.VISIBLE);

                        // Codes "1", "2" and "3" select the offline_pos, dd_mp and online labels;
                        // any other non-empty code keeps the view visible with whatever text it
                        // held before.
                        if (item.getOfferonproduct().getPay_option().equalsIgnoreCase("1")) {
                            holder.payOptionText.setText(context.getString(R.string.purchased_with, context.getString(R.string.offline_pos)));
                        } else if (item.getOfferonproduct().getPay_option().equalsIgnoreCase("2")) {
                            holder.payOptionText.setText(context.getString(R.string.purchased_with, context.getString(R.string.dd_mp)));
                        } else if (item.getOfferonproduct().getPay_option().equalsIgnoreCase("3")) {

                            holder.payOptionText.setText(context.getString(R.string.purchased_with, context.getString(R.string.online)));
                        }

                    } else {
                        holder.payOptionText.setVisibility(View.GONE);
                    }

                } else {
                    holder.payOptionText.setVisibility(View.GONE);
                    holder.purchaseDate.setVisibility(View.GONE);
                    holder.payContainer.setVisibility(View.VISIBLE);
                }

                // Images load through Glide with the same drawable as placeholder and error image;
                // an empty URL hides the view instead, so a reused row does not keep an old
                // picture visible.
                if (AppUtils.isNotEmpty(item.getOfferonproduct().getProductImage())) {

                    holder.onProductImage.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(item.getOfferonproduct().getProductImage())
                            .placeholder(R.drawable.loading_image)
                            .error(R.drawable.loading_image)
                            .into(holder.onProductImage);

                } else {
                    holder.onProductImage.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferfreeproduct().getProductImage())) {

                    holder.freeProductImage.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(item.getOfferfreeproduct().getProductImage())
                            .placeholder(R.drawable.loading_image)
                            .error(R.drawable.loading_image)
                            .into(holder.freeProductImage);

                } else {
                    holder.freeProductImage.setVisibility(View.GONE);
                }

                // Each field below follows the same rule: a non-empty value shows the view with
                // its text, and an empty one hides it. The free product views hidden here feed the
                // free-section check further down.
                if (AppUtils.isNotEmpty(item.getOfferonproduct().getProductName())) {
                    holder.onProductName.setVisibility(View.VISIBLE);
                    holder.onProductName.setText(Html.fromHtml(item.getOfferonproduct().getProductName()));
                } else {
                    holder.onProductName.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferfreeproduct().getProductName())) {
                    holder.freeProductName.setVisibility(View.VISIBLE);
                    holder.freeProductName.setText(Html.fromHtml(item.getOfferfreeproduct().getProductName()));
                } else {
                    holder.freeProductName.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferonproduct().getBuythisproduct())) {
                    holder.buyThis.setVisibility(View.VISIBLE);
                    holder.buyThis.setText(context.getString(R.string.buy_this, item.getOfferonproduct().getBuythisproduct()));
                } else {
                    holder.buyThis.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferfreeproduct().getFreethisproduct())) {
                    holder.freeThis.setVisibility(View.VISIBLE);
                    holder.freeThis.setText(context.getString(R.string.free_this, item.getOfferfreeproduct().getFreethisproduct()));
                } else {
                    holder.freeThis.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferonproduct().getProductPrice())) {
                    holder.onPrice.setVisibility(View.VISIBLE);
                    // The price string is parsed as a double, formatted, and joined with the
                    // currency passed to the constructor; a non-numeric price throws into the
                    // catch below.
                    holder.onPrice.setText(context.getString(R.string.price_with_currency, AppUtils.formatCurrency(Double.parseDouble(item.getOfferonproduct().getProductPrice())), currency));
                } else {
                    holder.onPrice.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferfreeproduct().getProductPrice())) {
                    holder.freePrice.setVisibility(View.VISIBLE);
                    // Only the presence of a free price is checked; the amount shown is always
                    // formatCurrency(0.0), so a free product priced 12.50 still shows the zero
                    // amount with the currency.
                    holder.freePrice.setText(context.getString(R.string.price_with_currency, AppUtils.formatCurrency(0.0), currency));
                } else {
                    holder.freePrice.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferonproduct().getItemPoints())) {
                    holder.onPoints.setVisibility(View.VISIBLE);
                    holder.onPoints.setText(this.context.getResources().getString(R.string.points, AppUtils.formatCurrency(Double.parseDouble((item.getOfferonproduct().getItemPoints())))));
                } else {
                    holder.onPoints.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferfreeproduct().getItemPoints())) {
                    holder.freePoints.setVisibility(View.VISIBLE);
                    // Likewise, the free points text always formats 0.0 once any points value is
                    // present.
                    holder.freePoints.setText(this.context.getResources().getString(R.string.points, AppUtils.formatCurrency(0.0)));
                } else {
                    holder.freePoints.setVisibility(View.GONE);
                }

                if(compactMode) {

                    // Compact rows show the remaining quantity and fall back to the buy quantity
                    // when none remains: remain "0" with buy "3" shows " 3", and remain "2" shows
                    // " 2". A non-integer remain value throws NumberFormatException into the
                    // catch.
                    if(Integer.parseInt(item.getOfferonproduct().getRemainthisproduct()) == 0) {
                        holder.remainQty.setText(String.format(" %s", item.getOfferonproduct().getBuythisproduct()));
                    } else {
                        holder.remainQty.setText(String.format(" %s", item.getOfferonproduct().getRemainthisproduct()));
                    }
                    
                } else {
                    // Not compact: the free container is hidden here and stays hidden in both
                    // outcomes of the check below.
                    holder.freeContainer.setVisibility(View.GONE);
                }

                // This check reads the visibilities set earlier in this same bind, so it must stay
                // after them. If image, name, free text, price and points are all shown, the free
                // product block and divider appear and the pay section stays hidden; otherwise the
                // block and divider are removed.
                if (!(compactMode)) {

                    // The free product section is shown only when all of its parts are present
                    if( (holder.freeProductImage.getVisibility() != View.GONE) && (holder.freeProductName.getVisibility() != View.GONE) &&
                            (holder.freeThis.getVisibility() != View.GONE) && (holder.freePrice.getVisibility() != View.GONE) && (holder.freePoints.getVisibility() != View.GONE) ) {
                        holder.freeProductContainer.setVisibility(View.VISIBLE);
                        holder.freeContainer.setVisibility(View.GONE);
                        holder.payContainer.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.freeProductContainer.setVisibility(View.GONE);
                        holder.freeContainer.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
                    }
                }
                // The quantity label is always hidden in this layout, and the available quantity
                // comes from the free product.
                holder.qtyLabel.setVisibility(View.GONE);
                holder.availQtyText.setText(context.getString(R.string.available, item.getOfferfreeproduct().getAvailQty()));

            } else {

                // Bought-only layout: the free, pay and divider sections are hidden. What remains
                // is the bought product's image, name, buy text, price and points and, when not
                // compact, its purchase date.
                holder.freeProductContainer.setVisibility(View.GONE);
                holder.freeContainer.setVisibility(View.GONE);
                holder.payContainer.setVisibility(View.GONE);
                holder.payOptionText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);

                if(!compactMode) {

                    if (AppUtils.isNotEmpty(item.getOfferonproduct().getPurchase_date())) {
                        holder.purchaseDate.setVisibility(View.VISIBLE);
                        holder.purchaseDate.setText(context.getString(R.string.purchase_date, AppUtils.reformatDateTime(item.getOfferonproduct().getPurchase_date())));
                    } else {
                        holder.purchaseDate.setVisibility(View.GONE);
                    }

                } else {

                    holder.payOptionText.setVisibility(View.GONE);
                    holder.purchaseDate.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferonproduct().getProductImage())) {
                    holder.onProductImage.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(item.getOfferonproduct().getProductImage())
                            .placeholder(R.drawable.loading_image)
                            .error(R.drawable.loading_image)
                            .into(holder.onProductImage);

                } else {
                    holder.onProductImage.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferonproduct().getProductName())) {
                    holder.onProductName.setVisibility(View.VISIBLE);
                    holder.onProductName.setText(Html.fromHtml(item.getOfferonproduct().getProductName()));
                } else {
                    holder.onProductName.setVisibility(View.GONE);
                }

                // This branch is reached only with purchaseFlag "Yes", or with "No" and
                // freeOfferFlag "Yes" in any case, so exactly one of these texts is set: the
                // offer_instruction string for "Yes", or the buy_this string for the other.
                if (purchaseFlag.equals("Yes")) {

                    if (AppUtils.isNotEmpty(item.getOfferonproduct().getBuythisproduct())) {
                        holder.buyThis.setVisibility(View.VISIBLE);
                        holder.buyThis.setText(context.getString(R.string.offer_instruction, item.getOfferonproduct().getBuythisproduct()));
                    } else {
                        holder.buyThis.setVisibility(View.GONE);
                    }

                } else if (purchaseFlag.equals("No") && freeOfferFlag.equalsIgnoreCase("Yes")) {
                    if (AppUtils.isNotEmpty(item.getOfferonproduct().getBuythisproduct())) {
                        holder.buyThis.setVisibility(View.VISIBLE);
                        holder.buyThis.setText(context.getString(R.string.buy_this, item.getOfferonproduct().getBuythisproduct()));
                    } else {
                        holder.buyThis.setVisibility(View.GONE);
                    }
                }


                if (AppUtils.isNotEmpty(item.getOfferonproduct().getProductPrice())) {
                    holder.onPrice.setVisibility(View.VISIBLE);

                    holder.onPrice.setText(context.getString(R.string.price_with_currency, AppUtils.formatCurrency(Double.parseDouble((item.getOfferonproduct().getProductPrice()))), currency));
                } else {
                    holder.onPrice.setVisibility(View.GONE);
                }

                if (AppUtils.isNotEmpty(item.getOfferonproduct().getItemPoints())) {
                    holder.onPoints.setVisibility(View.VISIBLE);
                    holder.onPoints.setText(this.context.getResources().getString(R.string.points, AppUtils.formatCurrency(Double.parseDouble((item.getOfferonproduct().getItemPoints())))));
                } else {
                    holder.onPoints.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Holder for one row's child views; it is a non-static inner class, so each instance also
     * keeps a reference to the adapter that created it.
     */
    class OfferDetailHolder {
        ImageView onProductImage;
        ImageView freeProductImage;
        TextView onProductName;
        TextView payOptionText;
        TextView purchaseDate;
        TextView freeProductName;
        TextView onPrice;
        TextView onPoints;
        TextView freePrice;
        TextView freePoints;
        TextView buyThis;
        TextView remainQty;
        TextView freeThis;
        TextView qtyLabel;
        RelativeLayout onProductContainer;
        RelativeLayout freeProductContainer;
        LinearLayout freeContainer;
        LinearLayout payContainer;
        View divider;
        TextView availQtyText;
    }
}
