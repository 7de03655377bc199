/*
 * Opens MainActivity offline and walks its menu in order, with item i leading to section i. For
 * each item it checks that the expected fragment class fills android.R.id.content, that the title
 * comes from nav_drawer_items and that the list has the expected row count. After every section
 * the back key must raise a dialog, and that dialog's btn_no must close it.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void everySectionOpensFromTheMenuAndBackAsksBeforeExit() throws Exception {
		Host.offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] sections = {EasyListerning.class, DifficultListerning.class, Conversation1.class, Conversation2.class,
				Conversation3.class, Conversation4.class, IdiomList.class, Like.class};
		String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
		// These are the expected row counts in menu order, and the last section, Like, lists none.
		int[] rows = {3, 3, 2, 1, 1, 1, 2, 0};
		for (int i = 0; i < sections.length; i++) {
			assertTrue(shadowOf(main).clickMenuItem(i));
			Host.idle();
			assertEquals(sections[i], main.getFragmentManager().findFragmentById(android.R.id.content).getClass());
			assertEquals(titles[i], main.getTitle());
			assertEquals(rows[i], ((ListView) main.findViewById(android.R.id.list)).getAdapter().getCount());

			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.btn_no).performClick();
			assertFalse(dialog.isShowing());
			// Clearing the dialog record means the next getLatestDialog only sees the dialog
			// raised by that pass's back key.
			ShadowDialog.reset();
		}
	}
}
