/*
 * Robolectric checks of the ad code paths on the conversation and lesson screens. The first test
 * opens a conversation section while offline. It expects the application's third load flag to be
 * set, the ad layout to stay empty, and back to finish the screen. The second test opens five
 * screens and presses back on each, which starts a thread. It then checks that destroying each
 * screen lets that thread end within one shared ten-second budget.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Test
	public void theAdStepsRunAgainstTheStandInThatNeverFillsAnAd() {
		Host.offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu item 2 is Conversation1; idle runs the work it queued on the main looper before the
		// flag is read.
		shadowOf(main).clickMenuItem(2);
		Host.idle();
		assertTrue(Host.app().get_load3());

		Intent intent = new Intent(Host.app(), conversationAudio.class).putExtra("id", "3").putExtra("type", "Ordering food");
		conversationAudio screen = Robolectric.buildActivity(conversationAudio.class, intent).setup().get();
		// Zero children means nothing was added to the ad layout while offline.
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.admodLayout)).getChildCount());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theAdPollingOfEachScreenEndsWhenTheScreenIsDestroyed() throws Exception {
		Host.offline();
		// Players throw on out-of-order calls, so a screen that misuses its player during back or
		// destroy fails here.
		Host.players();
		ContentValues idiom = new ContentValues();
		idiom.put("Name", "Hit the books");
		idiom.put("Detail", "<p>To study hard.</p>");
		Host.database().getWritableDatabase().insert("Idiom", null, idiom);
		Map<String, Set<Thread>> polling = new LinkedHashMap<>();
		for (Class<? extends Activity> screenClass : List.of(Idiom.class, audioList2.class, conversationAudio.class, conversationAudio4.class, conversationAudioGooglePlay.class)) {
			// Only audioList2 takes a lesson id with a numeric type; every other screen gets
			// conversation 3 and its title.
			boolean lesson = screenClass == audioList2.class;
			Intent intent = new Intent(Host.app(), screenClass).putExtra("id", lesson ? "2" : "3").putExtra("type", lesson ? "1" : "Ordering food");
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass, intent).setup();
			// The snapshot is taken after setup, so only threads started by the back press count.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Set<Thread> started = new HashSet<>();
			// Polls up to 100 times at 20 ms, about two seconds, and stops at the first match.
			for (int i = 0; i < 100 && started.isEmpty(); i++) {
				Thread.sleep(20);
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					// A thread counts when one of its frames runs in a nested or anonymous class
					// of the screen, whose names begin with the screen's name and a dollar sign.
					if (!before.contains(thread) && Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith(screenClass.getName() + "$"))) {
						started.add(thread);
					}
				}
			}
			assertFalse(screenClass.getSimpleName(), started.isEmpty());
			screen.destroy();
			polling.put(screenClass.getSimpleName(), started);
		}
		// One deadline for all threads: each join waits only for the time left, but at least 1 ms,
		// because join(0) would wait forever.
		long deadline = System.currentTimeMillis() + 10000;
		for (Map.Entry<String, Set<Thread>> screen : polling.entrySet()) {
			for (Thread thread : screen.getValue()) {
				thread.join(Math.max(1, deadline - System.currentTimeMillis()));
				assertFalse(screen.getKey(), thread.isAlive());
			}
		}
	}
}
