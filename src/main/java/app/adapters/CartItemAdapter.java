/*
 * Feeds an adapter-backed list from a list of CartItem objects, inflating the row layout once per
 * recycled view and caching its children in a CartViewHolder stored as the view's tag. getView
 * then rebinds name, price with points, quantity, image, subtotal and the toppings button on every
 * call, so a reused row shows only the current item's data.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;

import com.quadadex.customer.R;
import com.quadadex.customer.models.CartItem;
import com.quadadex.customer.widget.RelativeLayoutButton;

import java.util.List;

/**
 * Rows of an order's CartItems (name, unit price and points, quantity, subtotal); the toppings
 * button opens the toppings dialog unless the adapter is disabled or the item has none.
 */
public class CartItemAdapter extends BaseAdapter {

    private Context context;
    private String currency;
    /**
     * Raw list; each element must be a CartItem, since getView casts whatever getItem returns.
     */
    private List items;
    private LayoutInflater inflater;

    /**
     * When true the toppings button is always disabled, whatever the item's topping count.
     */
    private boolean disabled;

    public CartItemAdapter(Context context, List items,String currency,boolean disabled) {
        super();
        this.context = context;
        this.items= items;
        this.currency= currency;
        this.disabled= disabled;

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
        CartViewHolder holder;
        View view;

        final CartItem cartItem = (CartItem) getItem(position);


        // New row: look up every child once and hide the quantity cover and both checkboxes;
        // nothing in this adapter makes them visible again, so recycled rows keep them hidden.
        if (convertView == null) {

            holder= new CartViewHolder();

            view= inflater.inflate(R.layout.item_cart, null);

            holder.nameText= view.findViewById(R.id.item_name);
            holder.categoryText= view.findViewById(R.id.item_category);
            holder.productImage= view.findViewById(R.id.icon);
            holder.priceText= view.findViewById(R.id.item_price_points);
            holder.quantityInput= view.findViewById(R.id.item_quantity);
            holder.quantityCover= view.findViewById(R.id.item_quantity_cover);
            holder.subtotalText= view.findViewById(R.id.item_subtotal);

            holder.container= view.findViewById(R.id.container);

            holder.toppingsButton= view.findViewById(R.id.add_toppings);
            holder.checkedImage= view.findViewById(R.id.checkbox);
            holder.uncheckedImage= view.findViewById(R.id.checkbox_empty);

            holder.quantityCover.setVisibility(View.INVISIBLE);
            holder.checkedImage.setVisibility(View.GONE);
            holder.uncheckedImage.setVisibility(View.GONE);

            view.setTag(holder);
        }
        else {
            view= convertView;
            holder= (CartViewHolder) convertView.getTag();
        }

        holder.toppingsButton.icon.setImageResource(R.drawable.hot_roll_icon);
        // Runs outside the try block, so a failure reading the toppings propagates to the caller
        // instead of being logged.
        holder.toppingsButton.label.setText(context.getString(R.string.add_toppings, cartItem.getTopping().size()));

        // Enabled only when the item has toppings and the adapter is not disabled: two toppings
        // with disabled false gives an enabled button, while zero toppings or disabled true gives
        // a disabled one.
        if(!(cartItem.getTopping().size()==0 || disabled)
                ) {
            holder.toppingsButton.setEnabled(true);}
        else {
            holder.toppingsButton.setEnabled(false);
        }

        try {
            holder.container.setBackgroundColor(ContextCompat.getColor(context,
                    android.R.color.transparent));

            holder.nameText.setText(cartItem.getProductName());
            // Two lines: the formatted unit price and currency, then a newline, the point count
            // and the localized point word.
            holder.priceText.setText(String.format("%s %s\n%s %s",
                    AppUtils.formatCurrency(
                            cartItem.getUnitPrice()),
                            currency,
                    cartItem.getItemPoints(),
                    context.getResources().getString(R.string.point)));

            holder.quantityInput.setText(String.format("%d", cartItem.getQuantity()));

            AppUtils.loadImage(holder.productImage, cartItem.getProductImage());
            holder.subtotalText.setText(AppUtils.formatCurrency(cartItem.getSubTotal()));

            holder.categoryText.setPadding(10,0,17,0);

            // A fresh listener on each bind captures this call's cartItem; keeping the old one on
            // a recycled row would open the dialog for the item previously shown there.
            holder.toppingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showToppingsDialog(context,currency,cartItem);}

            });

        } catch (Exception e) {
            // A failure anywhere above is only logged; views not yet set keep whatever a recycled
            // row held.
            e.printStackTrace();
        }
        return view;

    }

    /**
     * Cached child views of one row, so findViewById runs once per inflated view rather than on
     * each bind.
     */
    static class CartViewHolder {
        TextView nameText;
        TextView categoryText;
        TextView priceText;
        TextView subtotalText;

        EditText quantityInput;
        ImageView quantityCover;
        ImageView productImage;

        RelativeLayout container;
        RelativeLayoutButton toppingsButton;
        ImageView checkedImage;
        ImageView uncheckedImage;
    }

}
