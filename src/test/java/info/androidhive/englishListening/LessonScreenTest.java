/*
 * Drives the audioList2 lesson screen under Robolectric through its text, player controls,
 * saved-file and download paths, lesson stepping, show/hide choices and exit. Each test prepares
 * Host first: it may go offline, register a playable address, save a file or serve a body. It then
 * opens the screen with an intent that carries a lesson id and type "1". The first MediaPlayer in
 * Host.players() is taken as the lesson's player.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonScreenTest {
	private static final String STREAM = "http://newaudio.example/files/medium1.mp3";
	/**
	 * JUnit makes a new instance for every test, so this list is read again in each one.
	 */
	private final List<MediaPlayer> players = Host.players();

	private audioList2 open(String id) {
		return open(new Intent(Host.app(), audioList2.class).putExtra("id", id).putExtra("type", "1"));
	}

	/**
	 * setup() runs create, start and resume for the intent, and Host.idle() runs before the screen
	 * is handed back to the test.
	 */
	private audioList2 open(Intent intent) {
		audioList2 lesson = Robolectric.buildActivity(audioList2.class, intent).setup().get();
		Host.idle();
		return lesson;
	}

	/**
	 * Returns the resource id the button's current drawable was made from, through Robolectric's
	 * drawable shadow, so a test can tell which icon the screen last set.
	 */
	private int drawn(audioList2 lesson, int button) {
		return shadowOf(((ImageButton) lesson.findViewById(button)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTitleTextQuizAndAnswerAndHidesAQuizOfZero() {
		Host.offline();
		audioList2 lesson = open("1");
		assertEquals("Medium", lesson.getActionBar().getTitle());
		assertEquals("A day at school", ((TextView) lesson.findViewById(R.id.title1)).getText().toString());
		assertEquals("Tom goes to school by bus every morning.", ((TextView) lesson.findViewById(R.id.content)).getText().toString().trim());
		assertEquals("How does Tom go to school?", ((TextView) lesson.findViewById(R.id.contentQuiz)).getText().toString().trim());
		assertEquals(View.VISIBLE, lesson.findViewById(R.id.show_content3).getVisibility());

		// Lesson 2 is the case where both show_content2 and show_content3 end up GONE.
		lesson = open("2");
		assertEquals(View.GONE, lesson.findViewById(R.id.show_content2).getVisibility());
		assertEquals(View.GONE, lesson.findViewById(R.id.show_content3).getVisibility());
	}

	@Test
	public void playsPausesRepeatsAndSeeksTheDecodedStream() {
		Host.playable(STREAM);
		audioList2 lesson = open("1");
		MediaPlayer player = players.get(0);
		// The source must be exactly STREAM, and the player is already playing with the pause1
		// icon before any click.
		assertEquals(DataSource.toDataSource(STREAM), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.pause1, drawn(lesson, R.id.btn_play));

		// Each btn_play click flips between paused, showing play1, and playing.
		lesson.findViewById(R.id.btn_play).performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play1, drawn(lesson, R.id.btn_play));
		lesson.findViewById(R.id.btn_play).performClick();
		assertTrue(player.isPlaying());

		// btn_repeat toggles looping, and while looping the button shows repeat1_gray.
		lesson.findViewById(R.id.btn_repeat).performClick();
		assertTrue(player.isLooping());
		assertEquals(R.drawable.repeat1_gray, drawn(lesson, R.id.btn_repeat));
		lesson.findViewById(R.id.btn_repeat).performClick();
		assertFalse(player.isLooping());

		SeekBar seekBar = lesson.findViewById(R.id.seekBar1);
		seekBar.setProgress(50);
		// The seek is sent as an ACTION_UP touch straight to onTouch; obtain takes down time,
		// event time, action, x, y and meta state. With the bar at 50, the player is expected at
		// 30000 ms after Host.idle().
		lesson.onTouch(seekBar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.idle();
		assertEquals(30000, player.getCurrentPosition());
	}

	@Test
	public void aSavedFileIsPlayedInPlaceOfTheStreamAndMarksTheLesson() throws Exception {
		File saved = Host.saved("medium1");
		Host.playable(saved.getPath());
		audioList2 lesson = open("1");
		// With a saved medium1, the source is that file's path instead of STREAM, the load bar
		// reads 100 and the like value of Level2 row 1 becomes "0i".
		assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
		assertEquals(100, ((ProgressBar) lesson.findViewById(R.id.progress_load_audio)).getProgress());
		assertEquals("0i", Host.database().getLike("1", "Level2").get(0).getLike());
	}

	@Test
	public void nextAndPreviousMoveWithinTheTableAndStopAtItsEnds() {
		Host.offline();
		audioList2 lesson = open("3");
		// From lesson 3, next leaves the position at "3" and finishes the screen.
		lesson.findViewById(R.id.btn_next).performClick();
		assertEquals("3", Host.app().get_position());
		assertTrue(lesson.isFinishing());

		// The intent started by the finished screen is opened as the next screen.
		lesson = open(shadowOf(lesson).getNextStartedActivity());
		lesson.findViewById(R.id.btn_pre).performClick();
		lesson = open(shadowOf(lesson).getNextStartedActivity());
		assertEquals("The weather", ((TextView) lesson.findViewById(R.id.title1)).getText().toString());

		// Two more btn_pre presses on this screen leave the position at "1".
		lesson.findViewById(R.id.btn_pre).performClick();
		lesson.findViewById(R.id.btn_pre).performClick();
		assertEquals("1", Host.app().get_position());
	}

	/** Points lesson 2's audio at address. */
	private DatabaseHandler lesson2At(String address) throws Exception {
		DatabaseHandler db = Host.database();
		ContentValues values = new ContentValues();
		// The column holds the MyCipher.encodeFile form, not the plain address.
		values.put("AudioURL", MyCipher.encodeFile(address + "/medium2.mp3"));
		// Only the row with rowid 2 changes, and the returned handler lets the caller read that
		// row's like value later.
		db.getWritableDatabase().update("Level2", values, "rowid = ?", new String[] {"2"});
		return db;
	}

	@Test
	public void downloadSavesTheAudioWithProgressAndMarksTheLesson() throws Exception {
		// The last byte is nonzero, so a file cut short or left zero-filled fails the byte
		// comparison.
		byte[] audio = new byte[5000];
		audio[4999] = 7;
		DatabaseHandler db = lesson2At(Host.serve(audio, 200));

		audioList2 lesson = open("2");
		lesson.findViewById(R.id.btn_download).performClick();
		File file = new File(Host.folder() + "medium2");
		// The test waits for the like value to become "0i", and only then compares the bytes and
		// the progress of 100.
		Host.waitFor(() -> "0i".equals(db.getLike("2", "Level2").get(0).getLike()));
		assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
		assertEquals(100, ((ProgressBar) lesson.findViewById(R.id.progress_load_audio)).getProgress());
	}

	@Test
	public void aDownloadCutShortLeavesNoFileAndTheLessonUnmarked() throws Exception {
		Host.tasksInline();
		DatabaseHandler db = lesson2At(Host.serveCutShort());
		audioList2 lesson = open("2");
		lesson.findViewById(R.id.btn_download).performClick();
		Host.idle();
		// A body cut short must leave no medium2 file, keep the like value at "0" and raise no
		// "Finished Download" toast.
		assertFalse(new File(Host.folder() + "medium2").exists());
		assertEquals("0", db.getLike("2", "Level2").get(0).getLike());
		assertNotEquals("Finished Download", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showAndHideChoicesCarryOverToTheNextLesson() {
		Host.offline();
		audioList2 lesson = open("1");
		assertEquals(View.GONE, lesson.findViewById(R.id.content).getVisibility());
		// One showContent click turns the content on, and two showQuiz clicks turn the quiz on and
		// back off.
		lesson.findViewById(R.id.showContent).performClick();
		lesson.findViewById(R.id.showQuiz).performClick();
		lesson.findViewById(R.id.showQuiz).performClick();
		assertTrue(Host.app().isShowContent());

		// The choices live on Host.app(), so lesson 2 opens with the content shown and the quiz
		// hidden without any clicks.
		lesson = open("2");
		assertEquals(View.VISIBLE, lesson.findViewById(R.id.content).getVisibility());
		assertEquals(View.GONE, lesson.findViewById(R.id.contentQuiz).getVisibility());
	}

	@Test
	public void backAndHomeLeaveTheLessonAndItsPlayerIsReleased() {
		Host.offline();
		// The screen is built through a controller instead of open(), so the test can call
		// destroy() itself.
		ActivityController<audioList2> screen = Robolectric.buildActivity(audioList2.class,
				new Intent(Host.app(), audioList2.class).putExtra("id", "2").putExtra("type", "1")).setup();
		audioList2 lesson = screen.get();
		lesson.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(lesson.isFinishing());
		screen.destroy();
		// After destroy, the player must be in Robolectric's END state, the state a released
		// MediaPlayer reaches.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

		lesson = open("1");
		// The home item must be handled and must finish the screen as well.
		assertTrue(shadowOf(lesson).clickMenuItem(android.R.id.home));
		assertTrue(lesson.isFinishing());
	}
}
