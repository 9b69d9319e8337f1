/*
 * Runs TieDeluxe under Robolectric without assertions. It prints the title, both page titles and,
 * for each row shown, the tie's name, description, step count and whether its star is on.
 */
package galnolix.apps.tiedeluxe;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher under Robolectric and prints the main screen: mvn -q test -Dtest=StartTieDeluxe
 */
@RunWith(RobolectricTestRunner.class)
public class StartTieDeluxe {

	@Test
	public void start() {
		TieDeluxe activity = Robolectric.buildActivity(TieDeluxe.class).create().start().resume().visible().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		System.out.println(activity.getTitle() + ": " + pager.getAdapter().getPageTitle(0) + " | " + pager.getAdapter().getPageTitle(1));
		ListView list = (ListView) pager.getChildAt(1).findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			ImageView star = (ImageView) row.findViewById(R.id.ivTieFavorite);
			// Star state is judged by the resource id the drawable was created from, which the
			// Robolectric shadow records.
			System.out.println(((TextView) row.findViewById(R.id.tvTieName)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.tvTieDesc)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.tvTieCount)).getText() + " steps - "
					+ (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.btn_star_on_normal_holo_dark ? "starred" : "not starred"));
		}
	}
}
