/*
 * Shows a grid of rewards handed in through the "rewards" argument. The parent GiftFragment
 * supplies the adapter's title and is also passed twice more to the adapter. The adapter sits in a
 * static field, so it holds the most recently created instance.
 */
package com.quadadex.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.adapters.GiftAdapter;

import com.quadadex.customer.R;

import java.util.List;

public class RewardsListFragment extends Fragment {

    public static GiftAdapter rewardsAdapter;
    GiftFragment giftFragment;
    private List rewards;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final Bundle b = this.getArguments();
        rewards = (List) b.getSerializable("rewards");

        // This fragment must be nested in a GiftFragment, or the cast fails.
        giftFragment = (GiftFragment) this.getParentFragment();

        rootView = inflater.inflate(R.layout.layout_gridview, container, false);
        GridView gridView = rootView.findViewById(R.id.gridview);
        View bar = rootView.findViewById(R.id.progress_bar);
        // The data arrives with the arguments, so no loading spinner is needed.
        bar.setVisibility(View.GONE);

        rewardsAdapter = new GiftAdapter(this.getActivity(), rewards, giftFragment.getTitle(), giftFragment, giftFragment);
        gridView.setAdapter(rewardsAdapter);
        View empty = rootView.findViewById(R.id.no_data);
        // An empty rewards list shows the no_data view in place of the grid.
        gridView.setEmptyView(empty);

        return rootView;
    }
}
