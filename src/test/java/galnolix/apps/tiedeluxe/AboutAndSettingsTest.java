/*
 * Robolectric tests that reach the About and Settings screens the way a user does: they click the
 * main menu item on a fresh TieDeluxe and build the screen from the intent it started. They check
 * the About rows' intents and the rate flag, that settings changes show up back on the list, and
 * the premium unlock both when the purchase fails and when BillingHelper reports the SKU as owned.
 * The main controller is kept in a field so backOnList can run it through the lifecycle and
 * trigger onResume's refresh.
 */
package galnolix.apps.tiedeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galnolix.apps.tiedeluxe.activities.AboutActivity;
import galnolix.apps.tiedeluxe.activities.CompatSettingActivity;
import galnolix.apps.tiedeluxe.activities.TieDetailActivity;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;
import galnolix.apps.tiedeluxe.common.iab.BillingHelper;
import galnolix.apps.tiedeluxe.fragments.AboutFragment;
import galnolix.apps.tiedeluxe.fragments.TieDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class AboutAndSettingsTest {

	/**
	 * Set by open; backOnList and the list lookups must use this same main activity.
	 */
	private ActivityController<TieDeluxe> main;

	@After
	public void unpaid() {
		// The owned flag is set through a static method, so it is cleared after each test to keep
		// a purchase from carrying into the next.
		BillingHelper.setOwnedForTest(false);
	}

	@Test
	public void aboutShowsVersionAndEachRowStartsItsIntent() {
		AboutActivity about = open(R.id.action_about, AboutActivity.class);
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

		// The rate row also sets RATE_DIALOG_PREF, which stops TieDeluxe.showRateDialog from
		// offering the dialog later.
		Intent rate = click(about, R.id.tv_rate);
		assertEquals(AboutFragment.RATE_URL, rate.getDataString());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(about).getBoolean(AboutFragment.RATE_DIALOG_PREF, false));
		// Feedback and share start a wrapping intent, so the real action and data are read from
		// its EXTRA_INTENT.
		Intent feedback = click(about, R.id.tv_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		assertEquals("mailto", feedback.getData().getScheme());
		Intent share = click(about, R.id.tv_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(click(about, R.id.tv_our_apps).getDataString().startsWith("https://play.google.com/store/search"));
	}

	@Test
	public void settingsChangeSpeedSummaryAndHideStepsCount() {
		CompatSettingActivity settings = open(R.id.action_settings, CompatSettingActivity.class);
		Preference speed = preference(settings, CompatSettingActivity.SLIDE_SHOW_SPEED);
		// With no stored speed the summary reads 3 seconds.
		assertEquals("3 seconds", speed.getSummary());
		// Row 0 is the speed preference: clicking it opens a list dialog, and item 3 changes the
		// summary to 10 seconds.
		clickRow(settings, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10 seconds", speed.getSummary());

		// Row 1 turns off the step count; after backOnList the first row of the main list hides
		// its count.
		clickRow(settings, 1);
		backOnList();
		View count = TieDeluxeTest.list(main.get(), 0).getChildAt(0).findViewById(R.id.tvTieCount);
		assertEquals(View.GONE, count.getVisibility());
	}

	@Test
	public void unlockWhileUnpaidKeepsMirrorLocked() {
		CompatSettingActivity settings = open(R.id.action_settings, CompatSettingActivity.class);
		// Row 3 is the unlock row. While BillingHelper reports the SKU as not owned, the purchase
		// fails, so only the toast appears and the mirror option, the unlock row and the premium
		// flag stay as they were.
		clickRow(settings, 3);
		assertEquals(settings.getString(R.string.unlock_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(preference(settings, TieDetailFragment.PREF_IF_MIRROR).isEnabled());
		assertNotNull(preference(settings, "unlock_pref"));
		assertFalse(((TieDeluxeApplication) settings.getApplication()).isPremiumFeature());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void paidUnlockEnablesMirroredTie() {
		CompatSettingActivity settings = open(R.id.action_settings, CompatSettingActivity.class);
		// Set after the screen is open, so the preferences start locked and only the purchase
		// unlocks them.
		BillingHelper.setOwnedForTest(true);
		clickRow(settings, 3);
		assertNull(preference(settings, "unlock_pref"));
		assertTrue(preference(settings, TieDetailFragment.PREF_IF_MIRROR).isEnabled());
		// Row 2 is the mirror option, enabled by the purchase; clicking it turns it on for the tie
		// drawn below.
		clickRow(settings, 2);
		backOnList();

		ListView list = TieDeluxeTest.list(main.get(), 0);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// On a phone a list click only starts TieDetailActivity, so the detail screen is built
		// from that started intent.
		TieDetailActivity detail = Robolectric.buildActivity(TieDetailActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		Bitmap tie = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivTie)).getDrawable()).getBitmap();
		// The step's shape stands left of the middle; mirrored, it stands right of it.
		assertEquals(0, tie.getPixel(18, 47) >>> 24);
		assertEquals(255, tie.getPixel(29, 47) >>> 24);
	}

	/**
	 * Builds a fresh main activity on each call, clicks the menu item, checks that the started
	 * intent targets the expected class and builds that screen from it.
	 */
	private <T extends Activity> T open(int menuItem, Class<T> screen) {
		main = Robolectric.buildActivity(TieDeluxe.class).setup();
		shadowOf(main.get()).clickMenuItem(menuItem);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private void backOnList() {
		// Acts like coming back from another screen: onResume runs refreshAllPages, which picks up
		// the changed preferences.
		main.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent click(AboutActivity about, int row) {
		about.findViewById(row).performClick();
		return shadowOf(about).getNextStartedActivity();
	}

	private static PreferenceFragment fragment(CompatSettingActivity settings) {
		return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private static Preference preference(CompatSettingActivity settings, String key) {
		return fragment(settings).findPreference(key);
	}

	/**
	 * Idles before the click so the preference list has laid out its rows, and after it so the
	 * dialogs and listeners have run.
	 */
	private static void clickRow(CompatSettingActivity settings, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) fragment(settings).getView().findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
