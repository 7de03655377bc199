/*
 * Tests of the lesson lists opened from MainActivity's first two menu items. Each row shows the
 * lesson number, the title, and a heart drawn grey or filled from the like value. A row tap opens
 * audioList2 with the lesson's id and the list's type. A heart tap toggles the lesson between "1u"
 * and "0u", adding or removing its Like row.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidhive.englishListening.model.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {
	private MainActivity main;

	/**
	 * Offline, so no network work starts; the field keeps the activity so started intents can be
	 * read from it.
	 */
	private ListView open(int section) throws Exception {
		Host.offline();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(section);
		Host.idle();
		return main.findViewById(android.R.id.list);
	}

	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void rowsShowNumberTitleAndHeartAndATapOpensTheLesson() throws Exception {
		ListView list = open(1);
		// Position 2 is the third lesson, numbered 3.
		View row = row(list, 2);
		assertEquals("3", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Booking a flight", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
		assertEquals(R.drawable.dislike_gray, shadowOf(((ImageView) row.findViewById(R.id.check)).getDrawable()).getCreatedFromResId());

		list.performItemClick(row, 2, 2);
		Intent lesson = shadowOf(main).getNextStartedActivity();
		assertEquals(audioList2.class.getName(), lesson.getComponent().getClassName());
		assertEquals("3", lesson.getStringExtra("id"));
		// Type "2" comes from menu item 1 and is passed along with the id.
		assertEquals("2", lesson.getStringExtra("type"));
	}

	@Test
	public void theHeartTogglesTheFavourite() throws Exception {
		ListView list = open(0);
		DatabaseHandler db = Host.database();
		row(list, 1).findViewById(R.id.check).performClick();
		assertEquals("1u", db.getLike("2", "Level2").get(0).getLike());
		// The Like row stores the lesson title as lyric and its type as author.
		assertEquals("The weather", db.getAll("", "Like").get(0).getLyric());
		assertEquals("1", db.getAll("", "Like").get(0).getAuthor());
		// A fresh view is built so the icon shows the new like value, not the one bound before.
		View row = row(list, 1);
		assertEquals(R.drawable.ic_my_places, shadowOf(((ImageView) row.findViewById(R.id.check)).getDrawable()).getCreatedFromResId());

		row.findViewById(R.id.check).performClick();
		assertEquals("0u", db.getLike("2", "Level2").get(0).getLike());
		assertEquals(0, db.getAll("", "Like").size());
	}
}
