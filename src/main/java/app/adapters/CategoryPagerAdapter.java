/*
 * Feeds a fragment pager with one page per entry of categories. Each entry is cast to SubCategory,
 * and its category name becomes the tab title. The entry, its position and the shared pageType are
 * then handed to a new ProductListFragment.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quadadex.customer.fragments.ProductListFragment;
import com.quadadex.customer.models.SubCategory;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private List categories;

    private int pageType;

    public CategoryPagerAdapter(FragmentManager fm, int pageType, List categories) {
        super(fm);
        this.categories = categories;
        this.pageType = pageType;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((SubCategory) categories.get(position)).getCategoryName();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so a
        // page's fragment is not rebuilt on every swipe.
        return ProductListFragment.newInstance(position, (SubCategory) categories.get(position), pageType);
    }
}
