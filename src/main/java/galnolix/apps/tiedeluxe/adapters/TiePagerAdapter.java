/*
 * Supplies a two-page pager: page 0 lists all ties and page 1 the favourites, each a new
 * TieListFragment in the matching mode, with upper-cased titles to match. Each fragment the pager
 * instantiates is recorded in a sparse array keyed by position and dropped again in destroyItem.
 * Because of this, refreshPage, setCheckedListPosition and showTieFragment reach only pages that
 * currently exist and do nothing for others.
 */
package galnolix.apps.tiedeluxe.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.util.SparseArray;
import android.view.ViewGroup;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.fragments.TieListFragment;

/**
 * ViewPager для переключения между всеми галстуками / любимыми галстуками
 * 
 * 
 */
public class TiePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Holds fragments by page position. instantiateItem may return a fragment the FragmentManager
	 * already had, so entries also cover fragments restored rather than created by getItem.
	 */
	private final SparseArray<ListFragment> registeredFragments = new SparseArray<ListFragment>();

	private final Context context;

	public TiePagerAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		this.context = context;
	}

	/**
	 * Rebuilds a live page's list from the application data and preferences; the fragment's list
	 * adapter must be a TieListAdapter.
	 */
	public void refreshPage(int index) {
		ListFragment tieListFragment = registeredFragments.get(index);
		if (tieListFragment != null) {
			((TieListAdapter) tieListFragment.getListAdapter()).fillAdapter();
		}
	}

	public void setCheckedListPosition(int index) {
		ListFragment tieListFragment = registeredFragments.get(index);
		if (tieListFragment != null) {
			((TieListFragment) tieListFragment).setCheckedListPosition();
		}
	}

	public void showTieFragment(int index) {
		ListFragment tieListFragment = registeredFragments.get(index);
		if (tieListFragment != null) {
			((TieListFragment) tieListFragment).showTieDetailFragment();
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int index) {
		TieListFragment fragment;
		switch (index) {
		case 0:
			fragment = TieListFragment.newInstance(TieListFragment.ListMode.ALL);
			break;
		case 1:
			fragment = TieListFragment.newInstance(TieListFragment.ListMode.FAVORITES);
			break;
		// Any index past the two pages falls back to the all-ties list; getPageTitle applies the
		// same fallback to titles.
		default:
			fragment = TieListFragment.newInstance(TieListFragment.ListMode.ALL);
			break;
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int index) {
		String title;
		switch (index) {
		case 0:
			title = context.getString(R.string.page_title_all).toUpperCase();
			break;
		case 1:
			title = context.getString(R.string.page_title_favorites).toUpperCase();
			break;
		default:
			title = context.getString(R.string.page_title_all).toUpperCase();
			break;
		}

		return title;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListFragment fragment = (ListFragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}
}
