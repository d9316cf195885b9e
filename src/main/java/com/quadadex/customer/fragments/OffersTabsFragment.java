/*
 * Presents the won-offers list as the single page of a tab-and-pager layout. onCreateView inflates
 * the layout, starts the rotate-in animation on the outer layout and hides the progress bar. It
 * then builds tabTitles and attaches an OffersPagerAdapter whose count and titles come from that
 * array, so the array has to exist before the adapter is set. The tab strip stays visible, showing
 * one tab. Each resume registers the fragment as the NewHomeActivity's current fragment.
 */
package com.quadadex.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;

public class OffersTabsFragment extends Fragment {

    private OffersPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    Animation slideAnimation;
    private View rootView;
    private RelativeLayout animatedLayout;

    private String[] tabTitles;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.offers_tabs_fragment_layout, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        contentLayout = rootView.findViewById(R.id.content_layout);
        tabLayout = rootView.findViewById(R.id.result_tabs);
        viewPager = rootView.findViewById(R.id.result_viewpager);
        animatedLayout = rootView.findViewById(R.id.drawer_layout);
        // Loaded through the application context and applied once each time the view is created.
        slideAnimation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(),
                R.anim.rotate_in);
        animatedLayout.startAnimation(slideAnimation);

        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        tabTitles = new String[] {
                getContext().getString(R.string.won)
        };

        // The pages are children of this fragment, so they go through the child fragment manager.
        pagerAdapter = new OffersPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    /**
     * Runs on every return to the foreground. The cast requires the host activity to be a
     * NewHomeActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((NewHomeActivity) getActivity()).setCurrentFragment(this);
    }

    private class OffersPagerAdapter extends FragmentPagerAdapter {

        public OffersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Only position 0 exists while tabTitles has one entry; it yields a fresh
         * OfferListFragment.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new OfferListFragment();
            }

            return null;
        }
    }
}
