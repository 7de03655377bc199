package info.androidhive.englishListening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Test
	public void theAdStepsRunAgainstTheStandInThatNeverFillsAnAd() {
		Host.offline();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(2);
		Host.idle();
		assertTrue(Host.app().get_load3());

		Intent intent = new Intent(Host.app(), conversationAudio.class).putExtra("id", "3").putExtra("type", "Ordering food");
		conversationAudio screen = Robolectric.buildActivity(conversationAudio.class, intent).setup().get();
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.admodLayout)).getChildCount());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
