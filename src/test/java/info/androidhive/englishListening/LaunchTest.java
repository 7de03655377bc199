/*
 * Tests of the launch screen. It must start MainActivity and copy the bundled database on first
 * run without replacing it on later runs. It stores the promotion answer from its server in the
 * application object. When the server or the image cannot be reached, it falls back to default
 * text and a default image. launch builds LoadingActivity and waits until it has started an
 * activity.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;

import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private Intent launch() throws Exception {
		// nextStarted polls, because the launch work finishes on background threads.
		return Host.nextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get());
	}

	@Test
	public void firstRunCopiesTheDatabaseAndALaterRunKeepsItsFavourites() throws Exception {
		Host.offline();
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals("0", Host.app().getStartapp());
		DatabaseHandler db = Host.database();
		// Three Level2 rows show that the bundled database was copied.
		assertEquals(3, db.sizeOfTable("Level2"));
		db.insert(2, "The weather", "1");

		// A second launch must keep the database, or the favourite added above would be gone.
		launch();
		assertEquals("The weather", Host.database().getAll("", "Like").get(0).getLyric());
	}

	@Test
	public void onlineWithTheServerUnreachableOpensMainOnceWithTheDefaults() throws Exception {
		// Host.offline is not called, so the screen sees a network but its server cannot be
		// reached.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Host.nextStarted(loading).getComponent().getClassName());
		assertEquals("0", Host.app().getStartapp());
		assertEquals("English Listening", Host.app().get_text_image());
		assertNotNull(Host.app().get_bitmapimage());
	}

	@Test
	public void promotionAnswerIsStoredAndAMissingImageGivesTheDefaults() throws Exception {
		// get without setup leaves onCreate unrun, so only the tasks started below talk to the
		// servers.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).get();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		String image = Host.serve(png.toByteArray(), 200);
		// A one-element JSON array: startapp, title and url go to the application object, and
		// image is fetched from the second server.
		String answer = "[{\"startapp\":\"1\",\"image\":\"" + image + "/a.png\",\"title\":\"Other app\",\"url\":\"http://store/other\"}]";
		loading.new GetInfoFromServer(Host.serve(answer.getBytes(StandardCharsets.UTF_8), 200), loading).execute();
		Host.nextStarted(loading);
		assertEquals("http://store/other", Host.app().get_link());
		assertEquals("1", Host.app().getStartapp());
		assertEquals("Other app", Host.app().get_text_image());
		assertNotNull(Host.app().get_bitmapimage());

		// The same answer, with the image URL pointing at a server that returns 404.
		answer = answer.replace(image, Host.serve(new byte[0], 404));
		AsyncTask<Void, Void, Void> task = loading.new GetInfoFromServer(Host.serve(answer.getBytes(StandardCharsets.UTF_8), 200), loading).execute();
		Host.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		Host.nextStarted(loading);
		assertEquals("English Listening", Host.app().get_text_image());
		assertEquals("0", Host.app().getStartapp());
		assertNotNull(Host.app().get_bitmapimage());
		// Only one activity was started for this answer; a second would mean MainActivity was
		// opened twice.
		assertNull(shadowOf(loading).getNextStartedActivity());
	}
}
