/*
 * Builds the home screen inside a NewHomeActivity host. onCreate takes the host's shared home
 * data, starts a background reverse-geocode when location permission is granted, and picks the
 * stored country from the local database. onCreateView inflates the layout and then does one of
 * two things: it binds data the host has already loaded and clears the host's flag, or it fetches
 * fresh data through CatalogApi.fetchAppMessage. It also requests categories into a list that the
 * category adapter shares. bindHomeData fills the texts, images and recycler adapters from a
 * HomeConfig and hides the host's loader. The scan-win calls query the server, update the static
 * NewHomeActivity.scanWinEnabled, and then start the banner loop or show the scan prompt;
 * onDestroyView stops that loop.
 */
package com.quadadex.customer.fragments;

import app.adapters.CategoryRecyclerAdapter;
import app.adapters.OfferRecyclerAdapter;
import app.adapters.ProductGridAdapter;
import adapters.TopProductAdapter;
import app.catalog.api.CatalogApi;
import app.dialog.ScanPromptDialog;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadadex.customer.CustomerApplication;
import com.quadadex.customer.DBAdaters.DBAdapter;
import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.Utils.RoundFrameLayoutNormal15;
import com.quadadex.customer.WelcomeActivity;
import com.quadadex.customer.models.Category;
import com.quadadex.customer.models.Country;
import com.quadadex.customer.models.HomeConfig;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.Constants;

/**
 * onCreate casts getActivity() to NewHomeActivity, so any other host activity throws a
 * ClassCastException as soon as the fragment is created.
 */
public class NewHomeFragment extends Fragment {

    ProductGridAdapter favProductAdapter;
    OfferRecyclerAdapter offerAdapter;
    TopProductAdapter topProductAdapter;

    RecyclerView categoryRecycler, favProductRecycler;
    TextView topProductHeader;
    TextView greetingText;
    private LinearLayout scanWinLayout;

    private ImageView bannerImage,appMessageImage, productOfMonthImage;
    private TextView actionButton;
    private ImageView topProductImage;
    private TextView smilesMessageText;
    private TextView smilesCountText;
    private ImageView cupImage;
    private ImageView cupBackgroundImage;
    private TextView landingTitleText;
    private TextView landingDescriptionText;

    RoundFrameLayoutNormal15 favProductContainer, productContainer, offerContainer;

    private NewHomeActivity activity;
    private View rootView;
    private ImageView noFavProductImage;
    private ImageView noOfferImage;
    private CategoryRecyclerAdapter categoryAdapter;
    /**
     * Raw list created once in onCreate and handed by reference to CategoryRecyclerAdapter, which
     * is why loadCategories appends to it rather than assigning a new list.
     */
    private List categories;
    private Country selectedCountry;
    /**
     * Read from the "country" preference in bindHomeData, -1 when none is stored, and passed to
     * every adapter built there.
     */
    private int countryId;
    /**
     * Written by the geocoding thread from fetchCityFromLocation; they stay "" until a lookup
     * returns at least one address.
     */
    private String city="", country="";
    private TextView homeMessageText;
    // The scan-win banner's two animator sets, which restart each other until cancelBanner.
    private AnimatorSet b2s, s2b;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (NewHomeActivity) getActivity();
        // May still be null here; it is only dereferenced in bindHomeData, after onCreateView has
        // checked the host's homeDataLoaded flag or the fetch has replaced it.
        homeData = activity.homeData;
        if(activity.hasLocationPermission()){
            // The coordinates are copied into the host before the thread starts, because
            // fetchCityFromLocation reads them from the host fields.
            activity.latitude = activity.locationHelper.getLatitude();
            activity.longitude = activity.locationHelper.getLongitude();
            fetchCityFromLocation();
        }

        DBAdapter adapter = new DBAdapter(getContext());
        // The database is opened only for the single getCountries query and closed straight away.
        adapter.open();
        List<Country> countryList = adapter.getCountries();
        adapter.close();
        categories = new ArrayList();
        // Picks the country whose id matches the stored "country" preference. If none matches,
        // selectedCountry stays null and no categories are asked for.
        for(Country c : countryList){
            // The preference default of -1 is used when no country has been stored; the id
            // comparison uses == on ints.
            if(c.getCountry_id() == AppUtils.getPrefs(getContext()).getInt("country",-1)){
                selectedCountry = c;
                break;
            }
        }

    }

    /**
     * Replaced wholesale by the Gson parse in loadHomeData; bindHomeData and checkScanWinEnabled
     * dereference it, so it must be non-null before either runs.
     */
    HomeConfig homeData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home_new,container,false);

        topProductHeader = rootView.findViewById(R.id.topProductHeader);
        greetingText = rootView.findViewById(R.id.greetingText);
        scanWinLayout = rootView.findViewById(R.id.scanWinLayout);
        bannerImage = rootView.findViewById(R.id.bannerImage);

        actionButton = rootView.findViewById(R.id.actionButton);
        topProductImage = rootView.findViewById(R.id.topProductImage);
        smilesCountText = rootView.findViewById(R.id.smilesCountText);
        cupImage = rootView.findViewById(R.id.cupImage);
        cupBackgroundImage = rootView.findViewById(R.id.cupBackgroundImage);
        favProductContainer = rootView.findViewById(R.id.favProductContainer);
        productContainer = (RoundFrameLayoutNormal15) rootView.findViewById(R.id.productContainer);
        offerContainer = (RoundFrameLayoutNormal15) rootView.findViewById(R.id.offerContainer);
        noFavProductImage = rootView.findViewById(R.id.noFavProductImage);
        noOfferImage = rootView.findViewById(R.id.noOfferImage);
        productOfMonthImage = (ImageView) rootView.findViewById(R.id.productOfMonthImage);
        homeMessageText = rootView.findViewById(R.id.homeMessageText);
        smilesMessageText = rootView.findViewById(R.id.smilesMessageText);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onActionButtonClicked();
            }
        });

        // A tap does not rely on the cached scanWinEnabled value; showScanWinDialog asks the
        // server again before showing anything.
        scanWinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanWinDialog();
            }
        });

        landingTitleText = rootView.findViewById(R.id.landingTitleText);
        landingTitleText.setAllCaps(true);
        landingDescriptionText = rootView.findViewById(R.id.landingDescriptionText);
        appMessageImage = (ImageView) rootView.findViewById(R.id.appMessageImage);


        // The host's flag is consumed once: it is reset to false after binding, so the next time
        // this view is created the data is fetched again through loadHomeData.
        if(activity.homeDataLoaded) {
            homeData = activity.homeData;
            bindHomeData();
            activity.homeDataLoaded = false;
        } else {
            loadHomeData();
        }

        // Categories are requested independently of home data. The callback notifies
        // categoryAdapter only once bindHomeData has made it; bindHomeData binds the list as filled.
        try {
            if (selectedCountry != null) {
                loadCategories(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Non-cancelable dialog for an expired session; its only button opens WelcomeActivity and
     * finishes the host, which getContext() must be, given the cast to Activity.
     */
    private void showSessionExpiredDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(getContext(), WelcomeActivity.class));
                        ((Activity)getContext()).finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle(getResources().getString(R.string.msg_title));
        alert.show();
    }


    /**
     * Geocoder.getFromLocation blocks, so it runs on a plain thread, asking for at most one
     * address; an IOException is printed, and city and country keep their earlier values.
     */
    private void fetchCityFromLocation() {
        new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                try {

                    List<Address> addresses = geocoder.getFromLocation(activity.latitude, activity.longitude, 1);

                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        // getLocality() can return null, so city may become null even when an
                        // address is found.
                        city = addresses.get(0).getLocality();
                        country = address.getCountryName();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Response codes: 1 appends the parsed categories, 100 shows the server message as a toast, 99
     * shows the session-expired dialog, and any other code is ignored. showLoader only decides
     * whether the adapter is notified afterwards: true skips the notify, while false notifies
     * whenever categoryAdapter exists, whatever the code.
     */
    private void loadCategories(final boolean showLoader) throws JSONException {
        CatalogApi.fetchCategoryChild(getContext(), selectedCountry.getCountry_id(), new ResponseCallback() {
            @Override
            public void onResponse(Object object) throws JSONException, IOException {
                JSONObject json = new JSONObject((String) object);
                if (json.getInt("success") == 1) {
                    // Jackson parses the "categoryList" array into Category objects; the server
                    // reply is expected to be a String, as the cast above requires.
                    List<Category> categories = AppUtils.getObjectMapper().readValue(json.getJSONArray("categoryList").toString(), new TypeReference<List<Category>>() {
                    });
                    if (categories != null && categories.size() > 0) {

                        // The shared list is never cleared here, so each call adds its results
                        // after any entries already there.
                        NewHomeFragment.this.categories.addAll(categories);
                    }
                } else if (json.getInt("success") == 100) {
                    AppUtils.showToast(getContext(), json.getString("message"));
                } else if (json.getInt("success") == 99) {
                    showSessionExpiredDialog(json.getString("message"));
                }

                if (!showLoader && categoryAdapter != null) {
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the request from stored preferences plus the app version; on success the reply
     * becomes homeData and is bound straight away.
     */
    private void loadHomeData() {
        JSONObject details = new JSONObject();
        String versionName = "";
        try {
            PackageInfo pInfo = null;
            // Reads the version through the static Constants.context. If the lookup throws
            // NameNotFoundException, versionName stays "".
            pInfo = Constants.context.getPackageManager().getPackageInfo(Constants.context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null" rather than throwing.
            versionName = String.valueOf(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            // Missing preferences fall back to defaults: "" for email, -1 for country and "en" for
            // language.
            details.put("email", AppUtils.getPrefs(activity).getString("email", ""));
            details.put("country_id", AppUtils.getPrefs(activity).getInt("country", -1));
            details.put("lang_flag", AppUtils.getPrefs(activity).getString("user_language", "en"));
            details.put("loginUser", "1");
            details.put("settingType", "2");
            details.put("version",versionName);
            CatalogApi.fetchAppMessage(activity, details, new ResponseCallback() {
                @Override
                public void onResponse(Object object) throws JSONException {
                    JSONObject json = new JSONObject((String) object);
                    if (json.getInt("success") == 1) {
                        // Gson maps the whole response object, including the success field, onto
                        // HomeConfig.
                        homeData = new Gson().fromJson(json.toString(), HomeConfig.class);
                        bindHomeData();
                    } else if (json.getInt("success") == 99) {
                        SharedPreferences.Editor editor = AppUtils.getPrefs(activity).edit();
                        String token = AppUtils.getPrefs(activity).getString("token", "");
                        editor.clear();
                        editor.putString("token", token);
                        editor.apply();
                        CustomerApplication.applyLocale(new Locale("en"));
                        activity.finish();
                        startActivity(new Intent(activity, WelcomeActivity.class));
                    } else if (json.getInt("success") == 100) {
                        AppUtils.showToast(activity, json.getString("message"));
                    }
                }
            });
        } catch (JSONException | UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Needs rootView from onCreateView and a non-null homeData; it is reached both from
     * onCreateView and from the fetch callback.
     */
    private void bindHomeData() {
        countryId = AppUtils.getPrefs(getActivity()).getInt("country", -1);
        // These two recyclers are looked up here, on each bind, rather than in onCreateView.
        categoryRecycler = rootView.findViewById(R.id.categoryRecycler);
        favProductRecycler = rootView.findViewById(R.id.favProductRecycler);

        // When a home message exists, the smiles message shrinks to 11 (setTextSize(float) is in
        // sp units).
        if(homeData.homeMsg !=null && !homeData.homeMsg.isEmpty()){
            homeMessageText.setText(homeData.homeMsg);
            smilesMessageText.setTextSize(11);
        }
        if(homeData.productOfMonthImage !=null && !homeData.productOfMonthImage.isEmpty()){

            // A URL counts as a GIF when ".gif" appears anywhere in it. GIFs go through Glide with
            // the gift_box placeholder; other images use AppUtils.loadImage.
            if(homeData.productOfMonthImage.contains(".gif")){
                Glide.with(this).load(homeData.productOfMonthImage).placeholder(R.drawable.gift_box).into(productOfMonthImage);
            } else {
                AppUtils.loadImage(productOfMonthImage, homeData.productOfMonthImage);
            }
        }

        if(homeData.smilesMsg !=null && !homeData.smilesMsg.isEmpty()){
            smilesMessageText.setText(homeData.smilesMsg);
        }

        // Shown as userSmile/maxSmiles: userSmile 3 with maxSmiles "10" gives "3/10", and
        // userSmile 0 gives "0/10".
        if(homeData.maxSmiles !=null && !homeData.maxSmiles.isEmpty()){
            smilesCountText.setText(
                    homeData.userSmile == 0 ? "0/"+homeData.maxSmiles : homeData.userSmile+"/"+homeData.maxSmiles
            );
        }

        ImageView qrImage = rootView.findViewById(R.id.qrImage);

        // The QR image comes from the "profileqr" preference, which is "" when nothing is stored.
        AppUtils.loadImage(qrImage,AppUtils.getPrefs(activity).getString("profileqr",""));


        if(homeData.cupImg !=null && !homeData.cupImg.isEmpty()){
            // If the cup image fails to load, Glide shows the bundled R.drawable.cup instead.
            Glide.with(activity).load(homeData.cupImg).error(R.drawable.cup).into(cupImage);
        }
        if(homeData.cupBGImg !=null && !homeData.cupBGImg.isEmpty()){
            Glide.with(activity).load(homeData.cupBGImg).into(cupBackgroundImage);
        }



        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        // One third of the screen width in pixels. On a 1080 px wide screen that is 360, so the
        // empty-state containers below become 285 px squares.
        int height = displayMetrics.widthPixels / 3;

        //category
        GridLayoutManager categoryLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        // The adapter shares the categories list, which loadCategories may fill before or after
        // this call; its callback notifies once this adapter exists.
        categoryAdapter = new CategoryRecyclerAdapter(getContext(), categories, countryId);
        categoryRecycler.setAdapter(categoryAdapter);


        //offer
        if (homeData.all_offer != null && homeData.all_offer.size() > 0) {
            offerAdapter = new OfferRecyclerAdapter(getContext(), homeData.all_offer,countryId);
            GridLayoutManager offerLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
            offerContainer.setVisibility(View.GONE);

        } else {
            offerContainer.setVisibility(View.GONE);
            Glide.with(activity).load(homeData.noOfferImage).error(R.drawable.cupanim).into(noOfferImage);
            // height - 75 with the 360 px example gives a 285 × 285 px container.
            offerContainer.getLayoutParams().width = height -75;
            offerContainer.getLayoutParams().height = height -75;
        }


        //top product
        if (homeData.top_product != null && homeData.top_product.size() > 0) {
            topProductAdapter = new TopProductAdapter(getContext(), homeData.top_product,countryId);
            GridLayoutManager topProductLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);

            topProductHeader.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            topProductImage.setVisibility(View.VISIBLE);

        } else {
            actionButton.setVisibility(View.GONE);
            topProductHeader.setVisibility(View.VISIBLE);
            topProductImage.setVisibility(View.GONE);
        }

        // These run after either branch above, so the action button and top-product image end up
        // visible whether or not there are top products.
        actionButton.setVisibility(View.VISIBLE);
        topProductImage.setVisibility(View.VISIBLE);

        //fav product
        if (homeData.fav_product != null && homeData.fav_product.size() > 0) {
            favProductAdapter = new ProductGridAdapter(getContext(), homeData.fav_product,countryId);
            GridLayoutManager favLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
            favProductRecycler.setLayoutManager(favLayoutManager);
            favProductRecycler.setAdapter(favProductAdapter);
            favProductRecycler.setVisibility(View.GONE);
            favProductContainer.setVisibility(View.GONE);
        } else {
            favProductRecycler.setVisibility(View.GONE);
            favProductContainer.setVisibility(View.GONE);
            Glide.with(activity).load(homeData.noFavProductImage).error(R.drawable.cupanim).into(noFavProductImage);
            favProductContainer.getLayoutParams().width = height - 75;
            favProductContainer.getLayoutParams().height = height - 75;
        }


        // The greeting is hidden, but its text is still set to the stored first name followed by
        // the string resource; with no first name stored, only the suffix remains.
        greetingText.setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.greetingText)).setText(
                AppUtils.getPrefs(activity).getString("firstname","") + getActivity().getString(R.string.enjoy_making_your_magical_moment)
        );

        if(homeData.appMessage != null && !TextUtils.isEmpty(homeData.appMessage.getAppImage())) {
            AppUtils.loadImage(appMessageImage, homeData.appMessage.getAppImage());
        }

        // fromHtml(...).toString() strips the markup to plain text, which is then trimmed; without
        // a server title, a string resource is used.
        if(AppUtils.isNotEmpty(homeData.landingpageTitle)){
            landingTitleText.setText(Html.fromHtml(homeData.landingpageTitle).toString().trim());
        } else {
            landingTitleText.setText(getString(R.string.accelerate_your_culinary_experience_with_our_simple_ordering_system).trim());
        }

        // Without a server description, a fixed English sentence is shown whatever the language
        // preference.
        if(AppUtils.isNotEmpty(homeData.landingpageDescription)){
            landingDescriptionText.setText(Html.fromHtml(homeData.landingpageDescription).toString().trim());
        } else {
            landingDescriptionText.setText("Pamper yourself in a full table service setting with premium cuisine. Savor our food and vibrant surroundings while enjoying your friends and family.");
        }
        // Runs at the end of every bind, whichever path triggered it.
        activity.loader.hide();
    }

    /**
     * The raw reply is cached in the database under key 9 before it is parsed, so whatever the
     * server returned is stored. When the reply says scan-win is on, the banner starts from
     * homeData.BottomImage, which needs homeData to be loaded.
     */
    public void checkScanWinEnabled(){
        try {

            CatalogApi.fetchScanWin(activity, new ResponseCallback() {
                @Override
                public void onResponse(Object object) throws JSONException {
                    String result = (String) object;

                    activity.dbAdapter.open();
                    activity.dbAdapter.saveCachedData(9,result);
                    activity.dbAdapter.close();

                    JSONObject jsonObject = new JSONObject(result);

                    // org.json getString coerces a numeric success value to text, so both 1 and
                    // "1" match here.
                    if(jsonObject.getString("success").equalsIgnoreCase("1")){
                        NewHomeActivity.scanWinEnabled = jsonObject.getString("isScanWinEnable");
                        if(NewHomeActivity.scanWinEnabled.equalsIgnoreCase("1")) {

                            animateBanner(homeData.BottomImage);
                        }

                    }
                }
            });



        } catch (Exception  e) {
            e.printStackTrace();
        }

    }

    /**
     * Repeats the scan-win check without caching the reply and, when it is enabled, shows
     * ScanPromptDialog with the host's static scanWinData.
     */
    public void showScanWinDialog(){

        try {

            CatalogApi.fetchScanWin(activity, new ResponseCallback() {
                @Override
                public void onResponse(Object object) throws JSONException {
                    String result = (String) object;

                    JSONObject jsonObject = new JSONObject(result);

                    if(jsonObject.getString("success").equalsIgnoreCase("1")){
                        NewHomeActivity.scanWinEnabled = jsonObject.getString("isScanWinEnable");
                        if(NewHomeActivity.scanWinEnabled.equalsIgnoreCase("1")) {
                            ScanPromptDialog.getInstance(activity,NewHomeActivity.scanWinData, true).show();
                        }

                    }
                }
            });



        } catch (Exception  e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment registers with the host on every resume, not just the first.
        activity.registerFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the loop here keeps the animator listeners from retargeting bannerImage after
        // its view is gone.
        cancelBanner();
    }

    /**
     * Ends the banner loop, if one runs: its listeners go first, as a cancelled set still calls
     * onAnimationEnd, which would start the other set.
     */
    private void cancelBanner() {
        if (b2s != null) {
            b2s.removeAllListeners();
            s2b.removeAllListeners();
            b2s.cancel();
            s2b.cancel();
        }
    }

    /**
     * Starts a back-and-forth banner loop for non-GIF images: when one animator set ends, the
     * other is retargeted at bannerImage and started, so the two sets keep alternating until the
     * view is destroyed or a later call starts a new loop. GIF banners are only loaded, because
     * the GIF already animates itself.
     */
    public void animateBanner(String value){


        // A null or empty value does nothing, leaving bannerImage and any running loop unchanged.
        if(!TextUtils.isEmpty(value)){

            if(value.contains(".gif")){
                Glide.with(this).load(value).into(bannerImage);
            } else {
                Glide.with(this).load(value).into(bannerImage);

                // Any earlier loop is stopped before the fields are replaced, so its listeners
                // cannot restart sets that are no longer referenced.
                cancelBanner();
                // Each call inflates fresh forward and reverse sets from their animator resources.
                b2s = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.animate_scan_win_banner);
                s2b = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.animate_scan_win_banner_reverse);
                b2s.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {


                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The reverse set is retargeted at bannerImage each time before it starts,
                        // then the view is invalidated so the new frame is drawn.
                        s2b.setTarget(bannerImage);
                        s2b.start();
                        bannerImage.refreshDrawableState();
                        bannerImage.invalidate();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                s2b.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {


                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {


                        // The mirror of the forward set's listener: when the reverse set ends, the
                        // forward set is retargeted and restarted.
                        b2s.setTarget(bannerImage);
                        b2s.start();
                        bannerImage.refreshDrawableState();
                        bannerImage.invalidate();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // The loop always begins with the forward set; from then on the two listeners keep
                // it going.
                b2s.setTarget(bannerImage);
                b2s.start();
            }


        }
    }


}
