/*
 * Robolectric tests of the conversation screens: listing by level, showing the story and one row
 * per line, playing the whole conversation or a single line, and saving a line or the whole audio
 * under the conversation folder. Lines come from the Conversation table's Content column as JSON,
 * with a conv text and a nomal URL per entry. serveConversation rewrites these to point at a local
 * server. Created players are collected in creation order. players.get(0) is the line player, and
 * players.get(1) is the whole-conversation player where both exist.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
	/**
	 * Four bytes, so a fully saved line can be recognised by its length and told apart from the
	 * three bytes that Host.saved writes.
	 */
	private static final byte[] AUDIO = {4, 5, 6, 7};
	/**
	 * Initialised per test instance, so each test sees only the players it created.
	 */
	private final List<MediaPlayer> players = Host.players();

	/**
	 * Every screen gets the same type extra; idling after setup runs the screen's posted work
	 * before the test inspects it.
	 */
	private <T extends Activity> ActivityController<T> start(Class<T> screen, String id) {
		Intent intent = new Intent(Host.app(), screen).putExtra("id", id).putExtra("type", "Saying hello");
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		Host.idle();
		return controller;
	}

	private <T extends Activity> T open(Class<T> screen, String id) {
		return start(screen, id).get();
	}

	/** Points conversation 1's lines, or its whole audio, at a server of the test's. */
	private String serveConversation(String column) throws Exception {
		return serveConversation(column, Host.serve(AUDIO, 200));
	}

	/**
	 * Audio gets one URL for the whole conversation. Any other column gets a two-line JSON object:
	 * data1 points at server/1_1.mp3 and data2 at server/1_2.mp3. Only row 1 is changed.
	 */
	private String serveConversation(String column, String server) throws Exception {
		ContentValues values = new ContentValues();
		values.put(column, "Audio".equals(column) ? server + "/conv1.mp3"
				: "{\"data1\":{\"conv\":\"A: Hello\",\"nomal\":\"" + server + "/1_1.mp3\"},\"data2\":{\"conv\":\"B: Hi\",\"nomal\":\"" + server + "/1_2.mp3\"}}");
		Host.database().getWritableDatabase().update("Conversation", values, "rowid = ?", new String[] {"1"});
		return server;
	}

	/**
	 * Builds the row's view and clicks it as a user would, then idles so the work the click posts
	 * is run.
	 */
	private void tap(Activity screen, int line) {
		ListView list = screen.findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(line, null, list), line, line);
		Host.idle();
	}

	@Test
	public void eachLevelListsItsConversationsAndATapOpensOne() throws Exception {
		Host.offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] first = {"Saying hello", "Ordering food", "At the doctor", "A business call"};
		// Menu item level+1 opens that level, so item 2 is level 1. The expected id is 1 for level
		// 1 and level+1 otherwise: 3, 4 and 5 for levels 2 to 4.
		for (int level = 1; level <= 4; level++) {
			shadowOf(main).clickMenuItem(level + 1);
			Host.idle();
			tap(main, 0);
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(conversationAudio.class.getName(), opened.getComponent().getClassName());
			assertEquals(first[level - 1], opened.getStringExtra("type"));
			assertEquals(String.valueOf(level == 1 ? 1 : level + 1), opened.getStringExtra("id"));
		}
	}

	@Test
	public void showsTheStoryAndOneRowPerLineAndHidesAStoryOfZero() {
		Host.offline();
		conversationAudio screen = open(conversationAudio.class, "1");
		assertEquals("Two friends meet in the street.", ((TextView) screen.findViewById(R.id.story)).getText().toString());
		ListView list = screen.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("B: Fine, thanks. And you?", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.subtitle)).getText().toString());

		screen = open(conversationAudio.class, "2");
		// Conversation 2's story is zero, so its view is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.story).getVisibility());
	}

	@Test
	public void playAllPlaysAndPausesTheWholeConversationAndLeavingReleasesThePlayers() {
		// Only this URL is made decodable, so the whole-conversation playback is what starts on
		// open.
		Host.playable("http://newaudio.example/files/conv1.mp3");
		ActivityController<conversationAudio> controller = start(conversationAudio.class, "1");
		conversationAudio screen = controller.get();
		MediaPlayer all = players.get(1);
		assertTrue(all.isPlaying());
		screen.findViewById(R.id.play_all).performClick();
		assertFalse(all.isPlaying());
		assertEquals(R.drawable.play1, shadowOf(((ImageButton) screen.findViewById(R.id.play_all)).getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.play_all).performClick();
		assertTrue(all.isPlaying());

		// State END on both players shows that leaving the screen released them.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(all).getState());
	}

	@Test
	public void aTappedLinePlaysItsSavedFileOrStreamsAndSavesIt() throws Exception {
		Host.playable("http://newaudio.example/files/conv1.mp3");
		// Saved files are named by the 0-based row, while URLs count from 1. So row 1 has a saved
		// file, and row 0 streams 1_1.mp3 and is saved as conversation/1_0.
		File saved = Host.saved("conversation/1_1");
		Host.playable(saved.getPath());
		String server = serveConversation("Content");
		Host.playable(server + "/1_1.mp3");
		conversationAudio screen = open(conversationAudio.class, "1");
		tap(screen, 1);
		assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());

		tap(screen, 0);
		assertEquals(DataSource.toDataSource(server + "/1_1.mp3"), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
		File line = new File(Host.folder() + "conversation/1_0");
		// The save runs off the main thread: the file appears first and reaches four bytes only
		// when it is complete.
		Host.waitFor(line::exists);
		Host.waitFor(() -> line.length() == AUDIO.length);
	}

	@Test
	public void aLineStillSavingWhenASavedOneIsTappedGoesToItsOwnFile() throws Exception {
		// arrived shows that the first line's request reached the server; gate holds back its
		// answer until after the second tap.
		CountDownLatch arrived = new CountDownLatch(1);
		CountDownLatch gate = new CountDownLatch(1);
		serveConversation("Content", Host.serve(AUDIO, arrived, gate));
		File saved = Host.saved("conversation/1_1");
		conversationAudio screen = open(conversationAudio.class, "1");
		tap(screen, 0);
		assertTrue(arrived.await(5, TimeUnit.SECONDS));
		tap(screen, 1);
		gate.countDown();
		File line = new File(Host.folder() + "conversation/1_0");
		Host.waitFor(() -> line.length() == AUDIO.length);
		// Row 1's file still holds its three original bytes, so the pending download for row 0 did
		// not write into it.
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aLineDownloadCutShortLeavesNoFileOnEachConversationScreen() throws Exception {
		// Tasks run synchronously, so the file check right after the tap sees the finished, failed
		// task.
		Host.tasksInline();
		serveConversation("Content", Host.serveCutShort());
		for (Class<? extends Activity> screenClass : List.of(conversationAudio.class, conversationAudio4.class, conversationAudioGooglePlay.class)) {
			tap(open(screenClass, "1"), 0);
			// A download that was cut short must leave no conversation/1_0 file behind on any of
			// the three screens.
			assertFalse(screenClass.getSimpleName(), new File(Host.folder() + "conversation/1_0").exists());
			assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void offlineAnUnsavedLineLeavesTheSavedOnesPlayable() throws Exception {
		Host.offline();
		File saved = Host.saved("conversation/1_0");
		Host.playable(saved.getPath());
		// Only row 0 has a file. Row 1 needs the network and gets the toast, and afterwards row 0
		// still plays from its file.
		Activity screen = open(conversationAudioGooglePlay.class, "1");
		tap(screen, 1);
		assertEquals("Your need connect to the internet", ShadowToast.getTextOfLatestToast());
		tap(screen, 0);
		assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void theDownloadButtonSavesTheWholeConversation() throws Exception {
		serveConversation("Audio");
		conversationAudio screen = open(conversationAudio.class, "1");
		screen.findViewById(R.id.btn_download).performClick();
		File whole = new File(Host.folder() + "conversation/1");
		// Waits until the progress bar is hidden and the file exists, then compares its bytes with
		// what was served.
		Host.waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE && whole.exists());
		assertArrayEquals(AUDIO, Files.readAllBytes(whole.toPath()));
	}

	@Test
	public void theOtherConversationScreensPlayASavedLineOrStreamAndSaveIt() throws Exception {
		String server = serveConversation("Content");
		Host.playable(server + "/1_2.mp3");
		File saved = Host.saved("conversation/1_0");
		Host.playable(saved.getPath());
		for (Class<? extends Activity> screenClass : List.of(conversationAudio4.class, conversationAudioGooglePlay.class)) {
			// Clearing the list and deleting 1_1 on each pass puts the line player back at index 0
			// and leaves row 1 unsaved.
			players.clear();
			new File(Host.folder() + "conversation/1_1").delete();
			Activity screen = open(screenClass, "1");
			assertEquals(2, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
			tap(screen, 0);
			assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(players.get(0)).getDataSource());
			assertTrue(players.get(0).isPlaying());

			tap(screen, 1);
			assertEquals(DataSource.toDataSource(server + "/1_2.mp3"), shadowOf(players.get(0)).getDataSource());
			assertTrue(players.get(0).isPlaying());
			File line = new File(Host.folder() + "conversation/1_1");
			Host.waitFor(() -> line.length() == AUDIO.length);
		}
		// conversationAudio4 also shows the story text.
		assertEquals("Two friends meet in the street.", ((TextView) open(conversationAudio4.class, "1").findViewById(R.id.story)).getText().toString());
	}
}
