/*
 * Shows a promo image page and hides the host activity's welcome header. onAttach stores the
 * context, and onCreate prepares an empty item list and image-loader display options. onCreateView
 * inflates the page, looks up the image view and hides the header found in NewHomeActivity.
 */
package com.quadadex.customer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PromoImageFragment extends Fragment {

    private ImageView imageView;
    private Context context;
    private List items;
    private DisplayImageOptions imageOptions;
    public int position = 0;
    public static CountDownTimer countDownTimer;

    public PromoImageFragment() {
    }

    public static PromoImageFragment newInstance() {
        return new PromoImageFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = new ArrayList();
        setHasOptionsMenu(true);

        // The splash background is shown while loading, on failure and for an empty URI. Images
        // are cached in memory and on disk, and EXIF orientation is respected.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.splash_bg).showImageOnFail(R.drawable.splash_bg)
                .showImageForEmptyUri(R.drawable.splash_bg).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        final View rootView = inflater.inflate(R.layout.layout_promo_image_page, null);
        imageView = rootView.findViewById(R.id.promoImageView);
        // The header belongs to the activity's layout, so it is looked up through the context
        // stored in onAttach, which must be a NewHomeActivity.
        FrameLayout header = (FrameLayout) ((NewHomeActivity) context).findViewById(R.id.welcomeHeader);
        header.setVisibility(View.GONE);

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

}
