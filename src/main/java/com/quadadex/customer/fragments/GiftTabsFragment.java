/*
 * Hosts a single gift page inside a tab-and-pager layout. onCreateView inflates the layout, plays
 * the rotate-in animation on the outer layout, hides the progress bar, builds the title array and
 * wires a GiftPagerAdapter to the ViewPager. The adapter reads tabTitles for its page count and
 * titles, so the array must exist before the adapter is attached. The tab strip is linked to the
 * pager and then hidden, so only the gift page shows.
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

public class GiftTabsFragment extends Fragment {

    private GiftTabsFragment.GiftPagerAdapter pagerAdapter;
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
        rootView = inflater.inflate(R.layout.gift_tabs_fragment_layout, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        contentLayout = rootView.findViewById(R.id.content_layout);
        tabLayout = rootView.findViewById(R.id.result_tabs);
        viewPager = rootView.findViewById(R.id.result_viewpager);
        animatedLayout = rootView.findViewById(R.id.drawer_layout);
        slideAnimation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(),
                R.anim.rotate_in);
        animatedLayout.startAnimation(slideAnimation);

        // Nothing is loaded here, so the spinner is hidden and the content shown at once.
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        tabTitles = new String[] {
            getContext().getString(R.string.gift)
        };

        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager.
        pagerAdapter = new GiftTabsFragment.GiftPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With a single title there is only one page, so the tab strip is hidden after being
        // linked.
        tabLayout.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Runs on every resume, so the activity's current-fragment reference points here whenever this
     * page is in front. The cast requires the host to be a NewHomeActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((NewHomeActivity) getActivity()).setCurrentFragment(this);
    }

    /**
     * Page count follows tabTitles.length, one entry here, and position 0 yields a new
     * GiftFragment each time the pager asks for it.
     */
    private class GiftPagerAdapter extends FragmentPagerAdapter {

        public GiftPagerAdapter(FragmentManager fm) {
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

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new GiftFragment();
            }

            return null;
        }
    }
}
