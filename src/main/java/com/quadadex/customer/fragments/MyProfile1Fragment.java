/*
 * Shows the signed-in customer's profile from cached server responses and lets the user log out or
 * open the profile editor. onAttach stores the context, and onCreateView binds the views, hides
 * the content and calls loadProfile. loadProfile reads cached entry 3, fills the fields, and turns
 * comma-separated favorite ids into names using cached entry 6 for restaurants and the profile's
 * own productList for products. The edit menu item starts UpdateUserProfile1Activity with request
 * code 101, and a RESULT_OK reply reloads from the cache. Across these responses, "success" 1
 * carries data, 99 shows a message and restarts at WelcomeActivity, and 100 shows the server
 * message as a toast.
 */
package com.quadadex.customer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quadadex.customer.CustomerApplication;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.R;
import com.quadadex.customer.UpdateUserProfile1Activity;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.Country;
import com.quadadex.customer.models.Product;
import com.quadadex.customer.models.Restaurant;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile1Fragment extends Fragment
{
    private TextView firstNameText;
    private TextView lastNameText;
    private TextView emailText;
    private TextView phoneText;
    private TextView addressText, shippingAddressText;
    private TextView restaurantsText, dobText, logoutButton;
    private TextView favoriteProductsText, countryText;
    private ScrollView contentScrollView;
    /**
     * Both raw lists are replaced each time the matching JSON is parsed, and their elements are
     * cast to Restaurant or Product when read.
     */
    private List restaurants = new ArrayList();
    private List products = new ArrayList();
    /**
     * Null until loadProfile gets a response with success 1, and the edit menu item does nothing
     * while it is null.
     */
    private JSONObject userDetail;
    private ImageView qrCodeImage, profileImage;
    private DBAdapter dbAdapter;
    SharedPreferences preferences;
    /**
     * Set in onCreateView and used to start the editor, so the result is delivered to this
     * fragment's onActivityResult.
     */
    MyProfile1Fragment fragmentSelf;
    /**
     * Assigned in onAttach, which runs before onCreateView, where preferences, DBAdapter and every
     * load step use it.
     */
    private Context context;
    /**
     * Filled from the same profile response as userDetail, then used to resolve favorite products
     * and passed to the editor.
     */
    private JSONArray productList;

    /**
     * Calls CatalogApi.deleteUser and acts on the reply: success 99 toasts, wipes preferences,
     * finishes the host activity, resets the locale to English and opens WelcomeActivity. Success
     * 100 only toasts, and any other code does nothing.
     */
    private void logout()  {
        try {
            CatalogApi.deleteUser(getActivity(),true,new ResponseCallback() {
                @Override
                public void onResponse(Object json) throws JSONException
                {
                    JSONObject responseObject = new JSONObject((String) json);

                    if (responseObject.getInt("success") == 99) {
                        AppUtils.showToast(getActivity(), responseObject.getString("message"));
                        // Clear stored preferences but keep the device token
                        SharedPreferences.Editor e = AppUtils.getPrefs(getActivity()).edit();
                        // The token is read before clear() so it can be written back.
                        // SharedPreferences applies clear() before the edit's puts, so the token
                        // survives the wipe.
                        String device_token = AppUtils.getPrefs(getActivity()).getString("token", "");
                        e.clear();
                        e.putString("token", device_token);
                        e.apply();
                        Activity activity = ((Activity) context);
                        activity.finish();
                        CustomerApplication.applyLocale(new Locale("en"));
                        startActivity(new Intent(getActivity(), WelcomeActivity.class));
                    } else if (responseObject.getInt("success") == 100) {
                        AppUtils.showToast(getActivity(), responseObject.getString("message"));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the dialog closes only through its buttons: No dismisses it and Yes
     * starts logout.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder
                .setMessage(getString(R.string.YouWantToLogout))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.No), (dialog, which) -> dismissDialog(dialog, which))
                .setPositiveButton(getString(R.string.Yes), (dialog, which) -> confirmLogout(dialog, which));

        AlertDialog alert = alertBuilder.create();
        alert.setTitle(getResources().getString(R.string.AppName));
        alert.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    private void confirmLogout(DialogInterface dialog, int which) {
        logout();
    }

    /**
     * Used when a cached response has success 99. The dialog cannot be cancelled, so OK is the
     * only way out, and it opens WelcomeActivity and finishes the host activity.
     */
    private void showMessageAndRestart(String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(context, WelcomeActivity.class));
                        ((Activity) context).finish();

                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.setTitle(getResources().getString(R.string.AppName));
        alert.show();
    }

    /**
     * Outer loop runs over the catalog and inner loop over the ids, so names follow catalog order.
     * Ids ["7","3"] against catalog order 3, 5, 7 give "Name3, Name7". An id matching no product
     * is skipped. A repeated id adds its name twice.
     */
    private void showFavoriteProducts(String [] productIds) {
        Product p;

        try {
            StringBuilder product = new StringBuilder();
            products = new ArrayList();
            // The product catalog is parsed on every call, before the empty check. If productIds is
            // empty, the method returns with products refreshed but the text view unchanged.
            products = AppUtils.getObjectMapper().readValue(productList.toString(), new TypeReference<List<Product>>() {});

            if (productIds == null || productIds.length == 0) {
                return;
            }

            boolean firstProduct = true;

            for (int i = 0; i < products.size(); i++) {
                for (String userProduct : productIds) {
                    p = (Product) products.get(i);

                    // Ids are compared as case-insensitive strings against the product id in
                    // decimal form.
                    if (userProduct.equalsIgnoreCase(String.valueOf(p.productId))) {
                        if (firstProduct) {
                            firstProduct = false;
                        } else {
                            product.append(", ");
                        }

                        product.append(p.productName);
                    }
                }
            }

            // If no id matched, this sets empty text.
            favoriteProductsText.setText(product);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching as showFavoriteProducts, but the restaurant list comes from cached entry 6,
     * which holds its own "success" and "restaurantList".
     */
    private void showRestaurants(String[] restaurantIds) {
        try {

            StringBuilder restaurantsString = new StringBuilder();
            dbAdapter.open();
            String cached = dbAdapter.getCachedData(6);
            dbAdapter.close();
            JSONObject json = new JSONObject(cached);
            Restaurant restaurant;

            // Statuses 99 and other non-1 codes are handled below. On those paths restaurantsText
            // keeps whatever it already shows.
            if (json.getInt("success") == 1) {
                restaurants = new ArrayList();
                restaurants = AppUtils.getObjectMapper().readValue(json.getJSONArray("restaurantList").toString(), new TypeReference<List<Restaurant>>() {
                });

                // With success 1 and no ids, the no-favorites text is shown and the method returns
                // before matching.
                if (restaurantIds == null || restaurantIds.length == 0) {
                    if (json.getInt("success") == 100) {
                        AppUtils.showToast(context, json.getString("message"));
                    } else {
                        restaurantsText.setText(context.getString(R.string.no_favorite_restaurants_found));
                    }
                    return;
                }

                boolean firstRestaurant = true;

                for (int i = 0; i < restaurants.size(); i++) {
                    for (String restaurantId : restaurantIds) {
                        restaurant = (Restaurant) restaurants.get(i);

                        if (restaurantId.equalsIgnoreCase(String.valueOf(restaurant.getRestaurantId()))) {
                            if (firstRestaurant) {
                                firstRestaurant = false;
                            } else {
                                restaurantsString.append(", ");
                            }

                            restaurantsString.append(restaurant.getRestaurantName());
                        }
                    }
                }

                restaurantsText.setText(restaurantsString);
            } else if (json.getInt("success") == 99) {
                showMessageAndRestart(json.getString("message"));
            } else {
                AppUtils.showToast(context, getString(R.string.LoadError));
            }
        } catch (JSONException | JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires onCreateView to have bound the views and created dbAdapter. getString and
     * getJSONArray throw JSONException when a key is missing, which aborts the rest of the fill.
     * The caller catches it.
     */
    private void loadProfile() throws JSONException {
        dbAdapter.open();
        String cached = dbAdapter.getCachedData(3);
        dbAdapter.close();
        JSONObject json = new JSONObject(cached);

        if (json.getInt("success") == 1) {
            // Made visible only on success 1, so on every other status the user sees no profile
            // content.
            contentScrollView.setVisibility(View.VISIBLE);
            userDetail = json.getJSONObject("userDetail");
            productList = json.getJSONArray("productList");

            dbAdapter.open();
            List<Country> countryList = dbAdapter.getCountries();
            dbAdapter.close();

            for (Country country : countryList) {
                // The country id is taken from preferences, default 0. If no country matches,
                // countryText keeps its layout text.
                if (country.getCountry_id() == AppUtils.getPrefs(context).getInt("country", 0)) {
                    countryText.setText(country.getName());
                    break;
                }
            }

            firstNameText.setText(userDetail.getString("firstName"));
            lastNameText.setText(userDetail.getString("lastName"));
            emailText.setText(userDetail.getString("email"));

            // The image is loaded only for a non-empty URL, cropped to a circle, with the default
            // image shown while loading.
            if (userDetail.getString("userImage") != null && !userDetail.getString("userImage").isEmpty()) {
                Glide.with(context)
                        .load(userDetail.getString("userImage"))
                        .load(userDetail.getString("userImage"))
                        .circleCrop()
                        .placeholder(R.drawable.default_image)
                        .into(profileImage);
            }

            try {
                // "00-00-0000" means no date of birth. Other values are parsed and re-printed as
                // dd-MM-yyyy. Because SimpleDateFormat is lenient by default, "31-02-1990" rolls
                // over to "03-03-1990".
                if (userDetail.getString("dob").equalsIgnoreCase("00-00-0000")) {
                    dobText.setText(R.string.no_dob);
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    java.util.Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(userDetail.getString("dob"));
                    String formattedDate = formatter.format(date);
                    dobText.setText(formattedDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            addressText.setText(userDetail.getString("address"));
            shippingAddressText.setText(userDetail.getString("shippingAddress"));
            phoneText.setText(userDetail.getString("phone"));

            // An empty QR value hides the image. Otherwise AppUtils.loadImage handles it.
            if (userDetail.getString("qrCode").isEmpty()) {
                qrCodeImage.setVisibility(View.GONE);
            } else {
                AppUtils.loadImage(qrCodeImage, userDetail.getString("qrCode"));
            }

            // "4,9" splits to ["4","9"]. Parts are not trimmed, so "4, 9" yields " 9", which
            // matches no restaurant id.
            if (AppUtils.isNotEmpty(userDetail.getString("restaurant_id"))) {
                showRestaurants(userDetail.getString("restaurant_id").split(","));
            } else {
                restaurantsText.setText(context.getString(R.string.no_favorite_restaurants_found));
            }

            if (AppUtils.isNotEmpty(userDetail.getString("fav_product"))) {
                showFavoriteProducts(userDetail.getString("fav_product").split(","));
            } else {
                favoriteProductsText.setText(context.getString(R.string.no_favorite_restaurants_found));
            }
        } else if (json.getInt("success") == 100) {
            AppUtils.showToast(getActivity(), json.getString("message"));
        } else if (json.getInt("success") == 99) {
            showMessageAndRestart(json.getString("message"));
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.LoadError));
        }
    }

    private void onLogoutClick(View v)
    {
        showLogoutDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu, including the edit item, is inflated only when getNetworkType returns
        // non-zero.
        if (AppUtils.getNetworkType(context) != 0) {
            inflater.inflate(R.menu.menu_profile, menu);
        }

    }

    /**
     * Binds the views, then loads the profile synchronously from the cache before returning the
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentSelf = this;
        setHasOptionsMenu(true);
        // Inflated with a null root, so the layout's root layout parameters are not applied
        // against a container.
        View v = inflater.inflate(R.layout.myprofile1_fragment, null);
        preferences = AppUtils.getPrefs(context);
        dbAdapter = new DBAdapter(context);
        qrCodeImage = v.findViewById(R.id.imageViewQrCode);
        profileImage = (ImageView) v.findViewById(R.id.ivprofilePic);
        countryText = (TextView) v.findViewById(R.id.countryName);
        firstNameText = v.findViewById(R.id.textViewFirstName);
        logoutButton = (TextView) v.findViewById(R.id.tvLogout);
        lastNameText = v.findViewById(R.id.textViewLastname);
        emailText = v.findViewById(R.id.textViewEmail);
        phoneText = v.findViewById(R.id.textViewPhone);
        addressText = v.findViewById(R.id.textViewAddress);
        shippingAddressText = (TextView) v.findViewById(R.id.textViewShippingAddress);
        restaurantsText = v.findViewById(R.id.tv_fv_restaurants);
        // Selected state is what TextView needs for marquee scrolling of long lists of names.
        restaurantsText.setSelected(true);
        favoriteProductsText = v.findViewById(R.id.tv_fv_Products);
        favoriteProductsText.setSelected(true);
        dobText = (TextView) v.findViewById(R.id.textViewDob);
        contentScrollView = v.findViewById(R.id.scrollView1);
        // Hidden until loadProfile sees success 1.
        contentScrollView.setVisibility(View.GONE);
        logoutButton.setOnClickListener(v1 -> onLogoutClick(v1));

        try {
            // A JSONException here leaves the fields as far as they were filled and the view is
            // still returned.
            loadProfile();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Opens the editor only after a successful load has set userDetail. It passes user and
     * productList as JSON strings, and request code 101 must match onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuEdit:

                try {
                    if (userDetail != null &&
                            AppUtils.isNotEmpty(userDetail.toString()) &&
                            !TextUtils.isEmpty(userDetail.toString())) {
                        Intent editProfile = new Intent(context, UpdateUserProfile1Activity.class);
                        editProfile.putExtra("user", userDetail.toString());
                        editProfile.putExtra("productList", productList.toString());
                        fragmentSelf.startActivityForResult(editProfile, 101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        // The result from super is returned whatever item was chosen, including after starting the
        // editor.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The profile is reloaded from cache, so the edit screen must
        // update the cached response for the changes to show.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {  // When activity result is ok
            try {
                loadProfile();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the context before onCreateView runs, since view setup and every later load read it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
