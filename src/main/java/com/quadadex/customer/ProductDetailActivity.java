/*
 * Shows one catalog product with quantity controls and an add-to-cart path, and can swap in a
 * CartFragment. onCreate takes the product from a serialized extra when present and otherwise
 * leaves it null. bindViews then fills the views from that product, or parses the "productId"
 * extra and calls fetchProductDetail. The fetch callback stores the parsed product and calls
 * bindViews again, so the non-null branch runs. Adding to the cart goes through handleAddToCart,
 * which asks about toppings first when the product has any. openDetailFragment and onBackPressed
 * switch between the product scroll view and the fragment container.
 */
package com.quadadex.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.fragments.CartFragment;
import com.quadadex.customer.models.CatalogProduct;
import com.quadadex.customer.widget.RelativeLayoutButton;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private String currency;
    private String productName = "";

    /**
     * Null until the intent supplies it or fetchProductDetail parses the reply. The quantity,
     * customize and add-to-cart handlers use it without a null check, so they depend on a product
     * having been loaded.
     */
    private CatalogProduct product;
    private EditText quantityField;
    private ImageView increaseQtyButton;
    private ImageView decreaseQtyButton;
    private TextView priceView;
    private TextView pointsView;
    private ImageView productImage;
    private TextView productNameView;
    private TextView descriptionView;
    RelativeLayoutButton addToCartButton;
    RelativeLayoutButton customizeButton;

    private ProgressBar loadingBar;
    private ScrollView productScroll;
    private Context context;
    private DBAdapter dbAdapter;
    /**
     * Taken from the "country_id" extra, defaulting to 0, and sent with the product fetch.
     */
    private int countryId;

    private ImageView detailToggleButton;
    private ImageView closeDetailButton;
    private FrameLayout fragmentContainer;
    private TextView detailHintView;

    /**
     * On success code 1, parses "productDetail" into CatalogProduct, sets its currency from
     * "currency_code", fills the views, and runs bindViews again. Code 100 shows a toast and 99 a
     * session dialog. Any other code does nothing beyond hiding the loading bar.
     */
    private void fetchProductDetail(int productId) throws JSONException, UnsupportedEncodingException {

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException, IOException {

                // The reply is read as a JSON string, and the loading bar is hidden before the
                // code is checked, so it disappears on every outcome that parses.
                JSONObject jsonObject = new JSONObject((String) response);

                loadingBar.setVisibility(View.GONE);
                if (jsonObject.getInt("success") == 1) {
                    // The scroll view is revealed only while the cart container is gone, so an
                    // open cart stays on top.
                    if (fragmentContainer.getVisibility() == View.GONE) productScroll.setVisibility(View.VISIBLE);
                    // Jackson maps the "productDetail" object onto CatalogProduct through the
                    // shared mapper from AppUtils.
                    product = AppUtils.getObjectMapper().readValue(jsonObject.getJSONObject("productDetail").toString(), new TypeReference<CatalogProduct>() {
                    });
                    if (product != null) {
                        product.setCurrency(jsonObject
                                .getString("currency_code").toString());
                        AppUtils.loadImage(productImage, product.getProductImage());

                        String name = Html.fromHtml(product.getProductName()).toString();
                        productNameView.setText(name);

                        String points = Html.fromHtml(getString(R.string.item_points,
                                String.valueOf(product.getItemPoints())))
                                .toString();
                        pointsView.setText(points);

                        descriptionView.setText(Html.fromHtml(product
                                .getProductDescription()));
                        descriptionView.setMovementMethod(LinkMovementMethod
                                .getInstance());

                        String price = getString(R.string.price,
                                AppUtils.formatInteger(product
                                        .getProductPrice()), product
                                        .getCurrency());

                        priceView.setText(price);
                        // Re-running bindViews looks the views up again and takes its non-null
                        // branch. That branch repeats this drawing and also sets the quantity
                        // field and the customize button.
                        bindViews();
                    }
                } else if (jsonObject.getInt("success") == 100) {
                    AppUtils.showToast(context, jsonObject.getString("message"));
                } else if (jsonObject.getInt("success") == 99) {
                    showSessionExpiredDialog(jsonObject.getString("message"));
                }
            }

        };
        CatalogApi.fetchSpecificProduct(context, productId, countryId, responseCallback);

    }

    /**
     * Looks up every view and attaches listeners, then branches on product: a non-null product
     * fills the screen and a null one starts a fetch. It runs from onCreate and again from the
     * fetch callback, so it must stay repeatable. Each run replaces the click listeners rather
     * than adding more.
     */
    private void bindViews() {

        productImage = findViewById(R.id.productarrow);
        productNameView = findViewById(R.id.product_name);
        priceView = findViewById(R.id.priceview);
        pointsView = findViewById(R.id.points_tv);
        descriptionView = findViewById(R.id.description);
        increaseQtyButton = findViewById(R.id.increase);
        decreaseQtyButton = findViewById(R.id.decrease);
        quantityField = findViewById(R.id.quantity);
        addToCartButton = findViewById(R.id.addToCartButton);
        customizeButton = findViewById(R.id.customizeButton);
        addToCartButton.icon.setImageResource(R.drawable.ic_arrow);
        addToCartButton.icon.setImageResource(R.drawable.addtocart);
        addToCartButton.label.setText(context.getString(R.string.ordernow));
        // Both action buttons start hidden. The branch below only switches customize between GONE
        // and INVISIBLE, so neither button becomes visible from this method.
        addToCartButton.setVisibility(View.GONE);
        customizeButton.setVisibility(View.GONE);
        addToCartButton.setVisibility(View.GONE);
        customizeButton.setVisibility(View.GONE);
        loadingBar = findViewById(R.id.loadingBar);
        productScroll = findViewById(R.id.productScroll);
        addToCartButton.setOnClickListener(this);
        customizeButton.setOnClickListener(this);

        increaseQtyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Increments with no upper bound and mirrors the new value into the text field.
                product.setQty(product.getQty() + 1);
                quantityField.setText("" + product.getQty());
            }
        });

        detailToggleButton = findViewById(R.id.cartButton);
        closeDetailButton = findViewById(R.id.closeDetailToggle);
        detailHintView = findViewById(R.id.textView4);
        detailToggleButton.setVisibility(View.GONE);
        detailToggleButton.setImageResource(R.drawable.ic_cart);
        fragmentContainer = findViewById(R.id.cartFragmentContainer);
        // Sets the toggle's width from the _55sdp dimension, converted to whole pixels by
        // truncation.
        detailToggleButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen._55sdp);

        detailToggleButton.setOnClickListener(this::openDetailFragment);

        decreaseQtyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The quantity never drops below 1: pressing at 1 does nothing, for example 3 → 2
                // → 1 → 1.
                if (product.getQty() != 1) {

                    product.setQty(product.getQty() - 1);
                    quantityField.setText("" + product.getQty());
                }

            }
        });

        int countryCode = countryId;

        SharedPreferences prefs = AppUtils.getPrefs(context);
        int foodAppCountryCode = prefs.getInt("country", -1);

        addToCartButton.setVisibility(View.GONE);

        if (product != null) {
            quantityField.setText("" + product.getQty());

            // A product with toppings hides customize completely (GONE); one without keeps the
            // button's space but doesn't draw it (INVISIBLE).
            if (product.getToppings() != null
                    && product.getToppings().size() > 0)
                customizeButton.setVisibility(View.GONE);
            else
                customizeButton.setVisibility(View.INVISIBLE);

            loadingBar.setVisibility(View.GONE);
            if (fragmentContainer.getVisibility() == View.GONE) productScroll.setVisibility(View.VISIBLE);

            AppUtils.loadImage(productImage, product.getProductImage());

            String name = Html.fromHtml(product.getProductName()).toString();
            productNameView.setText(name);

            String points = Html.fromHtml(getString(R.string.item_points,
                    String.valueOf(product.getItemPoints())))
                    .toString();

            pointsView.setText(points);
            descriptionView.setText(Html.fromHtml(product
                    .getProductDescription()));
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());


            String price = getString(R.string.price,
                    AppUtils.formatInteger(product.getProductPrice()),
                    product.getCurrency());

            priceView.setText(price);
        } else {
            try {
                int productId;

                // In this branch product is always null, so the id always comes from the
                // "productId" string extra. Integer.parseInt throws NumberFormatException for a
                // missing or non-numeric value, and only encoding and JSON failures are caught
                // below.
                if (product == null)
                    productId = Integer.parseInt(getIntent().getStringExtra("productId"));
                else
                    productId = product.getProductId();

                fetchProductDetail(productId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Hides the product scroll and shows the container with a new CartFragment. replace swaps out
     * any fragment already there, so repeated taps don't stack fragments. Nothing happens until
     * bindViews has found productScroll.
     */
    private void openDetailFragment(View view) {
        if (productScroll != null) {
            productScroll.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            detailToggleButton.setVisibility(View.GONE);
            closeDetailButton.setVisibility(View.VISIBLE);
            detailHintView.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.cartFragmentContainer, new CartFragment()).commit();
        }
    }

    /**
     * With toppings, this asks whether to customize. Yes opens the topping selector, and No adds
     * the plain product only when addToCart is true, so the customize path adds nothing on No.
     * Without toppings, the product is added directly whatever the flags say. Each write opens
     * DBAdapter, makes one addToCart call with null as the second argument, then closes it.
     */
    private void handleAddToCart(boolean addToCart, boolean isCustomize) {
        if (product.getToppings() != null
                && product.getToppings().size() > 0) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(context.getString(R.string.alert_title));
            dialog.setMessage(getString(R.string.customize_product));
            dialog.setPositiveButton(context.getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppUtils.showToppingSelector(context, product,
                                    isCustomize);
                        }
                    });

            dialog.setNegativeButton(context.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (addToCart) {
                                dbAdapter.open();
                                dbAdapter.addToCart(product, null);
                                dbAdapter.close();
                            }
                        }
                    });
            dialog.create().show();
        } else {

            dbAdapter.open();
            dbAdapter.addToCart(product, null);
            dbAdapter.close();
        }
    }


    public void addToCart() {
        product.setProductToppings(product.getToppings());
        // The subtotal is unit price times quantity, for example 250 × 3 = 750, computed in int
        // arithmetic.
        int subtotal = product.getProductPrice() * product.getQty();
        product.setSubTotal(subtotal);
        handleAddToCart(true, false);

    }

    /**
     * Request code 1 returning RESULT_OK finishes this screen and opens NewHomeActivity with
     * navigateflag 8. CLEAR_TOP removes activities above an existing home instance.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
                Intent homeIntent = new Intent(this, NewHomeActivity.class);
                homeIntent.putExtra("navigateflag", 8);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the cart is showing (the scroll view is gone), Back restores the product view
        // instead of leaving. The fragment stays in the container, just hidden.
        if (productScroll != null && productScroll.getVisibility() == View.GONE) {
            productScroll.setVisibility(View.VISIBLE);
            detailToggleButton.setVisibility(View.GONE);
            closeDetailButton.setVisibility(View.GONE);
            detailHintView.setVisibility(View.VISIBLE);
            if (fragmentContainer != null) fragmentContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Two separate checks, so a view matching neither button does nothing.
        if (v == customizeButton) {

            product.setProductToppings(product.getToppings());
            handleAddToCart(false, true);
        }
        if (v == addToCartButton) {

            addToCart();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        // Always reports the item as handled, even for ids other than home.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either this serialized extra or a "productId" string extra has to be present, because
        // bindViews needs one of them.
        product = (CatalogProduct) getIntent().getSerializableExtra("product");

        if (product != null) {
            setupToolbar(R.layout.main_toolbar, product.getProductName());
            currency = product.getCurrency();
        } else {
            productName = getIntent().getStringExtra("productName");
            setupToolbar(R.layout.main_toolbar, getIntent().getStringExtra("productName"));
        }

        // context, dbAdapter and countryId are set before bindViews runs, because it reads context
        // and countryId.
        context = this;
        dbAdapter = new DBAdapter(this);
        countryId = getIntent().getIntExtra("country_id", 0);

        bindViews();
    }
}
