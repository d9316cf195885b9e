/*
 * Creates the pages of a rewards ViewPager from a list of titles and a map from each title to its
 * reward data. Only the page whose title equals the localized rewards label gets a
 * RewardsListFragment, which receives the mapped data in its arguments. Any other title yields
 * null.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quadadex.customer.R;
import com.quadadex.customer.fragments.RewardsListFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RewardsPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List titles;
    private Map rewardsByTitle;

    public RewardsPagerAdapter(FragmentManager fm, Context context, List titles,
                               Map rewardsByTitle) {
        super(fm);
        this.titles = titles;
        this.context = context;
        this.rewardsByTitle = rewardsByTitle;
    }

    @Override
    public int getCount() {
        return titles.size();

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (titles.get(position).equals(this.context.getString(R.string.rewards_label)))

        {
            Fragment fragment = new RewardsListFragment();
            Bundle bundle = new Bundle();
            // The value looked up by this page's title is stored under the rewards key. It must be
            // Serializable, and a title missing from the map stores null.
            bundle.putSerializable("rewards",
                    (Serializable) rewardsByTitle.get(titles.get(position)));
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }
}
