/*
 * Shows the "rewards" list from the fragment arguments in a grid through a GiftAdapter, or the
 * no_rewards view when the list is empty. The parent fragment must be a GiftFragment, which
 * supplies the label and is passed twice to the adapter.
 */
package com.quadadex.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.quadadex.customer.R;

import java.util.List;

import app.adapters.GiftAdapter;

public class RewardsFragment extends Fragment {

    private View rootView;
    /**
     * This static field is replaced on each onCreateView, so it holds the adapter of the most
     * recently created instance.
     */
    public static GiftAdapter rewardsAdapter;
    private List rewards;
    GiftFragment giftFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set and hold a Serializable List under "rewards". Without arguments,
        // getArguments returns null and this line throws.
        rewards = (List) getArguments().getSerializable("rewards");
        rootView = inflater.inflate(R.layout.fragment_rewards, container, false);
        giftFragment = (GiftFragment) getParentFragment();
        GridView gridView = rootView.findViewById(R.id.rewards_grid_view);
        rootView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        rewardsAdapter = new GiftAdapter(getActivity(), rewards, giftFragment.getGiftLabel(), giftFragment, giftFragment);
        gridView.setAdapter(rewardsAdapter);
        gridView.setEmptyView(rootView.findViewById(R.id.no_rewards));
        return rootView;
    }

}
