/*
 * Robolectric tests run with a 960 by 720 dp configuration, in which list and tie sit side by
 * side. They check that the selection is kept across destroy, that clearing the last favourite
 * empties the detail container, and how the rate dialog's three buttons change the shown-all flag
 * and RATE_DIALOG_PREF. Each test builds the activity through start, and the @After hook tears it
 * down.
 */
package galnolix.apps.tiedeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;
import galnolix.apps.tiedeluxe.fragments.AboutFragment;
import galnolix.apps.tiedeluxe.fragments.TieListFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h720dp")
public class TwoPaneTest {

	/**
	 * The test application's default preferences, the same store the app reads and writes.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private ActivityController<TieDeluxe> controller;
	private TieDeluxe activity;

	@After
	public void destroy() {
		// Tears down the controller from the most recent start; in the first test the destroyed
		// one has already been replaced by the second start.
		controller.pause().stop().destroy();
	}

	@Test
	public void listAndTieSideBySideAndSelectionKept() {
		start();
		// Nothing is saved yet, so row 0 is checked and its tie is shown.
		assertEquals(0, TieDeluxeTest.list(activity, 0).getCheckedItemPosition());
		assertEquals("Windsor", activity.getSupportActionBar().getTitle());

		ListView list = TieDeluxeTest.list(activity, 0);
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Half-Windsor", activity.getSupportActionBar().getTitle());

		controller.pause().stop().destroy();
		// Destroy saves the selected position under STATE_ACTIVATED_POSITION, and the next start
		// restores both the checked row and the shown tie.
		assertEquals(2, preferences.getInt(TieListFragment.STATE_ACTIVATED_POSITION, -1));
		start();
		assertEquals(2, TieDeluxeTest.list(activity, 0).getCheckedItemPosition());
		assertEquals("Half-Windsor", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void removingLastFavouriteLeavesNoTie() {
		// Only tie 3, Pratt, is a favourite, so unstarring it empties the page.
		preferences.edit().putBoolean("tie_favorite3", true).commit();
		start();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pratt", activity.getSupportActionBar().getTitle());

		TieDeluxeTest.list(activity, 1).getChildAt(0).findViewById(R.id.vFavorite).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(TieDeluxeTest.names(activity, 1).isEmpty());
		// The empty favorites page removes the detail fragment rather than leaving Pratt shown.
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.tie_detail_container));

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Going back to the all page shows its checked tie again.
		assertEquals("Windsor", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void lastStepAsksForRatingUntilAnswered() {
		start();
		TieDeluxeApplication app = (TieDeluxeApplication) activity.getApplication();

		// Neutral closes the dialog and clears the shown-all flag, so the next last step asks
		// again.
		clickButton(showLastStep(), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(app.isShownAllTie());
		// Back dismisses it in the same way, without setting the preference.
		showLastStep().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.isShownAllTie());
		assertFalse(preferences.getBoolean(AboutFragment.RATE_DIALOG_PREF, false));

		// Negative records the answer, opens nothing and leaves the flag set; after that the last
		// step shows no dialog.
		clickButton(showLastStep(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(preferences.getBoolean(AboutFragment.RATE_DIALOG_PREF, false));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(app.isShownAllTie());
		assertNull(showLastStep());
	}

	private void start() {
		controller = Robolectric.buildActivity(TieDeluxe.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog showLastStep() {
		// Reset so getLatestDialog returns only a dialog shown during this call, or null.
		ShadowDialog.reset();
		// Clicks next until the counter reads 6 of 6, the last step of the shown tie.
		do
			activity.findViewById(R.id.btnNext).performClick();
		while (!((TextView) activity.findViewById(R.id.tvNumberOf)).getText().toString().equals("6 of 6"));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Also used by TieDetailTest; idles so the button's handler has finished before the assertions
	 * run.
	 */
	static void clickButton(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
