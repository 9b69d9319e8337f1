/*
 * Shows AboutFragment as the whole content of its own screen, which is opened from the main menu's
 * About item.
 */
package galnolix.apps.tiedeluxe.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import galnolix.apps.tiedeluxe.fragments.AboutFragment;

/**
 * Экран "О программе"
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the FragmentManager restores AboutFragment, so it is added only on first
		// creation to avoid a second copy.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AboutFragment()).commit();
	}
}
