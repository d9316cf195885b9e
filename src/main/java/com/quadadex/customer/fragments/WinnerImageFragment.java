/*
 * Displays one winner image whose URL comes from the "winnerImage" argument. onCreate reads the
 * URL, and onCreateView hands it to AppUtils.loadImageFitWidth together with the page's image
 * view.
 */
package com.quadadex.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.utils.AppUtils;

import com.quadadex.customer.R;

public class WinnerImageFragment extends Fragment {

    private String winnerImageUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b = this.getArguments();
        // Arguments must be set before the fragment is created; a missing key leaves the URL null.
        winnerImageUrl = b.getString("winnerImage");
    }

    public WinnerImageFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_winner_image_page, container, false);

        ImageView imageView = rootView.findViewById(R.id.imageView);
        AppUtils.loadImageFitWidth(imageView, winnerImageUrl);
        return rootView;
    }
}
