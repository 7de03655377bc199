/*
 * Feeds ImageLoadTaskTotal a served RSS body and checks what it leaves on Host.app(). A good feed
 * must yield the first item's Title, Page and a decoded Image, and a broken one must yield the
 * values asserted afterwards.
 */
package info.androidhive.englishListening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionFeedTest {
	@Test
	public void theFeedsFirstItemReachesGlobalAndABrokenFeedLeavesTheDefaults() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 2x2 PNG is encoded so the Image address serves bytes that a bitmap can be decoded
		// from.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String feed = "<rss><item><Title>Other app</Title><Image>" + Host.serve(png.toByteArray(), 200)
				+ "/a.png</Image><Page>http://store/other</Page></item><item><Title>Second</Title></item></rss>";
		new ImageLoadTaskTotal(Host.serve(feed.getBytes(StandardCharsets.UTF_8), 200), Host.app()).execute();
		// The test waits for the text before it reads the link and the bitmap.
		Host.waitFor(() -> "Other app".equals(Host.app().get_text_image()));
		assertEquals("http://store/other", Host.app().get_link());
		assertNotNull(Host.app().get_bitmapimage());

		// The body is cut off after an open item tag, so the task has no complete feed to read.
		new ImageLoadTaskTotal(Host.serve("<rss><item>".getBytes(StandardCharsets.UTF_8), 200), Host.app()).execute();
		Host.waitFor(() -> "English Listening".equals(Host.app().get_text_image()));
		assertEquals("https://play.google.com/store/apps/details?id=com.example.englishlistening", Host.app().get_link());
	}
}
