/*
 * Settings screen. It puts TiePreferenceFragment into the platform FragmentManager and answers the
 * fragment's unlock request by starting a premium purchase. A successful purchase sets the
 * application's premium flag and tells the fragment to apply it; a failed one only shows a long
 * toast.
 */
package galnolix.apps.tiedeluxe.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;
import galnolix.apps.tiedeluxe.common.iab.BillingHelper;
import galnolix.apps.tiedeluxe.common.iab.PublicKeyGenerator;
import galnolix.apps.tiedeluxe.fragments.TiePreferenceFragment;

/**
 * Настройки и покупка премиум фичи
 */
public class CompatSettingActivity extends ActionBarActivity implements TiePreferenceFragment.UnlockListener {

	/**
	 * Preference keys shared with other screens and tests; the slideshow speed is stored as a
	 * string.
	 */
	public static final String SLIDE_SHOW_SPEED = "slideshow_speed";
	public static final String SHOW_STEPS_COUNT = "show_steps_count";

	private TiePreferenceFragment tiePreferenceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tiePreferenceFragment = new TiePreferenceFragment();
		// Uses the platform FragmentManager, where the tests look the fragment up; replace runs on
		// every creation, recreation included.
		getFragmentManager().beginTransaction().replace(android.R.id.content, tiePreferenceFragment).commit();
	}

	@Override
	public void onClickUnlock() {
		new BillingHelper(PublicKeyGenerator.getPublicKey()).purchase(BillingHelper.SKU_PREMIUM, new BillingHelper.PurchaseListener() {
			@Override
			public void onPurchaseFinished(boolean owned) {
				// Both steps are needed: other screens read the application flag, and
				// applyPurchase updates this screen, so the test sees the unlock row gone and the
				// mirror option enabled.
				if (owned) {
					((TieDeluxeApplication) getApplication()).setPremiumFeature(true);
					tiePreferenceFragment.applyPurchase();
				} else {
					Toast.makeText(CompatSettingActivity.this, R.string.unlock_failed, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
