/*
 * Shows wallet totals and a list of notes handed in through fragment arguments. onCreate reads the
 * notes, a points string and a WalletRedeemPoints parcel, then removes commas from the points.
 * onCreateView fills the used and total labels from the wallet data plus its currency. It then
 * chooses visibility of the list and the empty label from the note count and the host activity's
 * isMember flag. onAttach stores the context that onCreateView later casts to NewHomeActivity.
 */
package com.quadadex.customer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RechargeAdapter;

import com.quadadex.customer.NewHomeActivity;
import com.quadadex.customer.R;
import com.quadadex.customer.models.OrderTotal;
import com.quadadex.customer.models.WalletRedeemPoints;

public class NotesWalletFragment extends Fragment {

    private TextView usedPointsText, totalText, usedLabel, totalLabel, emptyText;
    private String rawPoints, points;
    private WalletRedeemPoints walletRedeem;
    private RecyclerView notesRecycler;
    private OrderTotal notes;
    private ProgressBar progressBar;
    private FrameLayout usedFrame, totalFrame;
    private Context context;

    public NotesWalletFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        notes = (OrderTotal) bundle.getSerializable("notes");
        rawPoints = bundle.getString("points");
        walletRedeem = (WalletRedeemPoints) bundle.getParcelable("walletredeempoints");

        // Removes every comma, so "1,250" becomes "1250"; a string without commas is kept as it
        // is.
        if (rawPoints.contains(",")) {
            points = rawPoints.replaceAll(",","");
        }else {
            points = rawPoints;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wallet_summary_fragment_layout, container, false);
        usedPointsText = view.findViewById(R.id.et_points_used);
        totalText = (TextView) view.findViewById(R.id.et_total_balance);
        emptyText = (TextView) view.findViewById(R.id.no_data);
        notesRecycler = view.findViewById(R.id.dashboard_list);
        usedFrame = view.findViewById(R.id.wallet_balance_body);
        totalFrame = (FrameLayout) view.findViewById(R.id.wallet_points_used);
        progressBar = view.findViewById(R.id.progress_bar);
        usedLabel = (TextView) view.findViewById(R.id.tv_points_used_title);
        usedLabel.setTextSize(10.0f);
        totalLabel = (TextView) view.findViewById(R.id.tv_points_balance_title);
        totalLabel.setTextSize(10.0f);

        String usedAmount, totalAmount;
        // Each label is the number, a space, then the currency, so 40 with currency LL gives "40
        // LL".
        usedAmount = walletRedeem.wallet.usedWalletPoint + " " + walletRedeem.wallet.currency;
        totalAmount = walletRedeem.wallet.total + " " + walletRedeem.wallet.currency;
        usedPointsText.setText(usedAmount);
        totalText.setText(totalAmount);

        usedPointsText.setTextSize(10.0f);
        totalText.setTextSize(10.0f);
        progressBar.setVisibility(View.GONE);

        notesRecycler.setNestedScrollingEnabled(true);

        // With notes present, members see the list and the empty label is hidden, while
        // non-members get the list hidden and the empty label left as the layout set it. With no
        // notes, the list is hidden and the empty label shows only for members.
        if (notes.getNotes() != null && notes.getNotes().size() > 0){
            if (((NewHomeActivity) this.context).isMember) {
                emptyText.setVisibility(View.GONE);
                notesRecycler.setVisibility(View.VISIBLE);
            }
            else {
                notesRecycler.setVisibility(View.GONE);
            }
            // The adapter and layout manager are set in both member cases, so the list holds the
            // notes even while hidden.
            RechargeAdapter adapter = new RechargeAdapter(this.getActivity(), notes.getNotes());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            notesRecycler.setLayoutManager(layoutManager);
            notesRecycler.setAdapter(adapter);
        } else {
            if (((NewHomeActivity) this.context).isMember) {
                emptyText.setVisibility(View.VISIBLE);
            }
            else {
                emptyText.setVisibility(View.GONE);
            }
            notesRecycler.setVisibility(View.GONE);
        }

        return view;
    }
    /**
     * Keeps the host context for the NewHomeActivity casts in onCreateView. onAttach runs before
     * onCreate and onCreateView in the fragment lifecycle.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
