/*
 * Robolectric tests of the favourites section and of BinderData's heart icon. openFavourites adds
 * lesson 2 of Level2 to the Like table and marks it "1u". It then opens menu item 7, which
 * MainActivity maps to the Like fragment. The tests check three things. A tapped row opens
 * audioList2 with the lesson's id and type. The icon's dialog resets the lesson to "0u" and
 * empties the list only on yes. BinderData draws a filled or grey heart from its like value and
 * adds a tapped row to the Like table.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidhive.englishListening.model.Content;
import info.androidhive.englishListening.model.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private ListView openFavourites(DatabaseHandler db) {
		// Two writes: the Like row the list shows, and the "1u" mark on the lesson itself, which
		// yes must reset to "0u".
		db.insert(2, "The weather", "1");
		db.update(2, "1u", "Level2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Item 7 is past MainActivity's last numbered case, so it falls to the default, Like.
		shadowOf(main).clickMenuItem(7);
		Host.idle();
		return main.findViewById(android.R.id.list);
	}

	@Test
	public void favouritesAreListedAndATapOpensTheLesson() throws Exception {
		Host.offline();
		ListView list = openFavourites(Host.database());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("The weather", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
		list.performItemClick(row, 0, 0);
		// The list's context is the hosting MainActivity, so the started intent is recorded there.
		Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(audioList2.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("id"));
		assertEquals("1", opened.getStringExtra("type"));
	}

	@Test
	public void theIconAsksAndYesResetsTheLessonAndRemovesTheRowWhileNoKeepsIt() throws Exception {
		Host.offline();
		DatabaseHandler db = Host.database();
		ListView list = openFavourites(db);
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Confirm Delete", ((TextView) dialog.findViewById(R.id.txt_dialog_title)).getText().toString());
		// No closes the dialog and leaves the single Like row in place.
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, db.getAll("", "Like").size());

		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		// Yes resets the lesson's mark and deletes the row, and the adapter's count drops to zero
		// without reopening the section.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals("0u", db.getLike("2", "Level2").get(0).getLike());
		assertEquals(0, db.getAll("", "Like").size());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void binderDataShowsItsRowsAndTheHeartAddsEachTappedRowToFavourites() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<HashMap<String, String>> rows = new ArrayList<>();
		// The first row is liked ("1") and the second is not ("0"), so both icons are checked.
		String[][] lessons = {{"3", "Weekend plans", "1"}, {"2", "The weather", "0"}};
		for (String[] lesson : lessons) {
			HashMap<String, String> row = new HashMap<>();
			row.put(BinderData.KEY_ID, lesson[0]);
			row.put(BinderData.KEY_TITLE, lesson[1]);
			row.put(BinderData.KEY_TYPE, "1");
			row.put(BinderData.KEY_LIKE, lesson[2]);
			rows.add(row);
		}
		ListView list = new ListView(activity);
		list.setAdapter(new BinderData(activity, rows));

		View view = list.getAdapter().getView(0, null, list);
		assertEquals("3", ((TextView) view.findViewById(R.id.title)).getText().toString());
		assertEquals("Weekend plans", ((TextView) view.findViewById(R.id.subtitle)).getText().toString());
		assertEquals(R.drawable.ic_my_places, shadowOf(((ImageView) view.findViewById(R.id.check)).getDrawable()).getCreatedFromResId());
		view.findViewById(R.id.check).performClick();
		// Tapping the first row's heart adds it to the Like table and toasts its title.
		assertEquals("Your just insert 'Weekend plans' to favour list", ShadowToast.getTextOfLatestToast());

		// Passing the old view as convertView checks that the adapter rebinds the icon for the new
		// row.
		view = list.getAdapter().getView(1, view, list);
		assertEquals(R.drawable.dislike_gray, shadowOf(((ImageView) view.findViewById(R.id.check)).getDrawable()).getCreatedFromResId());
		view.findViewById(R.id.check).performClick();
		List<String> liked = new ArrayList<>();
		for (Content like : Host.database().getAll("", "Like")) {
			liked.add(like.getLyric());
		}
		// The Like table keeps the order of the taps: Weekend plans, then The weather.
		assertEquals(List.of("Weekend plans", "The weather"), liked);
	}
}
