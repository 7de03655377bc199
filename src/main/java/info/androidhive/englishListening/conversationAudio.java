/*
 * Shows one conversation lesson, plays its audio and downloads that audio for offline use, with
 * banner and interstitial ads around it. onCreate reads the row for the intent's "id" from the
 * database and turns its JSON into list rows. It wires two players: mediaPlayerAll for the whole
 * conversation and mediaPlayer for single rows. Audio plays from external storage when a file is
 * present, and otherwise streams while DownloadFileFromURL saves a copy. The CheckDown flag, the
 * shared filename field and the Global click flag tie the click handlers to the download task.
 * Leaving the screen stops playback and may show the interstitial.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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

/**
 * The activity is the prepared listener for both players; its own completion, buffering, touch and
 * click callbacks do nothing.
 */
public class conversationAudio extends Activity implements View.OnClickListener,
		View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener {
	// KHAI BAO QUANG CAO
	private static final String AD_UNIT_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID";
	private AdView adView;

	// ADMOD FULLSCREEN
	private static String ADMOD_FULLSCREEN = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	// cho quang cao ở đây
	private static volatile int flag_quangcao;
	/**
	 * Both flags are static and volatile because a polling thread reads them. The second becomes 1
	 * once the interstitial has loaded, and the first becomes 1 once it has been shown.
	 */
	private static volatile int flag_tai_quangcao;

	// định nghĩa biến của listview
	private ArrayList<NavDrawerItemList> navDrawerItems;
	// ActionBar
	private ActionBar actionBar;
	private InterstitialAd adInterstitial;

	LinearLayout layout_ad;

	// biến này sẽ xác định được là mediaplayer có đang ở trong vòng lặp
	private Boolean isruning = true;
	// biến này xác định file có chưa down
	private Boolean CheckDown = true;

	/**
	 * mediaPlayer plays one row at a time and mediaPlayerAll plays the whole conversation; each
	 * click handler pauses the other player first.
	 */
	private MediaPlayer mediaPlayer, mediaPlayerAll;
	private TextView story;
	private ImageButton play_all, btn_download;
	private SeekBar seekBarProgress;

	// file dưới địa phương
	private String filename, filename_all;
	/**
	 * Every download is written into this folder. Whole-conversation files are named by content
	 * id, and row files by row id.
	 */
	private String base_filename;
	private ProgressBar progressBar;

	private Boolean connect;
	private ArrayList<Content> tam;
	private String id;
	private ListView list;
	private Global global;

	/**
	 * Duration of mediaPlayerAll, set in onPrepared; it is the divisor for the seek bar percent.
	 */
	private int mediaFileLengthInMilliseconds;

	private Handler check_hien_quangcao = new Handler();
	/**
	 * Runs the repeating seek bar refresh; onDestroy clears its queue.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_layout);

		Intent myIntent = getIntent();

		// The application object carries the is_all_click flag, which tells the download task
		// which button started it.
		global = (Global) getApplicationContext();

		// khoi tạo action var
		actionBar = getActionBar();
		actionBar.setIcon(R.drawable.home);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		// khai báo cờ để cho quảng cáo, 1 là ở home
		flag_quangcao = 0;
		flag_tai_quangcao = 0;

		initAdFullscreen();
		intAdd();

		String typeAudio;

		// lấy id để biết là bắt đầu từ 1 cái gì đó được add vào
		id = myIntent.getStringExtra("id");
		typeAudio = myIntent.getStringExtra("type");

		actionBar.setTitle(typeAudio);

		base_filename = Environment.getExternalStorageDirectory() + "/"
				+ this.getResources().getString(R.string.app_name)
				+ "/listen/conversation";

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);

		// Connectivity is read once here, and every click handler uses this stored value.
		connect = isNetworkConnected();

		tam = new ArrayList<Content>();
		list = (ListView) this.findViewById(android.R.id.list);
		play_all = (ImageButton) findViewById(R.id.play_all);
		seekBarProgress = (SeekBar) findViewById(R.id.seekBar1);

		btn_download = (ImageButton) findViewById(R.id.btn_download);
		story = (TextView) findViewById(R.id.story);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		navDrawerItems = new ArrayList<NavDrawerItemList>();

		DatabaseHandler content = new DatabaseHandler(this);

		try {
			// An IOException while copying or creating the database becomes an Error, which ends
			// the activity's start.
			content.createDataBase();
		} catch (IOException e1) {
			throw new Error("Unable to create database");
		}
		try {
			content.openDataBase();

		} catch (SQLException sqle) {
			throw sqle;
		}

		// lay thong tin listen trong database
		tam = content.getConversation(id);

		// Only the first result row is used. Its quiz field holds keys data1 to dataN, each with
		// "conv" and "nomal". With three keys, k runs 0 to 2, reads data1 to data3 and gives row
		// ids "id_0" to "id_2". A missing key throws and ends the loop, keeping the rows built so
		// far.
		String contentJson = tam.get(0).getQuiz();
		JSONObject reader;
		try {
			reader = new JSONObject(contentJson);
			for (int k = 0; k < reader.length(); k++) {
				NavDrawerItemList nav = new NavDrawerItemList();
				nav.setRow_id(id + "_" + k);
				nav.setName((reader.getJSONObject("data" + (k + 1))
						.getString("conv")));
				nav.setTitle((reader.getJSONObject("data" + (k + 1))
						.getString("nomal")));
				navDrawerItems.add(nav);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ConversationAdapterAudio bindingData = new ConversationAdapterAudio(
				this, navDrawerItems);
		// A name of "0" means the lesson has no story text, so the view is hidden.
		if (tam.get(0).getName().equals("0")) {
			story.setVisibility(View.GONE);
		} else {
			story.setVisibility(View.VISIBLE);
			story.setText(tam.get(0).getName());
		}

		// ini audio dau vao
		mediaPlayerAll = new MediaPlayer();
		mediaPlayerAll.setOnBufferingUpdateListener(this);
		mediaPlayerAll.setOnCompletionListener(this);
		// The lyric field is the whole-conversation audio URL.
		ini_play_all(tam.get(0).getLyric());

		play_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row player is paused first so the two players never sound together.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}

				if (mediaPlayerAll.isPlaying() == false) {
					play_all.setImageResource(R.drawable.pause1);
					mediaPlayerAll.start();
					primarySeekBarProgressUpdater();
				} else {
					mediaPlayerAll.pause();
					play_all.setImageResource(R.drawable.play1);
				}
			}

		});

		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the download as coming from this button, so onPostExecute hides the
				// progress bar instead of showing a toast.
				global.setIs_all_click(true);
				if (CheckDown) {
					CheckDown = false;
					// Only one download runs at a time. If the file already exists, checkFile
					// restores CheckDown and nothing is fetched.
					filename = Environment.getExternalStorageDirectory() + "/"
							+ conversationAudio.this.getResources().getString(R.string.app_name)
							+ "/listen/conversation/" + tam.get(0).getId();
					if (checkFile(filename) == false) {
						if (connect) {
							progressBar.setVisibility(View.VISIBLE);
							new DownloadFileFromURL()
									.execute(tam.get(0).getLyric());
						} else {
							Toast.makeText(conversationAudio.this,
									"Your need connect to the internet",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

		list.setAdapter(bindingData);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				global.setIs_all_click(false);
				if (mediaPlayerAll.isPlaying()) {
					mediaPlayerAll.pause();
				}
				play_all.setImageResource(R.drawable.play1);
				Log.d("gia tri url laf", navDrawerItems.get(position)
						.getRow_id());

				// Row files are named by row id, such as "12_0" for the first row of lesson 12.
				filename = Environment.getExternalStorageDirectory() + "/"
						+ conversationAudio.this.getResources().getString(R.string.app_name)
						+ "/listen/conversation/"
						+ navDrawerItems.get(position).getRow_id();

				try {

					// A saved file plays locally. Otherwise the title URL is streamed and saved at
					// the same time, but only when no other download is running; a click during a
					// download does nothing.
					if (checkFile(filename) == true) {
						ini(filename);
						CheckDown = true;
					} else {
						if (connect) {
							if (CheckDown) {
								CheckDown = false;
								ini(navDrawerItems.get(position).getTitle());
								Toast.makeText(conversationAudio.this,
										"Downloading", Toast.LENGTH_LONG)
										.show();
								new DownloadFileFromURL()
										.execute(navDrawerItems.get(position)
												.getTitle());
							}
						} else {
							Toast.makeText(conversationAudio.this,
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
		});

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Both players use this callback. The duration is always read from mediaPlayerAll.
		if (isruning) {
			mp.start();
		}

		mediaFileLengthInMilliseconds = mediaPlayerAll.getDuration();
		primarySeekBarProgressUpdater();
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
	 * getActiveNetworkInfo gives null when no network is active.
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
	 * reset clears any earlier source so setDataSource is allowed. prepareAsync returns at once,
	 * and playback starts in onPrepared. The listed exceptions are caught inside, so callers do
	 * not see them from these steps.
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
	 * Both players are paused whatever their state. Clearing isruning stops a pending preparation
	 * from auto-starting.
	 */
	public void stopAudio() {
		isruning = false;
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.pause();
			}

			if (mediaPlayerAll.isPlaying()) {
				mediaPlayerAll.pause();
			} else {
				mediaPlayerAll.pause();
			}
		} catch (Exception ex) {
			mediaPlayer.pause();
			mediaPlayerAll.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopAudio only pauses, so both players are released here; the updater that reads
		// mediaPlayerAll stops first.
		handler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		mediaPlayerAll.release();
	}

	/**
	 * Besides answering, a found file sets CheckDown back to true.
	 */
	public Boolean checkFile(String filename) {
		File file = new File(filename);
		if (file.exists() == true) {
			CheckDown = true;
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			stopAudio();
			onBackPressed();
			// Ads show on leaving for ids below 30 that divide by 3, and for even ids from 30 on.
			// For example, id 12 gives 12 % 3 == 0 and shows the ad, while id 31 is odd and does
			// not. A non-numeric id makes parseInt throw.
			if (Integer.parseInt(id) < 30) {
				if (Integer.parseInt(id) % 3 == 0) {
					display_money();
				}
			} else {
				if (Integer.parseInt(id) % 2 == 0) {
					display_money();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A held key repeats; only its first press is handled.
			if (event.getRepeatCount() > 0)
				return true;
			stopAudio();
			// Back key runs stopAudio, the ad check and onBackPressed.
			if (Integer.parseInt(id) < 30) {
				if (Integer.parseInt(id) % 3 == 0) {
					display_money();
				}
			} else {
				if (Integer.parseInt(id) % 2 == 0) {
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
	 * Nothing happens once an interstitial has been shown on this screen.
	 */
	public void display_money() {
		Log.d("E GIA TRI CUA CHU MI LA", "" + flag_quangcao);
		if (flag_quangcao == 0) {
			display_quangcao();
		}
	}

	// ham xử lý quang cao
	/**
	 * Initiating fullscreen ad.
	 */
	public void initAdFullscreen() {
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		adInterstitial.loadAd(new AdRequest.Builder().build());

		adInterstitial.setAdListener(new StartAdFullscreenListener());
		Log.d("sajkfhsjkfajfsahgfshajgfsjahf", "" + flag_tai_quangcao);
	}

	/**
	 * Call there to display the fullscreen advertising
	 */
	public void display_quangcao() {
		// If the ad is ready it is shown at once; otherwise a polling thread waits for it.
		if (flag_tai_quangcao == 1) {
			adInterstitial.show();
			flag_quangcao = 1;
		} else {
			check_quangcao();
		}
	}

	/**
	 * setting for ad
	 */
	class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			// The loaded flag is set only after isLoaded confirms the ad is ready.
			if (adInterstitial != null && adInterstitial.isLoaded()) {
				flag_tai_quangcao = 1;
			}
		}
	}

	private void check_quangcao() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Polls every 3 s on a background thread. The flag check runs on the UI thread
				// through check_hien_quangcao. The loop ends once flag_quangcao becomes 1 or this
				// screen is destroyed.
				while (flag_quangcao == 0 && !isDestroyed()) {
					try {
						Thread.sleep(3000);
						check_hien_quangcao.post(new Runnable() {
							@Override
							public void run() {
								if (flag_tai_quangcao == 1) {
									display_quangcao();
								}
							}
						});
					} catch (Exception ex) {
					}
				}
			}
		}).start();
	}

	// phần này là để xử lý banner quảng cáo
	private void intAdd() {
		// The banner is added to admodLayout only after it loads.
		layout_ad = (LinearLayout) findViewById(R.id.admodLayout);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID_BANNER);
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// A view can have just one parent, so the banner is detached before it is added.
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				if (parentViewGroup != null) {
					parentViewGroup.removeAllViews();
				}

				layout_ad.addView(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				if (parentViewGroup != null) {
					parentViewGroup.removeAllViews();
				}
				// A failed load is retried at once with a new request.
				adView.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	public void ini_play_all(String urlAudio) {
		// This sets the shared filename to the whole-conversation path. A saved file is preferred,
		// and otherwise the URL is streamed.
		filename = Environment.getExternalStorageDirectory() + "/"
				+ this.getResources().getString(R.string.app_name)
				+ "/listen/conversation/" + tam.get(0).getId();

		try {
			play_all.setImageResource(R.drawable.pause1);

			mediaPlayerAll.reset();
			if (checkFile(filename) == true) {
				mediaPlayerAll.setDataSource(filename);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				mediaPlayerAll.setDataSource(urlAudio);
			}

			mediaPlayerAll.setOnPreparedListener(this);
			// These replace the listeners set in onCreate: completion resets the play icon, and
			// buffering percent fills the secondary progress.
			mediaPlayerAll
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							play_all.setImageResource(R.drawable.play1);
						}
					});

			mediaPlayerAll
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							seekBarProgress.setSecondaryProgress(percent);

						}
					});

			mediaPlayerAll.prepareAsync();

			// prepareAsync has only started, so the bar is hidden before preparation ends.
			progressBar.setVisibility(View.GONE);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Position 30000 of 120000 ms gives 0.25 × 100 = 25 percent. The refresh repeats each second
	 * while playing and stops when paused; play_all starts it again.
	 */
	private void primarySeekBarProgressUpdater() {
		seekBarProgress
				.setProgress((int) (((float) mediaPlayerAll
						.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));

		if (mediaPlayerAll.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();
				}
			};
			handler.postDelayed(notification, 1000);
		}
	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		// The target path is taken when the task is made, so a later row click that reassigns
		// the activity's filename does not change where this task writes.
		private final String filename = conversationAudio.this.filename;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			String result = new String();
			try {
				// With a null or empty URL nothing is written and the empty result counts as
				// success.
				String get = params[0];
				File file = new File(filename);
				if (file.exists() == false) {
					if (get == null || get == "") {
					} else {

						URL url = new URL(get);
						System.out.println(url.toString());

						// This connection is used only for the length; openStream opens the data
						// stream.
						URLConnection conection = url.openConnection();
						conection.connect();

						// getting file length
						int lenghtOfFile = conection.getContentLength();

						input = new BufferedInputStream(
								url.openStream(), 8192);
						File folder = new File(base_filename);

						// The folder is created before the file is opened, since FileOutputStream
						// cannot create folders.
						folder.mkdirs();
						System.out.println(folder.toString());
						output = new FileOutputStream(filename);
						System.out.println(filename);
						// Copies in 1 KB reads until read returns -1.
						byte data[] = new byte[1024];
						long total = 0;

						while ((count = input.read(data)) != -1) {
							total += count;
							// Percent is computed in long before the divide, e.g. total 512000 of
							// 1024000 gives 51200000 / 1024000 = 50. When getContentLength() gives
							// no length (-1 or 0), the progress is 0 and the download goes on.
							publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0));
							output.write(data, 0, count);
						}
						output.flush();
						output.close();
						input.close();
					}
				}
			} catch (Exception e) {
				Log.d("loi roi ffffffffffffffffffffffffffff", "loi chi roi");
				Log.e("Error: ", e.getMessage());
				CheckDown = true;
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}
				// A part of the file is not kept, and a null result tells onPostExecute it failed.
				new File(filename).delete();
				result = null;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Progress only keeps CheckDown false; the percent value is not shown.
			CheckDown = false;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Downloads are allowed again. A whole-conversation download hides the bar, and a row
			// download shows a toast only on success.
			CheckDown = true;
			if (global.getIs_all_click()) {
				progressBar.setVisibility(View.GONE);
			} else if (file_url != null) {
				Toast.makeText(conversationAudio.this, "Finished",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
