/*
 * Shows the signed-in member's profile. It fetches the profile from the catalog API with the email
 * stored in preferences, caches the raw response under key 3 in the local database, and fills the
 * views from its userDetail object. Restaurant ids in the profile start a second fetch, whose list
 * is matched against those ids to build one comma-separated line of names. The edit menu item
 * opens the update screen with the user JSON and the cached productList, and a successful return
 * reloads the profile. onAttach must run before onCreateView, because hostContext is used there
 * for preferences and the database.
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

import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.R;
import com.quadadex.customer.UpdateUserProfile1Activity;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.Restaurant;
import com.fasterxml.jackson.core.type.TypeReference;
import com.quadadex.customer.models.Country;
import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends Fragment {

    private TextView firstNameView, lastNameView, countryView, emailView, phoneView, dobView, addressView
            , shippingAddressView, restaurantNamesView;
    private ImageView qrCodeView;
    private DBAdapter dbAdapter;
    /**
     * Null until the first successful profile load, so the edit action does nothing before data
     * arrives.
     */
    private JSONObject userDetail;
    /**
     * Set in onAttach and used for preferences, the database and toasts; the error dialog casts it
     * to Activity.
     */
    private Context hostContext;
    SharedPreferences preferences;
    /**
     * Replaced with the parsed list on each successful restaurant fetch.
     */
    private List<Restaurant> restaurants = new ArrayList();
    /**
     * Set to this in onCreateView and used to start the edit activity, so its result comes back to
     * this fragment's onActivityResult.
     */
    MyProfileFragment profileFragment;
    private ScrollView scrollView;

    public MyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The edit item is added only when AppUtils.getNetworkType returns nonzero; with 0 the
        // menu stays empty.
        if (AppUtils.getNetworkType(hostContext) != 0)
            inflater.inflate(R.menu.menu_edit_profile, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileFragment = this;
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_my_profile, null);
        // Preferences must be ready before loadUserProfile, which reads the "email" key from them.
        preferences = AppUtils.getPrefs(hostContext);
        dbAdapter = new DBAdapter(hostContext);
        qrCodeView = view.findViewById(R.id.member_qr_code_view);
        countryView = view.findViewById(R.id.member_country_view);
        firstNameView = view.findViewById(R.id.profile_first_name);
        lastNameView = view.findViewById(R.id.profile_last_name);
        emailView = view.findViewById(R.id.profile_email);
        phoneView = view.findViewById(R.id.profile_phone_number);
        addressView = view.findViewById(R.id.profile_user_address_view);
        shippingAddressView = view.findViewById(R.id.profile_shipping_address_view);
        restaurantNamesView = view.findViewById(R.id.profile_restaurants_view);
        // The selected state is what lets a TextView with marquee ellipsizing scroll its text.
        restaurantNamesView.setSelected(true);
        dobView = view.findViewById(R.id.profile_dob);
        scrollView = view.findViewById(R.id.profile_scroll_view);
        scrollView.setVisibility(View.GONE); //hide till data loaded
        try {
            // The views are filled in the response callback, not here; the catches only cover
            // exceptions thrown while starting the request.
            loadUserProfile();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if(item.getItemId() == R.id.menu_edit_profile) {
                // Requires a loaded profile whose string form is non-empty; otherwise the click is
                // ignored.
                if ((userDetail != null) && AppUtils.isNotEmpty(userDetail.toString()) && !TextUtils.isEmpty(userDetail.toString())) {

                    Intent intent = new Intent(hostContext, UpdateUserProfile1Activity.class);
                    String userStringObject = userDetail.toString();
                    intent.putExtra("user", userStringObject);
                    dbAdapter.open();
                    // The productList array is read from the profile response that loadUserProfile
                    // cached under key 3; if that array is absent, a JSONException goes to the
                    // catch below and no activity is started.
                    intent.putExtra("productList", new JSONObject(dbAdapter.getCachedData(3)).getJSONArray("productList").toString());
                    dbAdapter.close();
                    // Request code 101 is the one onActivityResult checks before reloading.
                    profileFragment.startActivityForResult(intent, 101);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Always returns the superclass result, even when the edit item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //refresh profile details
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            try {
                // Fetches the profile again so edits made in the update screen are shown.
                loadUserProfile();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    /**
     * Fetches the full restaurant catalog and shows the names of those whose ids appear in
     * restaurantIds.
     */
    private void loadRestaurantNames(final String[] restaurantIds) {
        try {
            CatalogApi.fetchCatalogRestaurant(hostContext, false, new ResponseCallback() {

                @Override
                public void onResponse(Object response) throws JSONException, IOException {

                    StringBuilder restaurantNamesBuilder = new StringBuilder();
                    boolean isFirstTime = true;
                    JSONObject restaurantObject = new JSONObject((String) response);
                    // Only success 1 parses restaurantList; 99 and any other code go to the error
                    // branch below.
                    if (restaurantObject.getInt("success") == 1) {
                        restaurants = new ArrayList();
                        restaurants = AppUtils.getObjectMapper().readValue(restaurantObject.getJSONArray("restaurantList").toString(),
                                new TypeReference<List<Restaurant>>() {
                                });
                        // Names come out in catalog order, not in the order of the ids. For
                        // example, ids ["7","3"] with catalog entries 3 "A" then 7 "B" give "A,
                        // B". An id listed twice appends its name twice.
                        if (restaurantIds != null && restaurantIds.length != 0) {
                            // get restaurant names
                            for (int i = 0; i < restaurants.size(); i++) {
                                for (String restaurantId : restaurantIds) {
                                    // Ids are compared as strings, so an id carrying a space after
                                    // splitting (" 7") does not match restaurant 7.
                                    if (restaurantId.equalsIgnoreCase(String.valueOf(restaurants.get(i).getRestaurantId()))) {

                                        // The flag keeps a separator from going before the first
                                        // name.
                                        if (isFirstTime)
                                            isFirstTime = false;
                                        else
                                            restaurantNamesBuilder.append(", ");

                                        restaurantNamesBuilder.append(restaurants.get(i).getRestaurantName());
                                    }
                                }
                            }
                            // If no id matched, the builder is empty and the view shows an empty
                            // string.
                            restaurantNamesView.setText(restaurantNamesBuilder);
                        } else {
                            if (restaurantObject.getInt("success") == 100) {
                                AppUtils.showToast(hostContext, restaurantObject.getString("message"));
                            } else {
                                // Reached when the id array is null or empty.
                                restaurantNamesView.setText(hostContext.getString(R.string.txt_not_available));
                            }
                        }
                    } else {
                        if (restaurantObject.getInt("success") == 99) {
                            // Code 99 shows the blocking dialog that sends the user back to the
                            // welcome screen.
                            displayErrorDialog(restaurantObject.getString("message"));
                        } else {
                            AppUtils.showToast(hostContext, hostContext.getString(R.string.str_error_occurred));
                        }
                    }
                }
            });

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the member record by stored email; on success it caches the response, fills each
     * view and, if restaurant ids exist, starts loadRestaurantNames.
     */
    private void loadUserProfile() throws JSONException, UnsupportedEncodingException {
        // An empty string is sent when no email is stored.
        CatalogApi.fetchMemberDirect(hostContext, preferences.getString("email", ""), true, new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException {
                JSONObject mainObject = new JSONObject((String) response);
                if (mainObject.getInt("success") == 1) {
                    // The scroll view stays hidden on every failure path, so only a successful
                    // load shows the profile.
                    scrollView.setVisibility(View.VISIBLE);

                    userDetail = mainObject.getJSONObject("userDetail");

                    dbAdapter.open();
                    // The whole response is stored, so the productList that onOptionsItemSelected
                    // reads later must be part of this response.
                    dbAdapter.saveCachedData(3, response.toString());

                    // set country
                    List<Country> countries = dbAdapter.getCountries();
                    dbAdapter.close();
                    for (Country country : countries) {
                        // Compares against the stored "country" preference (default 0); if no
                        // country matches, the country view keeps its current text.
                        if (country.getCountry_id() == AppUtils.getPrefs(hostContext).getInt("country", 0)) {
                            countryView.setText(country.getName());
                            break;
                        }
                    }

                    // set first name
                    firstNameView.setText(userDetail.getString("firstName"));

                    // set last name
                    lastNameView.setText(userDetail.getString("lastName"));

                    // set email
                    emailView.setText(userDetail.getString("email"));

                    // set dob
                    try {
                        // check dob with default value
                        if (!userDetail.getString("dob").equalsIgnoreCase("00-00-0000")) {
                            // The server sends dates as day-month-year, for example "15-07-1990"
                            // for 15 July 1990, which is then reformatted for display.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                            // A ParseException skips only the date-of-birth text; the fields after
                            // this try block are still filled.
                            Date date = sdf.parse(userDetail.getString("dob"));
                            String dateValue = AppUtils.formatDate(date);
                            dobView.setText(dateValue);
                        } else {
                            // "00-00-0000" marks an unset date, so a placeholder string is shown
                            // instead.
                            dobView.setText(R.string.txt_place_holder_dob);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // set user address
                    addressView.setText(userDetail.getString("address"));

                    //set user shipping address
                    shippingAddressView.setText(userDetail.getString("shippingAddress"));

                    // set phone number
                    phoneView.setText(userDetail.getString("phone"));

                    //set qr code
                    if (userDetail.getString("qrCode").isEmpty())
                        qrCodeView.setVisibility(View.GONE);
                    else
                        AppUtils.loadImage(qrCodeView, userDetail.getString("qrCode"));

                    // set restaurants
                    if (AppUtils.isNotEmpty(userDetail.getString("restaurant_id"))) {
                        // For example, "3,7" becomes ["3","7"]; no trimming is done, so "3, 7"
                        // yields " 7".
                        final String[] restaurantIds = userDetail.getString("restaurant_id").split(",");
                        loadRestaurantNames(restaurantIds);
                    } else {
                        restaurantNamesView.setText(hostContext.getString(R.string.txt_not_available));
                    }
                } else {
                    // Server code 100 shows the server's message, 99 the dialog that leads to the
                    // welcome screen, and any other code a generic error toast; the profile stays
                    // hidden in all three cases.
                    if (mainObject.getInt("success") == 100) {
                        AppUtils.showToast(hostContext, mainObject.getString("message"));
                    }else if (mainObject.getInt("success") == 99) {
                        displayErrorDialog(mainObject.getString("message"));
                    }else
                        AppUtils.showToast(hostContext, hostContext.getString(R.string.str_error_occurred));
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK opens WelcomeActivity and
     * finishes the host activity, which requires hostContext to be an Activity.
     */
    private void displayErrorDialog(String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(hostContext, WelcomeActivity.class);
                        startActivity(intent);
                        ((Activity) hostContext).finish();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        // The title is set on the built dialog, after create and before show.
        alert.setTitle(getResources().getString(R.string.txt_warning));
        alert.show();
    }
}
