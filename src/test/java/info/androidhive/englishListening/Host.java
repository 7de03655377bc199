package info.androidhive.englishListening;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** What the tests do as the host: the network, the audio that it can decode, a local server. */
final class Host {
	static String folder() {
		// The same folder the app saves to. It ends in "/" because tests append file names to it.
		return Environment.getExternalStorageDirectory() + "/English Listening/listen/";
	}

	static Global app() {
		// The cast holds only while the running application is Global.
		return (Global) RuntimeEnvironment.getApplication();
	}

	/**
	 * Each call gives a new handler, created before it is opened.
	 */
	static DatabaseHandler database() throws IOException {
		DatabaseHandler db = new DatabaseHandler(app());
		db.createDataBase();
		db.openDataBase();
		return db;
	}

	static void offline() {
		// Having no active network is what makes the app see itself as offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void idle() {
		// Runs only main-looper work that is already due. It does not wait for background threads;
		// waitFor does.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds; AsyncTasks run on real background threads. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean held = done.getAsBoolean();
		// Up to 500 rounds of 10 ms, about 5 s. Each round moves the main looper's clock on 10 ms,
		// so posted results and delayed work run.
		for (int i = 0; i < 500 && !held; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			held = done.getAsBoolean();
		}
		assertTrue(held);
	}

	static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		// The array carries the lambda's result out, because a lambda can capture only effectively
		// final locals.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Collects the players that the app makes; like a device's, they throw on a call out of order. */
	static List<MediaPlayer> players() {
		List<MediaPlayer> players = new ArrayList<>();
		// The listener is global, so a later players() call stops the earlier list from growing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(player);
		});
		return players;
	}

	/** Lets the host's player decode this source, a minute long. */
	static void playable(String source) {
		// 60000 ms long with no preparation delay. A source that is not registered fails in the
		// player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	static File saved(String name) throws IOException {
		File file = new File(folder() + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		return file;
	}

	/** Serves body at every path on 127.0.0.1; returns the server's address. */
	static String serve(byte[] body, int status) throws IOException {
		// Port 0 takes a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends a non-200 answer with no body.
			exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (status == 200) out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Like serve, but each answer waits until gate opens; arrived counts the requests that came. */
	static String serve(byte[] body, CountDownLatch arrived, CountDownLatch gate) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Counts before waiting, so the test knows the request is in flight while it is held.
			arrived.countDown();
			try {
				gate.await();
			} catch (InterruptedException e) {
				// An IOException ends the exchange without an answer.
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A server whose connection drops after the first bytes of every answer. */
	static String serveCutShort() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Length 0 means a chunked answer of unknown size, so the client sees it is cut short
			// only when the connection drops.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[2000]);
			exchange.getResponseBody().flush();
			throw new IOException("connection dropped");
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Runs the app's AsyncTasks at once on the calling thread; their results wait for idle(). */
	static void tasksInline() {
		// Task bodies run at once on the caller. onPostExecute still waits on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}
}
