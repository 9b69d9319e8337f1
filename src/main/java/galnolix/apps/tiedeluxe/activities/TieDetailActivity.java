/*
 * Phone screen for one tie's steps. On first creation it builds a TieDetailFragment from the
 * TIE_POSITION extra and adds it as the whole content. Its menu holds only the play item. Menu
 * callbacks reach the fragment by casting whatever sits in android.R.id.content to
 * TieDeluxe.PlayListener.
 */
package galnolix.apps.tiedeluxe.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.TieDeluxe;
import galnolix.apps.tiedeluxe.fragments.TieDetailFragment;

/**
 * Галстук по шагам на телефоне
 */
public class TieDetailActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the FragmentManager.
		if (savedInstanceState == null) {
			TieDetailFragment fragment = new TieDetailFragment();
			Bundle arguments = new Bundle();
			// A missing extra gives id 0.
			arguments.putLong(TieDetailFragment.TIE_POSITION, getIntent().getLongExtra(TieDetailFragment.TIE_POSITION, 0));
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tie_detail, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Unlike TieDeluxe there is no null check here; the content fragment is expected to exist
		// whenever the menu is prepared.
		getPlayListener().setPlayPauseIcon(menu.findItem(R.id.action_play));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_play) {
			getPlayListener().play(item);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private TieDeluxe.PlayListener getPlayListener() {
		return (TieDeluxe.PlayListener) getSupportFragmentManager().findFragmentById(android.R.id.content);
	}
}
