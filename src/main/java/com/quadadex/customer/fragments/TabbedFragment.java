/*
 * Builds a ViewPager of NewsPagerAdapter pages from the "titles" argument and links it to a
 * fixed-mode TabLayout separated by thin white dividers. The pager opens on the "pos" argument,
 * which defaults to 0. A title TextView is filled and then hidden. A page-change listener keeps
 * its text in step with the selected page's title even while it stays hidden.
 */
package com.quadadex.customer.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quadadex.customer.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.adapters.NewsPagerAdapter;

public class TabbedFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewsPagerAdapter adapter;

    private View rootView;
    private Context context;

    private ArrayList titles;
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titles = getArguments().getStringArrayList("titles");
        // The index must be below titles.size(), or titles.get throws IndexOutOfBoundsException
        // just below. For example, 3 titles accept pos 0 to 2.
        position = getArguments().getInt("pos", 0);
        rootView = inflater.inflate(R.layout.fragment_tabbed_layout, container, false);
        tabLayout = rootView.findViewById(R.id.tabLayout2);
        ((TextView) rootView.findViewById(R.id.news_data_title)).setText((CharSequence) titles.get(position));
        viewPager = rootView.findViewById(R.id.result_fragment_container);
        rootView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        // Uses the context saved in onAttach, which runs before onCreateView.
        adapter = new NewsPagerAdapter(getChildFragmentManager(), context, titles);
        viewPager.setAdapter(adapter);
        // The offscreen limit is set to the number of titles, which is at least the pages on
        // either side of any position. With 4 titles the limit is 4, so every page stays alive
        // once created.
        viewPager.setOffscreenPageLimit((titles.size()));
        viewPager.setCurrentItem(position, true);

        tabLayout.setupWithViewPager(viewPager);
        rootView.findViewById(R.id.news_data_title).setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Takes the TabLayout's first child, the LinearLayout that holds the tab views, so
        // dividers can be drawn between tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // The 1x1 size makes each divider 1 pixel wide. Divider padding of 10 pixels shortens it
        // at the top and bottom.
        drawable.setSize(1, 1);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((TextView) rootView.findViewById(R.id.news_data_title)).setText((CharSequence) titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
