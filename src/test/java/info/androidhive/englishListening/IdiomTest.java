/*
 * Checks that tapping the second idiom in section 6 starts the Idiom screen. The screen built from
 * that intent must show the idiom's name as its title and load its detail into the WebView as
 * HTML.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdiomTest {
	@Test
	public void aTappedIdiomShowsItsDetailAsHtml() {
		Host.offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(6);
		Host.idle();
		ListView list = main.findViewById(android.R.id.list);
		// Position 1 is the second row, expected to be Piece of cake.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Idiom.class.getName(), opened.getComponent().getClassName());

		Idiom idiom = Robolectric.buildActivity(Idiom.class, opened).setup().get();
		assertEquals("Piece of cake", idiom.getActionBar().getTitle());
		// Read from the last loadDataWithBaseURL call; contains is used because the page may hold
		// more than the detail alone.
		String html = shadowOf((WebView) idiom.findViewById(R.id.contentView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<p>Something very easy to do.</p>"));
	}
}
