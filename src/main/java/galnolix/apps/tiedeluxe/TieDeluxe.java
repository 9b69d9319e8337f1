/*
 * Runs the main screen: a ViewPager with an all-ties page and a favorites page and, when
 * has_two_panes is true, a detail container beside them. onCreate stores the pane mode and premium
 * ownership in the application object before the layout and adapter are built, so everything that
 * runs later can read them. Page changes, onResume and list clicks all lead to refreshAllPages,
 * showCheckedListPosition and showTieDetailFragment, which check the application's
 * favorites-changed and empty-list flags. The menu's play action reaches the detail fragment
 * through PlayListener, which only the two-pane layout provides.
 */
package galnolix.apps.tiedeluxe;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import galnolix.apps.tiedeluxe.activities.AboutActivity;
import galnolix.apps.tiedeluxe.activities.CompatSettingActivity;
import galnolix.apps.tiedeluxe.activities.TieDetailActivity;
import galnolix.apps.tiedeluxe.adapters.TiePagerAdapter;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;
import galnolix.apps.tiedeluxe.common.iab.BillingHelper;
import galnolix.apps.tiedeluxe.common.iab.PublicKeyGenerator;
import galnolix.apps.tiedeluxe.fragments.AboutFragment;
import galnolix.apps.tiedeluxe.fragments.RateDialogFragment;
import galnolix.apps.tiedeluxe.fragments.SortDialogFragment;
import galnolix.apps.tiedeluxe.fragments.TieDetailFragment;
import galnolix.apps.tiedeluxe.fragments.TieListFragment;

/**
 * Главный экран: страницы всех и любимых галстуков, на планшете рядом с галстуком по шагам
 */
public class TieDeluxe extends ActionBarActivity implements TieListFragment.TieCallback {

	/**
	 * Pager index of the favorites page; index 0 is the full list, and isEmptyPage only ever
	 * treats this index as possibly empty.
	 */
	private static final int PAGE_FAVORITES = 1;

	/**
	 * Application-wide state read and written here: pane mode, premium flag, favorites-changed,
	 * empty-list and shown-all flags, plus the saved selection.
	 */
	private TieDeluxeApplication app;
	private ViewPager viewPager;
	private TiePagerAdapter tiePagerAdapter;

	/**
	 * Галстук по шагам со слайдшоу, управляемым из меню
	 */
	public interface PlayListener {
		/**
		 * Starts or pauses the slideshow; TieDetailTest shows the passed item's title switching
		 * between Play and Pause.
		 */
		void play(MenuItem item);
		/**
		 * Called from onPrepareOptionsMenu, so the item shows the current play state each time the
		 * menu is rebuilt.
		 */
		void setPlayPauseIcon(MenuItem item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (TieDeluxeApplication) getApplication();
		// Set before the layout and adapter are built, because the page listener, the menu and the
		// list callbacks all branch on isTwoPane.
		app.setTwoPane(getResources().getBoolean(R.bool.has_two_panes));
		// Ownership of the premium SKU is read on each creation; CompatSettingActivity sets the
		// same flag after a successful purchase.
		app.setPremiumFeature(new BillingHelper(PublicKeyGenerator.getPublicKey()).isOwned(BillingHelper.SKU_PREMIUM));
		setContentView(R.layout.activity_main);

		tiePagerAdapter = new TiePagerAdapter(getSupportFragmentManager(), this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(tiePagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A star changed on one page: both pages are filled again before they are seen.
				if (app.isFavoritesChanged()) {
					refreshAllPages();
					app.setFavoritesChanged(false);
				}
				// In two panes the new page's selected row is checked and its tie replaces
				// whatever the other page had put in the detail container.
				if (app.isTwoPane()) {
					showCheckedListPosition();
					showTieDetailFragment();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings may have changed while another screen was shown.
		refreshAllPages();
		// On a phone the rate dialog waits until the user is back on the list.
		if (!app.isTwoPane() && app.isShownAllTie())
			showRateDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the selection; TwoPaneTest reads the selected position from preferences under
		// STATE_ACTIVATED_POSITION after the activity is destroyed.
		app.savePrefId();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// With no TieDetailActivity in two panes, the detail menu with its play item is added to
		// the main menu.
		if (app.isTwoPane())
			getMenuInflater().inflate(R.menu.tie_detail, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Null on a phone, where this menu has no play item anyway, and null in two panes when the
		// detail container is empty.
		PlayListener playListener = getPlayListener();
		if (playListener != null)
			playListener.setPlayPauseIcon(menu.findItem(R.id.action_play));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sort:
			new SortDialogFragment().show(getSupportFragmentManager(), "sort");
			return true;
		case R.id.action_settings:
			startActivity(new Intent(this, CompatSettingActivity.class));
			return true;
		case R.id.action_about:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		case R.id.action_play:
			PlayListener playListener = getPlayListener();
			// The container is empty on an empty favorites page, so the click then does nothing.
			if (playListener != null)
				playListener.play(item);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemSelected(long id) {
		// Two panes swap the detail fragment in place. A phone opens TieDetailActivity with the id
		// as a long extra, which that activity copies into the fragment's arguments.
		if (app.isTwoPane()) {
			setTieDetailFragment(id);
		} else {
			Intent detailIntent = new Intent(this, TieDetailActivity.class);
			detailIntent.putExtra(TieDetailFragment.TIE_POSITION, id);
			startActivity(detailIntent);
		}
	}

	@Override
	public void setTieDetailFragment(long id) {
		TieDetailFragment fragment = new TieDetailFragment();
		Bundle arguments = new Bundle();
		arguments.putLong(TieDetailFragment.TIE_POSITION, id);
		fragment.setArguments(arguments);
		// replace drops the previous detail fragment, so the container holds at most one.
		getSupportFragmentManager().beginTransaction().replace(R.id.tie_detail_container, fragment).commit();
		// Rebuilds the menu so onPrepareOptionsMenu asks the new fragment for its play icon.
		supportInvalidateOptionsMenu();
	}

	/**
	 * Заполнить заново обе страницы
	 */
	public void refreshAllPages() {
		// Both pages are filled again so that a change made on one shows on the other.
		tiePagerAdapter.refreshPage(0);
		tiePagerAdapter.refreshPage(PAGE_FAVORITES);
		if (app.isTwoPane())
			showCheckedListPosition();
	}

	/**
	 * Отметить выбранный галстук на текущей странице
	 */
	public void showCheckedListPosition() {
		// An empty favorites page has no row to check.
		if (!isEmptyPage())
			tiePagerAdapter.setCheckedListPosition(viewPager.getCurrentItem());
	}

	/**
	 * Показать галстук, выбранный на текущей странице; пустая страница любимых не показывает ничего
	 */
	public void showTieDetailFragment() {
		// When the favorites page is empty the old detail fragment is removed and the container
		// shows nothing. TwoPaneTest checks that it is null after the last star is cleared.
		if (isEmptyPage()) {
			Fragment detail = getSupportFragmentManager().findFragmentById(R.id.tie_detail_container);
			if (detail != null)
				getSupportFragmentManager().beginTransaction().remove(detail).commit();
		} else {
			// Otherwise the adapter shows the tie selected on the current page.
			tiePagerAdapter.showTieFragment(viewPager.getCurrentItem());
		}
	}

	/**
	 * Предложить оценить приложение, если пользователь еще не оценил или не отказался
	 */
	public void showRateDialog() {
		// The flag becomes true when the user rates from the About row or the dialog, or declines.
		// It defaults to false, so the dialog keeps appearing until then.
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(AboutFragment.RATE_DIALOG_PREF, false))
			new RateDialogFragment().show(getSupportFragmentManager(), "rate");
	}

	private boolean isEmptyPage() {
		// The all-ties page never counts as empty; only the favorites page with an empty list
		// does.
		return viewPager.getCurrentItem() == PAGE_FAVORITES && app.isEmptyList();
	}

	private PlayListener getPlayListener() {
		// Only a shown tie, in the two-pane layout, has a slideshow here.
		return app.isTwoPane() ? (PlayListener) getSupportFragmentManager().findFragmentById(R.id.tie_detail_container) : null;
	}
}
