/*
 * Supplies the wallet screen's pages as new fragments. Both pages get the earned points and the
 * redeem-points object in their arguments. The first page also gets the wallet total whose
 * currency matches the redeem-points wallet.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quadadex.customer.fragments.NotesWalletFragment;
import com.quadadex.customer.fragments.WalletSummaryFragment;
import com.quadadex.customer.models.OrderTotal;
import com.quadadex.customer.models.WalletRedeemPoints;

import java.util.List;

/**
 * The two pages of the wallet screen: 0 = wallet (NotesWalletFragment with the wallet entry of
 * the summary's currency), 1 = points (WalletSummaryFragment).
 */
public class WalletPagerAdapter extends FragmentStatePagerAdapter {

    private List<OrderTotal> wallets;
    private String earnedPoints;
    private WalletRedeemPoints walletRedeemPoints;

    public WalletPagerAdapter(Context context, FragmentManager fm, List<OrderTotal> wallets, String earnedPoints, WalletRedeemPoints walletRedeemPoints) {
        // Only the fragment of the visible page is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.wallets = wallets;
        this.earnedPoints = earnedPoints;
        this.walletRedeemPoints = walletRedeemPoints;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("points", earnedPoints);
        bundle.putParcelable("walletredeempoints", walletRedeemPoints);
        // Position 1 gets the summary page; any other position gets the wallet page.
        if (position == 1) {
            Fragment fragment = new WalletSummaryFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
        // Starts from the first wallet, or from an empty OrderTotal when there are none. The first
        // total whose currency equals the redeem-points wallet's currency then replaces it. With a
        // null wallet the first entry is kept. walletRedeemPoints itself must be non-null whenever
        // the list has entries.
        OrderTotal notes = wallets.isEmpty() ? new OrderTotal() : wallets.get(0);
        for (OrderTotal total : wallets) {
            if (walletRedeemPoints.wallet != null && walletRedeemPoints.wallet.currency.equals(total.getCurrency())) {
                notes = total;
                break;
            }
        }
        bundle.putSerializable("notes", notes);
        Fragment fragment = new NotesWalletFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
