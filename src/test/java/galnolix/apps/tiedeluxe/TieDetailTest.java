/*
 * Robolectric tests of the phone detail screen. Each test opens TieDeluxe, clicks a row on the all
 * page and builds TieDetailActivity from the started intent. They check the title and first step,
 * wrapping of back and next, taps and swipes that change the step, the slideshow run from the
 * menu, and that reaching the last step sets the shown-all flag, so the rate dialog appears only
 * back on the list.
 */
package galnolix.apps.tiedeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import galnolix.apps.tiedeluxe.activities.CompatSettingActivity;
import galnolix.apps.tiedeluxe.activities.TieDetailActivity;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;
import galnolix.apps.tiedeluxe.fragments.AboutFragment;

@RunWith(RobolectricTestRunner.class)
public class TieDetailTest {

	/**
	 * Kept so lastStepAsksForRatingBackOnList can resume the list that stays behind the detail
	 * screen.
	 */
	private ActivityController<TieDeluxe> main;
	private TieDetailActivity detail;

	@Test
	public void tapOnTieShowsItsFirstStep() {
		open(0);
		assertEquals("Windsor", detail.getSupportActionBar().getTitle());
		assertEquals("1 of 6", numberOf());
		assertEquals(R.drawable.windsor_1, shadowOf(((ImageView) detail.findViewById(R.id.ivTie)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backAndNextWrapAtBothEnds() {
		open(1);
		detail.findViewById(R.id.btnBack).performClick();
		// Row 1 has three steps: back from step 1 wraps to 3, and next from 3 wraps to 1.
		assertEquals("3 of 3", numberOf());
		detail.findViewById(R.id.btnNext).performClick();
		assertEquals("1 of 3", numberOf());
		detail.findViewById(R.id.btnNext).performClick();
		assertEquals("2 of 3", numberOf());
	}

	@Test
	public void tapsAndLongFlatSwipesStep() {
		open(0);
		View main = detail.findViewById(R.id.details_main);
		int right = main.getWidth() - 10;
		int middle = main.getWidth() / 2;
		// A tap 10 px from the right edge moves forward, and one 10 px from the left edge moves
		// back.
		swipe(main, right, 100, right, 100);
		assertEquals("2 of 6", numberOf());
		swipe(main, 10, 100, 10, 100);
		assertEquals("1 of 6", numberOf());
		// A flat 140 px swipe, 70 px each side of the middle with 10 px of vertical drift, steps
		// forward when moving left and back when moving right.
		swipe(main, middle + 70, 100, middle - 70, 110);
		assertEquals("2 of 6", numberOf());
		swipe(main, middle - 70, 100, middle + 70, 110);
		assertEquals("1 of 6", numberOf());
		// Neither a 60 px swipe nor a 140 px swipe with 290 px of vertical travel changes the
		// step, so it stays at 1.
		swipe(main, middle + 30, 100, middle - 30, 100);
		swipe(main, middle + 70, 10, middle - 70, 300);
		assertEquals("1 of 6", numberOf());
	}

	@Test
	public void slideshowAdvancesUntilPaused() throws InterruptedException {
		// With a stored speed of "0", one step passes within the 2.5 second wait below.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(CompatSettingActivity.SLIDE_SHOW_SPEED, "0").commit();
		open(0);
		RoboMenuItem play = new RoboMenuItem(R.id.action_play);
		// Calls the activity's handler directly with a RoboMenuItem, so the test can read the
		// title the fragment sets on it.
		detail.onOptionsItemSelected(play);
		assertEquals("Pause", play.getTitle());
		assertEquals("1 of 6", numberOf());
		waitFor(2500);
		assertEquals("2 of 6", numberOf());
		// The same item pauses, and no step follows during the next wait.
		detail.onOptionsItemSelected(play);
		assertEquals("Play", play.getTitle());
		waitFor(2500);
		assertEquals("2 of 6", numberOf());
	}

	@Test
	public void lastStepAsksForRatingBackOnList() {
		open(1);
		TieDeluxeApplication app = (TieDeluxeApplication) detail.getApplication();
		detail.findViewById(R.id.btnNext).performClick();
		// Row 1 has three steps, so the flag is set only when the third is reached.
		assertFalse(app.isShownAllTie());
		detail.findViewById(R.id.btnNext).performClick();
		assertTrue(app.isShownAllTie());
		// No dialog appears on the detail screen; on a phone TieDeluxe.onResume shows it.
		assertNull(ShadowDialog.getLatestDialog());

		// Going back to the list runs onResume, which shows the rate dialog. Its positive button
		// sets RATE_DIALOG_PREF and opens RATE_URL.
		main.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		TwoPaneTest.clickButton(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AboutFragment.RATE_DIALOG_PREF, false));
		Intent market = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(AboutFragment.RATE_URL, market.getDataString());
	}

	private void open(int row) {
		main = Robolectric.buildActivity(TieDeluxe.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		TieDeluxe activity = main.get();
		ListView list = TieDeluxeTest.list(activity, 0);
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TieDetailActivity.class.getName(), started.getComponent().getClassName());
		detail = Robolectric.buildActivity(TieDetailActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String numberOf() {
		return ((TextView) detail.findViewById(R.id.tvNumberOf)).getText().toString();
	}

	private static void swipe(View view, float x1, float y1, float x2, float y2) {
		// All three events share one downTime, and the MOVE lies halfway, so the views receive one
		// continuous drag.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(long millis) throws InterruptedException {
		// The slideshow ticks on a real Timer thread and posts each step to the main looper.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
