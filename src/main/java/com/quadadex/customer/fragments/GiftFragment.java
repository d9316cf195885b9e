/*
 * Fetches the gifts for the stored country, shows the member's points and places the gifts in a
 * one-tab pager built by RewardsPagerAdapter. As the GiftSelectionListener, onGiftSelected picks a
 * restaurant for the chosen gift, asking with a dialog only when there are several. orderGift then
 * sends the order and writes the returned points into the same text view. The context from
 * onAttach and the title set in onCreateView are shared by the request, the pager and the dialog.
 */
package com.quadadex.customer.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapters.RewardsPagerAdapter;
import app.catalog.api.CatalogApi;
import app.listeners.GiftSelectionListener;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.google.android.material.tabs.TabLayout;
import com.quadadex.customer.BaseActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.models.Gift;
import com.quadadex.customer.models.Restaurant;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gifts of the country with the member's points; the child reward grids call onGiftSelected,
 * which orders the gift (the member picks the collecting restaurant when the gift has several).
 */
public class GiftFragment extends Fragment implements GiftSelectionListener {

    private Context context;
    private View rootView;
    private TextView pointsText;
    /**
     * Set in onCreateView before the fetch; serves as the single tab label and as the map key.
     * getGiftLabel and getTitle return null until then.
     */
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tabbed_layout, container, false);
        pointsText = rootView.findViewById(R.id.news_data_title);
        title = getString(R.string.rewards_label);
        try {
            // Country from preferences, -1 when none is saved.
            CatalogApi.fetchAllGift(context, AppUtils.getPrefs(context).getInt("country", -1), new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException, IOException {
                    showGifts(new JSONObject((String) response));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void showGifts(JSONObject data) throws JSONException, IOException {
        // Hidden for every status; content_layout is shown only on status 1.
        rootView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        if (data.getInt("success") == 1) {
            ArrayList<Gift> gifts = AppUtils.getObjectMapper().readValue(data.getJSONArray("giftList").toString(), new TypeReference<ArrayList<Gift>>() {
            });
            pointsText.setText(getString(R.string.points_amount, data.getString("points")));
            // One tab: the titles list and the map share the same key, so the adapter finds all
            // gifts under that title.
            List<String> titles = new ArrayList<>();
            titles.add(title);
            Map<String, List<Gift>> giftsByTitle = new HashMap<>();
            giftsByTitle.put(title, gifts);
            ViewPager viewPager = rootView.findViewById(R.id.result_fragment_container);
            // The child fragment manager is used because the pages live inside this fragment.
            viewPager.setAdapter(new RewardsPagerAdapter(getChildFragmentManager(), context, titles, giftsByTitle));
            ((TabLayout) rootView.findViewById(R.id.tabLayout2)).setupWithViewPager(viewPager);
            rootView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        } else if (data.getInt("success") == 100) {
            AppUtils.showToast(context, data.getString("message"));
        } else if (data.getInt("success") == 99) {
            ((BaseActivity) context).showSessionExpiredDialog(data.getString("message"));
        }
    }

    public String getGiftLabel() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onGiftSelected(final Gift gift, int which) {
        final List<Restaurant> restaurants = gift.restaurantList;
        // Several restaurants open a chooser built on this same list, so the tapped position maps
        // straight to restaurants.get(position).
        if (restaurants != null && restaurants.size() > 1) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.choose_restaurant)
                    .setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, restaurants), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            orderGift(gift, restaurants.get(position).getRestaurantId());
                        }
                    })
                    .show();
        } else {
            // A single restaurant is used without asking, e.g. a list of [A] orders at A's id; a
            // null or empty list sends restaurant_id 0.
            orderGift(gift, restaurants == null || restaurants.isEmpty() ? 0 : restaurants.get(0).getRestaurantId());
        }
    }

    private void orderGift(Gift gift, int restaurantId) {
        try {
            JSONObject sendObj = new JSONObject();
            // Email defaults to "", country to -1 and language to "en" when preferences lack them.
            sendObj.put("email", AppUtils.getPrefs(context).getString("email", ""));
            sendObj.put("country_id", AppUtils.getPrefs(context).getInt("country", -1));
            sendObj.put("giftId", gift.getGiftId());
            sendObj.put("restaurant_id", restaurantId);
            sendObj.put("lang_flag", AppUtils.getPrefs(context).getString("user_language", "en"));
            CatalogApi.putGiftOrder(context, sendObj.toString(), new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    JSONObject result = new JSONObject((String) response);
                    // 99 returns early, so an expired session shows only the dialog.
                    if (result.getInt("success") == 99) {
                        ((BaseActivity) context).showSessionExpiredDialog(result.getString("message"));
                        return;
                    }
                    if (result.getInt("success") == 1) {
                        // Status 1 replaces the shown balance with the server's new points; the
                        // message is toasted for every status other than 99.
                        pointsText.setText(getString(R.string.points_amount, result.getString("points")));
                    }
                    AppUtils.showToast(context, result.getString("message"));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the request, the dialog and the casts to BaseActivity, which assume the host
        // activity is one.
        this.context = context;
    }
}
