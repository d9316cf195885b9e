/*
 * Shows catalog products as cart-style rows with plus and minus buttons around an editable
 * quantity and two buttons that send the product to addToCart. The quantity field, its TextWatcher
 * and the item's qty are kept in step through the quantities entry at the row's position.
 * addToCart asks first when the product has toppings, then either opens the topping selector or,
 * on cancel with delete set, adds it without toppings. A product without toppings goes to the cart
 * at once through the DBAdapter that getView recreates on each bind.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.R;
import com.quadadex.customer.models.CatalogProduct;
import com.quadadex.customer.widget.RelativeLayoutButton;

import app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a product list where each row has its own quantity, kept in the parallel quantities list
 * rather than read back from the product.
 */
public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private String currency;
    private LayoutInflater inflater;
    private int countryId;
    private DBAdapter dbAdapter;

    /**
     * Filled once in the constructor with 1 for each item present then; getView, the buttons and
     * the watcher all index it by position, so every shown position needs an entry.
     */
    public ArrayList quantities = new ArrayList();

    public ProductListAdapter(Context context, List items, int countryId, String currency) {

        this.context = context;
        this.items = items;
        this.currency = currency;
        this.countryId = countryId;


        for(int i=0; i<items.size();i++){

            quantities.add(1);

        }



        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // Each bind also replaces dbAdapter with a new DBAdapter, and addToCart and the dialog's
        // cancel path use whichever one was made last.
        CartViewHolder holder;

        // initialize DB Adapter
        dbAdapter = new DBAdapter(context);

        final CatalogProduct item = (CatalogProduct) getItem(position);
        // The currency is stored on the item because the price label below reads it back through
        // getCurrency.
        item.setCurrency(currency);


        // The layout and the two buttons' fixed labels and icons are set up only for a new row; a
        // recycled row keeps them from its tag.
        if (convertView == null) {
            holder = new CartViewHolder();
            convertView = this.inflater.inflate(R.layout.item_cart, null);

            holder.rowLayout = convertView.findViewById(R.id.rowLayout);

            holder.productImage = convertView.findViewById(R.id.productImage);
            holder.plusButton = convertView.findViewById(R.id.plusButton);
            holder.minusButton = convertView.findViewById(R.id.minusButton);
            holder.titleText = convertView.findViewById(R.id.titleText);
            holder.priceText = convertView.findViewById(R.id.priceText);
            holder.quantityInput = convertView.findViewById(R.id.quantityInput);
            holder.toppingsButton = convertView.findViewById(R.id.toppingsButton);
            // The toppingsButton shows the delete_cart_item_menu_label text; its click below calls
            // addToCart with delete set to true.
            holder.toppingsButton.icon.setImageResource(R.drawable.ic_add);
            holder.toppingsButton.label.setText(context.getString(R.string.delete_cart_item_menu_label));
            holder.addButton = convertView.findViewById(R.id.addButton);
            holder.addButton.label.setText(context.getString(R.string.add_cart_item_menu_label));
            holder.addButton.icon.setImageResource(R.drawable.ic_add);

            convertView.setTag(holder);
        } else {
            holder = (CartViewHolder) convertView.getTag();
        }

        // An image load failure is only printed; the rest of the row is still bound.
        try {
            AppUtils.loadImage(holder.productImage, item.getProductImage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.titleText.setText(String.format("%s", new Object[]{item.getProductName()}));
        // Price label is cart_item_price_label filled with the price passed through
        // AppUtils.formatInteger and the currency set on the item above.
        holder.priceText.setText(context.getString(R.string.cart_item_price_label, AppUtils.formatInteger(item.getProductPrice()), item.getCurrency()));
        // The quantity shown comes from quantities, not from the item, so a recycled row shows the
        // value for its new position. The watcher of the row's earlier position is taken off first,
        // so this text goes into no other item.
        holder.quantityInput.removeTextChangedListener(holder.quantityWatcher);
        holder.quantityInput.setText(String.format("%s", new Object[]{quantities.get(position)}));

        holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        final CartViewHolder rowHolder = holder;

        // Click listeners are replaced on every bind, so they act on this row's current position
        // and item, not on those it showed before being recycled.
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is moved from the quantities entry; its watcher moves the entry and the
                // item qty along with it, so the three stay equal.
                rowHolder.quantityInput.setText(String.format("%s", new Object[]{((int) quantities.get(position) + 1)}));
            }
        });
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity stops at 1: from 2 a tap sets 1, and at 1 the tap does nothing.
                if ((int) quantities.get(position) != 1) {
                    rowHolder.quantityInput.setText(String.format("%s", new Object[]{((int) quantities.get(position) - 1)}));


                }
            }
        });

        holder.toppingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // The item's toppings are copied into its product toppings before it goes to
                    // addToCart.
                    item.setProductToppings(item.getToppings());

                    // Subtotal is unit price times the quantity the watcher last wrote, e.g. price
                    // 150 and qty 3 give 450.
                    int total = item.getProductPrice() * item.getQty();
                    item.setSubTotal(total);

                    if (item != null) {
                        addToCartFromAdapter(ProductListAdapter.this, item, true, false);
                    }
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // add cart item
                    item.setProductToppings(item.getToppings());

                    // This path passes delete false and doubleToppings true, so a cancelled
                    // toppings dialog adds nothing and the selector is opened with doubleToppings
                    // true.
                    addToCartFromAdapter(ProductListAdapter.this, item, false, true);
            }
        });

    // One watcher a row: it is kept in the holder and taken off when the row is bound again.
    holder.quantityInput.addTextChangedListener(holder.quantityWatcher = new TextWatcher() {



        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Any edit to the field sets the quantities entry and the item's qty; an empty field,
            // while a new number is typed, sets nothing.
            if (s.length() > 0) {
                // Integer.parseInt accepts only a whole decimal number within int range, e.g. "12"
                // sets 12; any other text throws NumberFormatException.
                quantities.set(position, Integer.parseInt(s.toString()));
                item.setQty((int) quantities.get(position));
            }

        }
    });



        return convertView;
    }


    /**
     * Adds product to the cart with null as DBAdapter.addToCart's second argument. With toppings
     * it shows a yes/cancel dialog: yes opens AppUtils.showToppingSelector with doubleToppings,
     * and cancel adds the product only when delete is true, then dismisses. With null or empty
     * toppings the product is added straight away whatever the flags say.
     */
    private void addToCart(final CatalogProduct product, final boolean delete, final boolean doubleToppings) {

        // check if toppings are available
        if (product.getToppings() != null && product.getToppings().size() > 0) {

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

            mBuilder.setTitle(context.getString(R.string.notifications));
            mBuilder.setMessage(context.getString(R.string.has_toppings_description));
            mBuilder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AppUtils.showToppingSelector(getContext(ProductListAdapter.this), product, doubleToppings);
                }
            });
            mBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(delete){
                        // Open, add and close run in that order on the current dbAdapter field,
                        // which a later getView may have replaced since the dialog was shown.
                        getDbAdapter(ProductListAdapter.this).open();
                        getDbAdapter(ProductListAdapter.this).addToCart(product, null);
                        getDbAdapter(ProductListAdapter.this).close();
                    }

                    dialogInterface.dismiss();
                }
            });

            AlertDialog mDialog = mBuilder.create();
            mDialog.show();


        }  else {
            // add directly to cart
            dbAdapter.open();
            dbAdapter.addToCart(product, null);
            dbAdapter.close();
        }
    }


    /**
     * Static accessors used by the anonymous listeners above to reach this adapter's fields.
     */
    static Context getContext(ProductListAdapter adapter) {
        return adapter.context;
    }

    static DBAdapter getDbAdapter(ProductListAdapter adapter) {
        return adapter.dbAdapter;
    }
    static void addToCartFromAdapter(ProductListAdapter adapter, CatalogProduct product, boolean delete, boolean doubleToppings){adapter.addToCart(product, delete, doubleToppings);}

    static class CartViewHolder {
        ImageView productImage;
        ImageView plusButton;
        ImageView minusButton;
        TextView titleText;
        TextView priceText;
        EditText quantityInput;
        RelativeLayout rowLayout;
        RelativeLayoutButton toppingsButton;
        RelativeLayoutButton addButton;
        TextWatcher quantityWatcher;
    }
}
