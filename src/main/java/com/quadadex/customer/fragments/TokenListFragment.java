/*
 * Lists the tokens handed in through the "token_list" argument in a ListView. onCreate reads the
 * list, and onCreateView attaches a TokenListAdapter and the no_data empty view only when the list
 * has at least one entry.
 */
package com.quadadex.customer.fragments;

import app.adapters.TokenListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadadex.customer.R;

import java.util.List;

public class TokenListFragment extends Fragment {

    private List tokens;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b = this.getArguments();
        tokens = (List) b.getSerializable("token_list");
    }

    public TokenListFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_token_list_page, container, false);
        ListView listView = rootView.findViewById(R.id.tokens_list);

        // For a null or empty list, neither adapter nor empty view is set, so the list area stays
        // blank.
        if (tokens != null && tokens.size() > 0) {
            listView.setAdapter(new TokenListAdapter(getActivity(), tokens));
            View empty = rootView.findViewById(R.id.no_data);
            listView.setEmptyView(empty);
        }

        return rootView;
    }
}
