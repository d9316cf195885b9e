/*
 * Builds a three-tab pager of promotion pages from two server calls made one after the other.
 * onCreateView inflates the layout and requests the promo images. That callback takes the first
 * image name and only then starts the ticket request. The ticket callback deserializes the ticket
 * list and calls showPages, which builds the tabs. The context saved in onAttach feeds both
 * requests, and rootView carries the inflated layout into callbacks that run after onCreateView
 * has returned.
 */
package com.quadadex.customer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.catalog.api.CatalogApi;
import app.utils.AppUtils;
import app.utils.ResponseCallback;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.material.tabs.TabLayout;
import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.models.TicketPurchase;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion pages: the promotion image page, the member's tickets (catalogUserPromoTicket) and the winner
 * image (the first image of gainPromoImage).
 */
public class PromotionsFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView. On a success code of
     * 99 it is cast to NewHomeActivity, so that is the host the session-expired path needs.
     */
    private Context context;
    /**
     * Kept so the callbacks can reach the progress bar, the pager and the tabs after onCreateView
     * has returned.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tabbed_layout, container, false);
        try {
            CatalogApi.fetchPromoImage(context, new ResponseCallback() {
                @Override
                public void onResponse(Object response) throws JSONException {
                    JSONObject data = new JSONObject((String) response);
                    // Code 99 stops the chain: no ticket request is made, the pages are never
                    // built, and the progress bar is never hidden.
                    if (data.getInt("success") == 99) {
                        ((NewHomeActivity) context).showSessionExpiredDialog(data.getString("message"));
                        return;
                    }
                    JSONArray images = data.optJSONArray("promoImages");
                    // Only the first entry's Image is used. A missing or empty promoImages array
                    // passes null, so the winner page receives a null winnerImage.
                    loadTickets(images != null && images.length() > 0 ? images.getJSONObject(0).getString("Image") : null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void loadTickets(final String winnerImage) {
        CatalogApi.fetchCatalogUserPromoTicket(context, "", new ResponseCallback() {
            @Override
            public void onResponse(Object response) throws JSONException, IOException {
                JSONObject data = new JSONObject((String) response);
                // Starts empty, so any success value other than 1 still builds the pages, with no
                // tickets.
                ArrayList<TicketPurchase> tickets = new ArrayList<>();
                if (data.getInt("success") == 1) {
                    // Jackson maps the ticketList JSON text into TicketPurchase objects. The
                    // TypeReference keeps the element type, which a plain ArrayList.class would
                    // lose.
                    tickets = AppUtils.getObjectMapper().readValue(data.getJSONArray("ticketList").toString(), new TypeReference<ArrayList<TicketPurchase>>() {
                    });
                }
                showPages(winnerImage, tickets);
            }
        });
    }

    private void showPages(String winnerImage, ArrayList<TicketPurchase> tickets) {
        rootView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        Bundle ticketArgs = new Bundle();
        ticketArgs.putSerializable("token_list", tickets);
        Bundle winnerArgs = new Bundle();
        winnerArgs.putString("winnerImage", winnerImage);
        // This index order decides which page gets which arguments below and which title it shows,
        // so reordering the array means changing both.
        final Fragment[] pages = {PromoImageFragment.newInstance(), new TokenListFragment(), new WinnerImageFragment()};
        pages[1].setArguments(ticketArgs);
        pages[2].setArguments(winnerArgs);
        final String[] titles = {getString(R.string.promotion_label), getString(R.string.my_tickets_label), getString(R.string.winner_label)};
        ViewPager viewPager = rootView.findViewById(R.id.result_fragment_container);
        // Each position returns the same prebuilt instance, and getCount gives 3, matching the
        // three titles.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }
        });
        ((TabLayout) rootView.findViewById(R.id.tabLayout2)).setupWithViewPager(viewPager);
        rootView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
