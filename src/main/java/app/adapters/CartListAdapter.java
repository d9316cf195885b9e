/*
 * Shows cart CatalogProducts read-only in item_cart: the container section is hidden, the plus,
 * minus and add controls are removed, and the quantity field is disabled. Each bind adds the
 * topping prices to the product price to get the unit price, multiplies it by qty for the line
 * total, and appends one line per topping. The toppings button shows only when the product has
 * toppings and opens the topping selector.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quadadex.customer.R;
import com.quadadex.customer.models.CatalogProduct;
import com.quadadex.customer.models.Topping;

import java.util.List;

import app.utils.AppUtils;

/**
 * Cart rows (CatalogProduct from the cart table) in the rowLayout part of item_cart: name, unit price
 * with toppings × qty = subtotal, the toppings, and a button that opens the topping selector.
 */
public class CartListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;

    public CartListAdapter(Context context, List items) {
        this.context = context;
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
        // The holder type comes from ProductListAdapter. Only the fields looked up here are set,
        // so rowLayout and quantityWatcher stay null for these rows.
        ProductListAdapter.CartViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart, parent, false);
            // Hidden once at inflation. Recycled rows come from this adapter, so they keep it
            // hidden.
            convertView.findViewById(R.id.container).setVisibility(View.GONE);
            holder = new ProductListAdapter.CartViewHolder();
            holder.productImage = convertView.findViewById(R.id.productImage);
            holder.plusButton = convertView.findViewById(R.id.plusButton);
            holder.minusButton = convertView.findViewById(R.id.minusButton);
            holder.titleText = convertView.findViewById(R.id.titleText);
            holder.priceText = convertView.findViewById(R.id.priceText);
            holder.quantityInput = convertView.findViewById(R.id.quantityInput);
            holder.toppingsButton = convertView.findViewById(R.id.toppingsButton);
            holder.addButton = convertView.findViewById(R.id.addButton);
            holder.plusButton.setVisibility(View.GONE);
            holder.minusButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
            holder.quantityInput.setEnabled(false);
            // The icon is the same for every row, so it is set once. The label and visibility
            // depend on the item and are set on every bind.
            holder.toppingsButton.icon.setImageResource(R.drawable.hot_roll_icon);
            convertView.setTag(holder);
        } else {
            holder = (ProductListAdapter.CartViewHolder) convertView.getTag();
        }

        final CatalogProduct item = (CatalogProduct) getItem(position);
        // Integer math: a price of 200 with toppings of 30 and 20 gives a unit price of 250, and
        // qty 2 gives a line total of 500.
        int unitPrice = item.getProductPrice();
        StringBuilder toppingLines = new StringBuilder();
        // The topping list is iterated directly, so getToppings must not return null here.
        for (Topping topping : item.getToppings()) {
            unitPrice += topping.getToppingPrice();
            // Each topping line starts with a newline, so the toppings follow the price text one
            // per line.
            toppingLines.append('\n').append(context.getString(R.string.cart_row_topping, topping.getToppingName(),
                    AppUtils.formatInteger(topping.getToppingPrice()), item.getCurrency()));
        }

        AppUtils.loadImage(holder.productImage, item.getProductImage());
        holder.titleText.setText(item.getProductName());
        holder.quantityInput.setText(String.valueOf(item.getQty()));
        // cart_row_price receives, in order, the unit price, currency, quantity and line total.
        holder.priceText.setText(context.getString(R.string.cart_row_price, AppUtils.formatInteger(unitPrice), item.getCurrency(),
                item.getQty(), AppUtils.formatInteger(unitPrice * item.getQty())) + toppingLines);
        holder.toppingsButton.label.setText(context.getString(R.string.add_toppings, item.getToppings().size()));
        // Visibility is set on every bind so a recycled row never keeps the previous item's
        // button.
        holder.toppingsButton.setVisibility(item.getToppings().size() > 0 ? View.VISIBLE : View.GONE);
        holder.toppingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is false here, while ProductListAdapter's add button passes
                // true for the same parameter.
                AppUtils.showToppingSelector(context, item, false);
            }
        });
        return convertView;
    }
}
