/*
 * Builds one tab fragment per title for a ViewPager. The fragment type is picked by comparing each
 * title with the localized news, events and celebration labels. The page count and the tab text
 * come straight from the titles list.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quadadex.customer.R;
import com.quadadex.customer.fragments.CelebrationFragment;
import com.quadadex.customer.fragments.EventFragment;
import com.quadadex.customer.fragments.NewsFragment;

import java.util.ArrayList;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {
	private Context context;
	ArrayList titles;
	
	public NewsPagerAdapter(FragmentManager fm,Context context,ArrayList titles) {
		super(fm);
		this.titles=titles;
		this.context=context;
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
		// Titles are matched by string equality with the current locale's labels, so they must be
		// built from the same string resources; a title that matches none of the three labels
		// yields null.
		if (titles.get(position).equals(context.getString(R.string.news_label)))
				
		{
			return new NewsFragment();
		}else if ((titles.get(position).equals(context.getString(R.string.events_label)))){
			
			return new EventFragment();
		}
		else if (titles.get(position).equals(context.getString(R.string.celebration_label))){
			return new CelebrationFragment();
		}
		return null;
	}

}
