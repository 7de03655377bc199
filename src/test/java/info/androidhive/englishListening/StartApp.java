package info.androidhive.englishListening;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher does (README: mvn -q test -Dtest=StartApp),
 * follows LoadingActivity to MainActivity and prints what the main screen shows. Not part of the
 * plain test run: its name does not end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		Intent next = shadowOf(loading).getNextStartedActivity();
		// Waits up to 300 rounds of 20 ms, about 6 s. Each round sleeps real time for background
		// work and advances the main looper for posted delays.
		for (int i = 0; next == null && i < 300; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			next = shadowOf(loading).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + main.getTitle());
		ListAdapter rows = ((ListView) main.findViewById(android.R.id.list)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			NavDrawerItemList row = (NavDrawerItemList) rows.getItem(i);
			// A row counts as liked when its Like value starts with "1".
			System.out.println(row.getRow_id() + ". " + row.getName() + ("1".equals(row.getLike().substring(0, 1)) ? "  (liked)" : ""));
		}
	}
}
