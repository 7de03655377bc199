/*
 * Shows one conversation lesson: its name and a list of audio lines read from the local database,
 * where clicking a line plays a saved file or, when none exists and the device is online, streams
 * the URL while a background task saves it to the same path. A click guard blocks new clicks until
 * the file is found or the download task ends, which also keeps the shared filename field fixed
 * while that task reads it. Leaving by the home button or back key pauses playback and, for some
 * numeric ids, shows a fullscreen ad, polling every three seconds if it has not loaded yet. A
 * banner ad is loaded into its own layout at start.
 */
package info.androidhive.englishListening;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.androidhive.englishListening.model.Content;
import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class conversationAudio4 extends Activity implements View.OnClickListener,
		View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener {
	private String id;
	private ListView list;
	private Button play_full;
	private SeekBar seekBarFull;
	/**
	 * isruning lets onPrepared start playback and is only ever cleared, by stopAudio; CheckDown is
	 * the click guard, false while a line is being fetched.
	 */
	private Boolean isruning = true, CheckDown = true;
	private TextView story;
	private ActionBar actionBar;
	private ArrayList<NavDrawerItemList> navDrawerItems;
	private MediaPlayer mediaPlayer;
	private Boolean connect;
	private String base_filename, filename;
	private InterstitialAd adInterstitial;
	private static String ADMOD_FULLSCREEN = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Static and volatile, so the polling thread sees updates made on the main thread.
	 * flag_quangcao becomes 1 once the fullscreen ad has shown; flag_tai_quangcao becomes 1 once
	 * it has loaded. Both are reset in onCreate.
	 */
	private static volatile int flag_quangcao = 0, flag_tai_quangcao = 0;
	private static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/1111111111";
	private AdView adView;
	LinearLayout layout_ad;
	/**
	 * Created on the main thread, so runnables posted from the polling thread run there.
	 */
	private Handler check_hien_quangcao = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convesation4);

		Intent myIntent = getIntent(); // gets the previously created intent
		story = (TextView) findViewById(R.id.story);

		actionBar = getActionBar();
		actionBar.setIcon(R.drawable.home);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// The flags are static and outlive earlier screens, so a new screen starts with no ad
		// shown and none loaded.
		flag_quangcao = 0;
		flag_tai_quangcao = 0;
		initAdFullscreen();
		intAdd();
		// The id must be numeric, since the exit handlers parse it with Integer.parseInt.
		id = myIntent.getStringExtra("id");
		String typeAudio = myIntent.getStringExtra("type");
		actionBar.setTitle(typeAudio);
		// folder where downloaded audio is stored
		base_filename = Environment.getExternalStorageDirectory() + "/"
				+ this.getResources().getString(R.string.app_name)
				+ "/listen/conversation";

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);

		connect = isNetworkConnected();
		ArrayList<Content> tam = new ArrayList<Content>();

		list = (ListView) findViewById(android.R.id.list);
		navDrawerItems = new ArrayList<NavDrawerItemList>();
		// get database
		DatabaseHandler content = new DatabaseHandler(this);
		try {
			content.createDataBase();
		} catch (IOException e1) {
			throw new Error("Unable to create database");
		}
		try {
			content.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// The first row supplies both the story name and the JSON for the lines, so an empty
		// result fails at get(0).
		tam = content.getConversation4(id);
		story.setText(tam.get(0).getName()); // set name of story
		// build data
		String contentJson = tam.get(0).getQuiz();
		Log.d("gia tri cua chu mi laf", contentJson);
		NavDrawerItemList nav;
		JSONObject reader;

		// lap doi tuong

		try {
			reader = new JSONObject(contentJson);

			int k = 0;
			// Keys are read as data1 to dataN, with N the key count; for id "7", k = 0 reads data1
			// and gives row id "7_0". A missing key throws JSONException, which ends the loop and
			// keeps the items already built.
			for (k = 0; k < reader.length(); k++) {
				nav = new NavDrawerItemList();
				// set id
				nav.setRow_id(id + "_" + k);
				// set name
				nav.setName(reader.getJSONObject("data" + String.valueOf(k + 1))
						.getString("conv"));
				// set title
				nav.setTitle(reader.getJSONObject("data" + String.valueOf(k + 1))
						.getString("nomal")); // set url to get title
				navDrawerItems.add(nav);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ConversationAdapterAudio bindingData = new ConversationAdapterAudio(
				conversationAudio4.this, navDrawerItems);
		list.setAdapter(bindingData);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if (CheckDown) {
					CheckDown = false;

					Log.d("gia tri url laf", navDrawerItems.get(position)
							.getRow_id());
					// The row id is the file name, so each line is saved once, e.g.
					// .../listen/conversation/7_0.
					filename = Environment.getExternalStorageDirectory() + "/"
							+ getResources().getString(R.string.app_name)
							+ "/listen/conversation/"
							+ navDrawerItems.get(position).getRow_id();
					try {
						// checkFile also sets CheckDown back to true when the file exists,
						// reopening clicks at once.
						if (checkFile(filename)) {
							ini(filename);
						} else {
							if (connect) {
								Toast.makeText(conversationAudio4.this,
										"Downloading", Toast.LENGTH_LONG)
										.show();
								// Streaming starts right away from the URL, while the task saves
								// the same URL to filename for later offline playback.
								ini(navDrawerItems.get(position).getTitle());

								new DownloadFileFromURL()
										.execute(navDrawerItems.get(position)
												.getTitle());
							} else {
								// Nothing is fetched, so the guard is reopened here.
								CheckDown = true;
								Toast.makeText(conversationAudio4.this,
										"Your need connect to the internet",
										Toast.LENGTH_LONG).show();

							}
						}

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	

	@Override
	public void onPrepared(MediaPlayer mp) {
		
		// After stopAudio, a prepare that completes late does not start playback.
		if (isruning) {
			mp.start();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Checked once in onCreate; later changes in connectivity are not seen by the click handler.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		if (ni == null || !ni.isConnected()) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	/**
	 * reset returns the player to idle so a new data source can be set even while another track is
	 * playing or preparing. prepareAsync returns at once, and onPrepared starts playback when
	 * ready.
	 */
	public void ini(String urlAudio) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

		try {

			mediaPlayer.reset();

			mediaPlayer.setDataSource(urlAudio);

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both branches pause, and a failure pauses again.
	 */
	public void stopAudio() {
		isruning = false;
		try {
			if (mediaPlayer.isPlaying()) {

				mediaPlayer.pause();

			} else {

				mediaPlayer.pause();
				
			}

		} catch (Exception e) {
			mediaPlayer.pause();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopAudio only pauses, so the player is released here.
		mediaPlayer.release();
	}

	public Boolean checkFile(String filename) {
		Boolean check = false;
		File file = new File(filename);
		if (file.exists()) {
			CheckDown = true;
			check = true;
		}
		return check;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean check = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			stopAudio();
			onBackPressed();

			// Home button rule: ids below 20 show the ad when even, 20 to 29 always, 30 and up
			// when even; e.g. 12 and 25 show it, 13 does not.
			if (Integer.parseInt(id) < 20) {
				if ((Integer.parseInt(id) % 2) == 0) {
					display_money();
				}
			} else if (Integer.parseInt(id) < 30) {

				display_money();

			} else {
				if ((Integer.parseInt(id) % 2) == 0) {
					display_money();
				}
			}
			break;

		default:
			// If we got here, the user's action was not recognized.
			// Invoke the superclass to handle it.
			check = super.onOptionsItemSelected(item);

			break;

		}
		return check;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A held key repeats; only its first press is handled.
			if (event.getRepeatCount() > 0)
				return true;
			stopAudio();
			// Back key rule differs from the home button for ids below 20, which need a multiple
			// of 3: 12 shows the ad, 14 does not, while 25 and 32 do.
			if (Integer.parseInt(id) < 20) {
				if ((Integer.parseInt(id) % 3) == 0) {
					display_money();
				}
			} else if (Integer.parseInt(id) < 30) {

				display_money();

			} else {
				if ((Integer.parseInt(id) % 2) == 0) {
					display_money();
				}
			}
			
			onBackPressed();
			// Back is handled here, so the superclass does not handle it again on key-up.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the fullscreen ad at most once per screen; after flag_quangcao becomes 1, calls do
	 * nothing.
	 */
	public void display_money() {
		Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
		if (flag_quangcao == 0) {
			display_quangcao();
		}
	}

	/**
	 * The listener is set after loadAd is called, and flag_tai_quangcao is only set from its
	 * onAdLoaded.
	 */
	public void initAdFullscreen() {
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		adInterstitial.loadAd(new AdRequest.Builder().build());

		adInterstitial.setAdListener(new StartAdFullscreenListener());
		Log.d("sajkfhsjkfajfsahgfshajgfsjahf",
				String.valueOf(flag_tai_quangcao));
	}

	// quang cao full man hinh
	class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			// Loaded is confirmed again on the instance before display_quangcao may call show.
			if (adInterstitial != null) {
				if (adInterstitial.isLoaded()) {

					flag_tai_quangcao = 1;
				}
			}
		}
	}

	/**
	 * Not loaded yet: each call starts its own polling thread, and each thread ends once any of
	 * them has shown the ad.
	 */
	public void display_quangcao() {

		if (flag_tai_quangcao == 1) {

			adInterstitial.show();
			flag_quangcao = 1;
		} else {
			check_quangcao();

		}

	}

	// polls every 3 seconds until the fullscreen ad has been shown
	private void check_quangcao() {
		// The worker thread only sleeps and posts; display_quangcao touches the ad and must run on
		// the main thread, so it goes through the handler. The loop ends when flag_quangcao
		// becomes 1 or when this screen is destroyed.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Checked before every sleep, so a thread runs at least three seconds after the ad
				// shows or the screen closes.
				while (flag_quangcao == 0 && !isDestroyed()) {

					try {
						Thread.sleep(3000);
						check_hien_quangcao.post(new Runnable() {

							@Override
							public void run() {
								// Checked again on the main thread, so display_quangcao never
								// starts a new poller from here.
								if (flag_tai_quangcao == 1) {
									display_quangcao();
								}
							}
						});
					} catch (Exception e) {
					}

				}

			}
		}).start();
	}

	// adview
	private void intAdd() {
		layout_ad = (LinearLayout) findViewById(R.id.admodLayout);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID_BANNER);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// An AdView can have only one parent, so it is detached from any current parent
				// before being added to layout_ad.
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				if (parentViewGroup != null) {
					parentViewGroup.removeAllViews();
				}

				layout_ad.addView(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Don't forget to remove the AdView from its parent
				// ViewGroup
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				if (parentViewGroup != null) {
					parentViewGroup.removeAllViews();
				}
				// Re-attempt to load the ad
				adView.loadAd(new AdRequest.Builder().build());
			}

		});

	}

	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Always returns an empty string; onPostExecute does not read it.
			String result = new String();
			String f_url = params[0];
			// Reads the shared filename set by the click that started this task; an existing file
			// means nothing is downloaded.
			File file = new File(filename);
			if (!file.exists()) {

				int count;
				InputStream input = null;
				OutputStream output = null;
				try {
					if (f_url != null && !f_url.isEmpty()) {
						URL url = new URL(f_url);
						System.out.println(url.toString());
						URLConnection conection = url.openConnection();
						// This connection only gives the content length; the data comes from a
						// second connection opened by openStream.
						conection.connect();
						// getting file length
						int lenghtOfFile = conection.getContentLength();

						// input stream to read file - with 8k buffer
						input = new BufferedInputStream(
								url.openStream(), 8192);

						File folder = new File(base_filename);
						// Creates the conversation folder and its parents if missing; the file
						// path is inside it.
						folder.mkdirs();

						System.out.println(folder.toString());
						// Output stream to write file
						output = new FileOutputStream(filename);
						System.out.println(filename);
						byte data[] = new byte[1024];

						long total = 0;

						while ((count = input.read(data)) != -1) {
							total += count;
							// publishing the progress....
							// After this onProgressUpdate will be called
							publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0));

							// writing data to file
							output.write(data, 0, count);
						}

						// flushing output
						output.flush();

						// closing streams
						output.close();
						input.close();
					}

				} catch (Exception e) {
					Log.d("loi roi ffffffffffffffffffffffffffff", "loi chi roi");
					Log.e("Error: ", e.getMessage());
					try {
						if (output != null)
							output.close();
						if (input != null)
							input.close();
					} catch (IOException ignored) {
					}
					// A part of the file is not kept, so the next click streams it again.
					new File(filename).delete();
				}

			}

			return result;
		}

		protected void onProgressUpdate(String... progress) {

			// The value is ignored; clicks stay blocked while data arrives.
			CheckDown = false;
		}

		// download finished, allow the next item click
		@Override
		protected void onPostExecute(String file_url) {
			// Runs after success or failure, so clicks always reopen when the task ends.
			CheckDown = true;
		}

	}
}
