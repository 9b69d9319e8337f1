/*
 * Robolectric tests check that TieInfo loads all four ties with their name, thumbnail, images and
 * description, and that getDescription turns collar numbers into comma-separated labels.
 */
package galnolix.apps.tiedeluxe.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TieTest {

	/**
	 * Robolectric supplies this application context, which resolves the string resources behind
	 * names and descriptions.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void tieInfoReadsEveryTieInXmlOrder() {
		List<Tie> ties = new TieInfo(context).getTieList();
		assertEquals(4, ties.size());
		Tie last = ties.get(3);
		assertEquals(3, last.getSourceNumber());
		assertEquals("Pratt", last.getName(context));
		assertEquals("thumb_pratt", last.getThumb());
		assertEquals(Arrays.asList("pratt_1", "pratt_2", "pratt_3", "pratt_4"), last.getTieImages());
		assertEquals("Collars: wing, button-down", last.getDescription(context));
	}

	@Test
	public void descriptionJoinsCollarLabelsByPosition() {
		// Collars 1, 3 and 4 give button-down, an empty label and kent; the empty label is kept,
		// leaving a blank between commas.
		assertEquals("Collars: button-down, , kent", tie(1, 3, 4).getDescription(context));
		assertEquals("Collars: cutaway/spread, tab, vario", tie(2, 5, 7).getDescription(context));
		// With no collars only the prefix remains, trailing space included.
		assertEquals("Collars: ", tie().getDescription(context));
	}

	private static Tie tie(Integer... collars) {
		return new Tie("thumb_pratt", "tie_pratt", new ArrayList<Integer>(Arrays.asList(collars)), new ArrayList<String>(), 0);
	}
}
