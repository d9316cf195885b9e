/*
 * Shows the wallet summary page with zeroed balance labels and, when the arguments carry any, the
 * member's redemptions. onCreate strips commas from the "points" argument. onCreateView inflates
 * the shared wallet layout, fills the used and total labels with formatted zero amounts, shrinks
 * the label text, hides the spinner and sets the empty label from the host's isMember flag. A
 * non-empty redeemList in the WalletRedeemPoints argument then fills the RecyclerView and hides
 * the empty label.
 */
package com.quadadex.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TransactionAdapter;
import app.utils.AppUtils;

import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.models.WalletRedeemPoints;
import com.quadadex.customer.R;

public class WalletSummaryFragment extends Fragment {

    private String rawPoints, points;
    private TextView headerText, subtitleText, footerText;
    private FrameLayout walletFrame, pointsFrame;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rawPoints = getArguments().getString("points");
        // For example, "2,500" becomes "2500", while a string with no commas is kept.
        points = rawPoints.contains(",")
                ? rawPoints.replaceAll(",","")
                : rawPoints;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wallet_summary_fragment_layout, container, false);

        TextView usedPointsText = rootView.findViewById(R.id.et_points_used);
        TextView totalText = rootView.findViewById(R.id.et_total_balance);
        TextView emptyText = rootView.findViewById(R.id.no_data);
        walletFrame = rootView.findViewById(R.id.wallet_balance_body);
        pointsFrame = (FrameLayout) rootView.findViewById(R.id.wallet_points_used);

        String usedAmount, totalAmount;
        // Both amounts are formatted from zero, and only the used amount gets the " LL" suffix.
        usedAmount = AppUtils.formatCurrency(Double.parseDouble("0.0")) + " LL";
        totalAmount = AppUtils.formatCurrency(Double.parseDouble("0.0"));

        usedPointsText.setText(usedAmount);
        totalText.setText(totalAmount);
        usedPointsText.setTextSize(10.0f);
        totalText.setTextSize(10.0f);

        headerText = rootView.findViewById(R.id.tv_points_redeem);
        headerText.setTextSize(14.0f);

        subtitleText = (TextView) rootView.findViewById(R.id.tv_points_used_title);
        subtitleText.setTextSize(10.0f);

        footerText = (TextView) rootView.findViewById(R.id.tv_points_balance_title);
        footerText.setTextSize(10.0f);

        View progressBar;
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        // Members see the empty label by default; it is hidden again below once redemptions are
        // shown. The cast requires a NewHomeActivity host.
        if (((NewHomeActivity) getContext()).isMember) {
            emptyText.setVisibility(View.VISIBLE);
        }
        else {
            emptyText.setVisibility(View.GONE);
        }
        // The points page lists the member's redemptions that the wallet reply carries.
        WalletRedeemPoints redeemPoints = getArguments().getParcelable("walletredeempoints");
        // A null parcel, a null list or an empty list each leave the list without an adapter and
        // the empty label as chosen above.
        if (redeemPoints != null && redeemPoints.redeemList != null && !redeemPoints.redeemList.isEmpty()) {
            RecyclerView redeemList = rootView.findViewById(R.id.dashboard_list);
            redeemList.setLayoutManager(new LinearLayoutManager(getContext()));
            redeemList.setAdapter(new TransactionAdapter(getContext(), redeemPoints.redeemList));
            emptyText.setVisibility(View.GONE);
        }

        return rootView;
    }
}
