/*
 * Robolectric tests of the phone main screen: page titles, the tie list in its unsorted order,
 * starring and unstarring across the two pages, and the sort dialog reordering both pages. The
 * static helpers start, list and names are also used by the other test classes. list finds a
 * page's TieListFragment by its MODE argument, not by its position in the pager.
 */
package galnolix.apps.tiedeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import galnolix.apps.tiedeluxe.fragments.TieListFragment;

@RunWith(RobolectricTestRunner.class)
public class TieDeluxeTest {

	/**
	 * Order of the ties when no sort is chosen; sort choice 0 brings it back.
	 */
	private static final List<String> XML_ORDER = Arrays.asList("Windsor", "Four-in-Hand", "Half-Windsor", "Pratt");

	@Test
	public void startShowsBothPagesAndEveryTie() {
		TieDeluxe activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals("ALL", pager.getAdapter().getPageTitle(0));
		assertEquals("FAVORITES", pager.getAdapter().getPageTitle(1));
		assertEquals(XML_ORDER, names(activity, 0));
		View firstRow = list(activity, 0).getChildAt(0);
		assertEquals("Collars: cutaway/spread, vario", ((TextView) firstRow.findViewById(R.id.tvTieDesc)).getText().toString());
		assertEquals("6", ((TextView) firstRow.findViewById(R.id.tvTieCount)).getText().toString());
		// Favorites start empty, so that page shows its empty view.
		assertEquals(View.VISIBLE, list(activity, 1).getEmptyView().getVisibility());
	}

	@Test
	public void starMarksAndUnmarksFavourite() {
		TieDeluxe activity = start();
		// Stars row 2, Half-Windsor. The favorites page shows it once selected, because
		// onPageSelected fills both pages again after a favorites change.
		list(activity, 0).getChildAt(2).findViewById(R.id.vFavorite).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.btn_star_on_normal_holo_dark, starOf(list(activity, 0).getChildAt(2)));

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Half-Windsor"), names(activity, 1));

		list(activity, 1).getChildAt(0).findViewById(R.id.vFavorite).performClick();
		// The 500 ms idle lets the delayed work after an unstar run before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(names(activity, 1).isEmpty());
		assertEquals(View.VISIBLE, list(activity, 1).getEmptyView().getVisibility());

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Back on the all page the star is off again, so the change made on favorites reached the
		// other page.
		assertEquals(R.drawable.btn_star_off_normal_holo_dark, starOf(list(activity, 0).getChildAt(2)));
	}

	@Test
	public void sortOrdersBothPages() {
		for (int tie = 0; tie < 4; tie++)
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tie_favorite" + tie, true).commit();
		TieDeluxe activity = start();
		List<String> ascending = Arrays.asList("Four-in-Hand", "Pratt", "Half-Windsor", "Windsor");
		List<String> descending = new ArrayList<String>(ascending);
		Collections.reverse(descending);

		List<List<String>> orders = Arrays.asList(XML_ORDER, ascending, descending);
		// Choices 1 and 2 run before 0, so the last step proves the unsorted order returns after
		// sorting.
		for (int choice : new int[] { 1, 2, 0 }) {
			shadowOf(activity).clickMenuItem(R.id.action_sort);
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
			shadowOf(Looper.getMainLooper()).idle();
			// Both pages must follow the same sort.
			assertEquals(orders.get(choice), names(activity, 0));
			assertEquals(orders.get(choice), names(activity, 1));
		}
	}

	static TieDeluxe start() {
		TieDeluxe activity = Robolectric.buildActivity(TieDeluxe.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static ListView list(TieDeluxe activity, int page) {
		// Pages are matched by the fragment's MODE argument, not by pager index.
		String mode = page == 0 ? TieListFragment.ListMode.ALL.name() : TieListFragment.ListMode.FAVORITES.name();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (fragment instanceof TieListFragment && mode.equals(fragment.getArguments().getString(TieListFragment.MODE)))
				return ((TieListFragment) fragment).getListView();
		throw new AssertionError("no page " + page);
	}

	static List<String> names(TieDeluxe activity, int page) {
		ListView listView = list(activity, page);
		List<String> names = new ArrayList<String>();
		// Reads only the rows the list has laid out as children.
		for (int i = 0; i < listView.getChildCount(); i++)
			names.add(((TextView) listView.getChildAt(i).findViewById(R.id.tvTieName)).getText().toString());
		return names;
	}

	private static int starOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.ivTieFavorite)).getDrawable()).getCreatedFromResId();
	}
}
