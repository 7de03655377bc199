/*
 * Plays one listening lesson and shows its text. onCreate reads the level code and lesson id from
 * the launching Intent and from the shared Global state, loads the lesson row through
 * DatabaseHandler, fills the title, lyric, quiz and answer views, and passes the decoded audio URL
 * to ini. ini prepares MediaPlayer asynchronously, from a saved file under external storage if one
 * exists and otherwise from the network. onPrepared starts playback and the once-a-second seek bar
 * updater. Next and previous change the position in Global and restart the activity through
 * reloadPage. Back and home may show an interstitial ad, coordinated through two static flags, and
 * DownloadFileFromURL saves the audio and updates the lesson's like value.
 */
package info.androidhive.englishListening;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class audioList2 extends Activity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
	/**
	 * Banner ad unit id, used only by intAdd.
	 */
	private static final String AD_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView adView;
	/**
	 * Interstitial ad unit id, used only by initAdFullscreen.
	 */
	private static String ADMOD_FULLSCREEN = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	private InterstitialAd adInterstitial;
	/**
	 * flag_quangcao becomes 1 once the interstitial has been shown, which blocks further shows and
	 * ends the polling thread. flag_tai_quangcao becomes 1 when the interstitial has loaded. Both
	 * are static, so they outlive one instance and are reset in onCreate, and volatile because the
	 * polling thread in check_quangcao reads them off the main thread.
	 */
	private static volatile int flag_quangcao = 0, flag_tai_quangcao = 0;
	private ImageButton buttonPlayPause;
	private SeekBar seekBarProgress;
	private ImageButton buttonDownload, buttonNext, buttonPrev, buttonRepeat;

	private Button showContent, showQuiz, showAns, showPanner, showMedia;

	private RelativeLayout show_content1, show_content2, show_content3;
	private LinearLayout music, audio_layout;
	TextView longAudio, longCurrentAudio, quiz, ans, lyric, title, time;

	/**
	 * status mirrors the repeat (looping) toggle; buffer becomes true only in onPrepared, and the
	 * play button does nothing until then. The isShow flags track which text panels are expanded.
	 */
	private Boolean status = false, buffer = false, isShowPanner = false, isShowContent = false, isShowQuiz = false, isShowAns = false, checkLoad = false, isShowMedia = false;
	private MediaPlayer mediaPlayer;
	/**
	 * Decoded stream URL of the lesson; it also feeds the downloader. It stays null if decoding
	 * throws.
	 */
	public String editTextSongURL;
	/**
	 * Set in onPrepared and used as the divisor for the seek bar percentage and the seek position.
	 */
	private int mediaFileLengthInMilliseconds;
	/**
	 * Starts as the level code "0"–"3" from the Intent and is overwritten in place with the table
	 * name ("Level1" etc.) once the file is found saved or a download finishes.
	 */
	private String type;
	private String typeLevel;
	private String position;
	private int size;
	/**
	 * Network state is sampled once in onCreate and never refreshed, so later checks see the state
	 * at start-up.
	 */
	private Boolean connect;
	/**
	 * filename is base_filename with the position appended and no separator, so lesson 5 of Easy
	 * is the file ".../listen/easy5" beside the folder ".../listen/easy".
	 */
	private String filename, base_filename;
	private ActionBar actionBar;
	/**
	 * Keeps the original level code for the ad parity checks, because type may have been replaced
	 * by a table name.
	 */
	private String type_click;
	LinearLayout layout_ad;

	ProgressBar progress_download; 
	ProgressDialog pDialog;

	/**
	 * Main-thread handler that runs the seek bar updates; onDestroy clears its queue.
	 */
	private final Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global global = ((Global) getApplicationContext());

		setContentView(R.layout.result);
		actionBar = getActionBar();
        // The static ad flags are reset so that this new instance can show an interstitial again.
        flag_quangcao = 0;
        flag_tai_quangcao = 0;
        initAdFullscreen();
		actionBar.setIcon(R.drawable.home);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
        // connect must be set before ini runs below, since ini uses it to choose the data source.
        connect = isNetworkConnected();
        intAdd();
		// Views are bound here because the lesson data below is written into them.
		initView();

		Intent myIntent = getIntent(); // gets the previously created intent
		String idList = myIntent.getStringExtra("id");
		type = myIntent.getStringExtra("type");
        type_click = type;
        Log.d("gia tri cua chu mi day", global.get_position().toString());
		// After next or previous, reloadPage restarts with the original Intent, whose "id" is
		// stale, so the position kept in Global wins. Example: opened at id "4", next sets Global
		// to "5", and on restart this branch keeps 5. Otherwise the Intent id is stored.
		if (global.get_nextOrPrev() && !"0".equals(global.get_position())) {

		} else {
			global.set_position(idList);
		}

		typeLevel = type;

		position = idList;
		// The level code picks the title and storage paths. Any other code leaves both paths
		// unset.
		switch (type) {
		case "0":
			global.setTitle("Easy");
			base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/easy";
			filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/easy" + global.get_position();
			break;
		case "1":
			global.setTitle("Medium");
			base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/medium";
			filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/medium" + global.get_position();
			break;
		case "2":
			global.setTitle("Difficult");
			base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/difficult";
			filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/difficult" + global.get_position();
			break;
		case "3":
			global.setTitle("Short Stories");
			base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/story";
			filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/story" + global.get_position();
			break;

		default:
			break;

		}

		// A failure to create the database becomes an Error that stops the activity; an open
		// failure is rethrown unchanged.
		DatabaseHandler list = new DatabaseHandler(this);
		try {
			list.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}

		try {
			list.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		ArrayList<Content> tam = new ArrayList<Content>();
		// Each level code selects the query argument for getAll and the table whose row count
		// becomes the upper bound for the next button.
		if (type.contains("0")) {
			tam = list.getAll(global.get_position(), "five");
			global.set_size(list.sizeOfTable("Level1"));
		} else if (type.contains("1")) {
			tam = list.getAll(global.get_position(), "six");
			global.set_size(list.sizeOfTable("Level2"));
		} else if (type.contains("2")) {
			tam = list.getAll(global.get_position(), "seven");
			global.set_size(list.sizeOfTable("Level3"));
		} else if (type.contains("3")) {
			tam = list.getAll(global.get_position(), "eight");
			global.set_size(list.sizeOfTable("Story"));
		}

		try {

			// The audio URL is kept encoded in the author field. It is decoded with MyCipher and
			// then has one base prefix replaced with another. On any exception the URL stays null
			// and ini cannot stream.
			editTextSongURL = MyCipher.decodeFile(tam.get(0).getAuthor());
            editTextSongURL = editTextSongURL.replace("http://oldaudio.example/files/", "http://newaudio.example/files/");

            Log.d("khfkjfhkjfasjkfhsajkfjaksfhjkasf", editTextSongURL);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Only the first returned row is used.
		title.setText(tam.get(0).getName());
        Log.d("khfkjfhkjfasjkfhsajkfjaksfhjkasf", tam.get(0).getName());
		lyric.setText((Html.fromHtml(tam.get(0).getLyric())));
        Log.d("khfkjfhkjfasjkfhsajkfjaksfhjkasf", tam.get(0).getLyric());
		// A quiz or answer of "0" means the lesson has none, so its whole section is hidden
		// instead of filled.
		if ("0".equals(tam.get(0).getQuiz())) {
			show_content2.setVisibility(View.GONE);
		} else {
			show_content2.setVisibility(View.VISIBLE);
			quiz.setText(Html.fromHtml(tam.get(0).getQuiz()));
		}
        Log.d("khfkjfhkjfasjkfhsajkfjaksfhjkasf", tam.get(0).getQuiz());
		if ("0".equals(tam.get(0).getAns())) {
			show_content3.setVisibility(View.GONE);
		} else {
			show_content3.setVisibility(View.VISIBLE);
			ans.setText(Html.fromHtml(tam.get(0).getAns()));
		}
        Log.d("khfkjfhkjfasjkfhsajkfjaksfhjkasf", tam.get(0).getAns());
		actionBar.setTitle(global.getTitle());
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);

		// A saved file found on start marks the lesson's like value as downloaded, the same way
		// onPostExecute does, and shows the download bar as full. type is turned into a table name
		// for getLike and update.
		if ((checkFile(filename))) {

			switch (type) {
			case "0":
				type = "Level1";
				break;
			case "1":
				type = "Level2";
				break;
			case "2":
				type = "Level3";
				break;
			case "3":
				type = "Story";
				break;

			default:
				break;
			}
			
			// Keeps the first character and appends "i": "1" becomes "1i" and "0i" stays "0i". The
			// value needs at least one character for substring(0, 1).
			String Like = list.getLike(global.get_position(), type).get(0).getLike().substring(0, 1) + "i";
			list.update(Integer.parseInt(global.get_position()), Like, type);

			progress_download.setProgress(100);
		}
        Log.d("khfkjfhkjfasjkfhsajkfjaksfhjkasf", "hehe toi day roi");
		// Errors from ini are only logged. buffer then stays false, so the play button has no
		// effect.
		try {
			ini(editTextSongURL);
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

	/**
	 * reset returns the player to its idle state so that it can be configured again. The source
	 * order is the saved file, then the URL if the device was online at start. With no source,
	 * prepareAsync throws IllegalStateException, which is caught here.
	 */
	public void ini(String urlAudio) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		try {

			mediaPlayer.reset();
			if (checkFile(filename)) {
				mediaPlayer.setDataSource(filename);
			} else {
				if (connect) {
					mediaPlayer.setDataSource(urlAudio);
                    Toast.makeText(this, "Please wait. Buffering...", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
				}
			}

			// The prepared listener is registered before prepareAsync so that the callback cannot
			// be missed.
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
	 * display() needs the text views bound, so it runs after them. The seek bar works in percent:
	 * its max is 99 and its values come from primarySeekBarProgressUpdater and onBufferingUpdate.
	 */
	private void initView() {

		show_content1 = (RelativeLayout) findViewById(R.id.show_content1);
		show_content2 = (RelativeLayout) findViewById(R.id.show_content2);
		show_content3 = (RelativeLayout) findViewById(R.id.show_content3);

		title = (TextView) findViewById(R.id.title1);
		lyric = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		quiz = (TextView) findViewById(R.id.contentQuiz);
		ans = (TextView) findViewById(R.id.contentAnswer);

		longAudio = (TextView) findViewById(R.id.longAudio);
		longCurrentAudio = (TextView) findViewById(R.id.longCurrentAudio);
		display();

		buttonPlayPause = (ImageButton) findViewById(R.id.btn_play);
		buttonPlayPause.setOnClickListener(this);
		buttonNext = (ImageButton) findViewById(R.id.btn_next);
		buttonNext.setOnClickListener(this);
		buttonPrev = (ImageButton) findViewById(R.id.btn_pre);
		buttonPrev.setOnClickListener(this);

		showContent = (Button) findViewById(R.id.showContent);
		showContent.setOnClickListener(this);
		showQuiz = (Button) findViewById(R.id.showQuiz);
		showQuiz.setOnClickListener(this);
		showAns = (Button) findViewById(R.id.showAns);
		showAns.setOnClickListener(this);
		buttonRepeat = (ImageButton) findViewById(R.id.btn_repeat);
		buttonRepeat.setOnClickListener(this);
		buttonDownload = (ImageButton) findViewById(R.id.btn_download);
		buttonDownload.setOnClickListener(this);
		seekBarProgress = (SeekBar) findViewById(R.id.seekBar1);
		seekBarProgress.setMax(99);
		seekBarProgress.setOnTouchListener(this);
		showMedia = (Button) findViewById(R.id.showMedia);
		showMedia.setOnClickListener(this);

		// The player controls start hidden, and only showMedia expands them. The download bar runs
		// from 0 to 100 percent.
		audio_layout = (LinearLayout) findViewById(R.id.audio_layout);
		audio_layout.setVisibility(View.GONE);
		progress_download = (ProgressBar) findViewById(R.id.progress_load_audio);
		progress_download.setVisibility(View.VISIBLE);
		progress_download.setProgress(0);
		progress_download.setMax(100);
	}


	/**
	 * Progress is position divided by length times 100; for example 30000 of 120000 ms gives 25.
	 * The method posts itself again after 1000 ms only while playing, so a pause ends the chain
	 * and the next start begins a new one.
	 */
	private void primarySeekBarProgressUpdater() {
		seekBarProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); 

		setProgressText("current");
		if (mediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();
				}
			};
			handler.postDelayed(notification, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		Global global = ((Global) getApplicationContext());
		// Local and streamed audio use the same toggle, and both need buffer set by onPrepared.
		// Streaming also needs the network state sampled at start.
		if (v.getId() == R.id.btn_play) {
			if (checkFile(filename)) {
				if (buffer) {
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
						buttonPlayPause.setImageResource(R.drawable.pause1);
						primarySeekBarProgressUpdater();
					}

					else {
						mediaPlayer.pause();
						buttonPlayPause.setImageResource(R.drawable.play1);
					}
				}

			} else {
				if (connect) {
					if (buffer) {
						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();
							buttonPlayPause.setImageResource(R.drawable.pause1);
							primarySeekBarProgressUpdater();
						}

						else {
							mediaPlayer.pause();
							buttonPlayPause.setImageResource(R.drawable.play1);
						}
					}
				} else {
					Toast.makeText(this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
				}
			}
		}

		else if (v.getId() == R.id.btn_next) {
			global.set_nextOrPrev(true);
			if (Integer.parseInt(global.get_position()) < global.get_size()) {

				global.set_position(String.valueOf(Integer.parseInt(global.get_position()) + 1));

			}

			stopAudio();
			reloadPage();

		}

		else if (v.getId() == R.id.btn_pre) {
			global.set_nextOrPrev(true);
			// The lower bound is 1; at position 1 the page reloads on the same lesson.
			if (Integer.parseInt(global.get_position()) > 1) {

				global.set_position(String.valueOf(Integer.parseInt(global.get_position()) - 1));

			}

			stopAudio();
			reloadPage();
		}

		else if (v.getId() == R.id.showContent) {
			if (!isShowContent) {
				isShowContent = true;
				global.setShowContent(true);
				expand_view(lyric);
			} else {
				isShowContent = false;
				global.setShowContent(false);
				collapse_view(lyric);
			}

		} else if (v.getId() == R.id.showQuiz) {
			if (!isShowQuiz) {
				isShowQuiz = true;
				global.setShowQuiz(true);
				expand_view(quiz);
			} else {
				isShowQuiz = false;
				global.setShowQuiz(false);
				collapse_view(quiz);
			}

		} else if (v.getId() == R.id.showAns) {
			if (!isShowAns) {
				isShowAns = true;
				global.setShowAns(true);
				expand_view(ans);
			} else {
				isShowAns = false;
				global.setShowAns(false);
				collapse_view(ans);
			}

		} else if (v.getId() == R.id.btn_repeat) {
			// The repeat button switches MediaPlayer looping; the gray icon shows that looping is
			// on.
			if (status) {
				status = false;
				mediaPlayer.setLooping(false);
				buttonRepeat.setImageResource(R.drawable.repeat1);
			} else {
				status = true;
				mediaPlayer.setLooping(true);
				buttonRepeat.setImageResource(R.drawable.repeat1_gray);
			}

		} else if (v.getId() == R.id.btn_download) {
			// An existing file only fills the progress bar. Otherwise the download runs on an
			// AsyncTask, and connect is checked first.
			File file = new File(filename);
			if (file.exists()) {
				progress_download.setProgress(100);
			} else {
				if (connect) {
                    Toast.makeText(this, "Please wait", Toast.LENGTH_LONG).show();
					new DownloadFileFromURL().execute(editTextSongURL);
				} else {
					Toast.makeText(this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.getId() == R.id.showMedia) {
			// The media panel state is kept only in this instance, unlike the text panels.
			if (!isShowMedia) {
				isShowMedia = true;
				audioList2.expand_view(audio_layout);
			} else {
				isShowMedia = false;
				audioList2.collapse_view(audio_layout);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A seek is applied only while playing. Position equals length divided by 100, times
		// progress: 180000 ms gives 1800 per step, and progress 50 seeks to 90000. Returning false
		// lets the SeekBar still handle the touch and move its thumb.
		if (v.getId() == R.id.seekBar1) {
			if (mediaPlayer.isPlaying()) {
				SeekBar sb = (SeekBar) v;
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
				mediaPlayer.seekTo(playPositionInMillisecconds);
			}

		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// Only the icon is reset; the seek bar updater has already stopped because isPlaying is
		// false.
		buttonPlayPause.setImageResource(R.drawable.play1);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// The buffered percent from MediaPlayer is shown as the seek bar's secondary progress.
		seekBarProgress.setSecondaryProgress(percent);

	}

	/**
	 * Finishes and restarts with the same Intent without animation, so onCreate rebuilds
	 * everything for the position now held in Global.
	 */
	protected void reloadPage() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);

		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A held key repeats; only its first press is handled.
			if (event.getRepeatCount() > 0)
				return true;
			// Leaving clears the next/previous mark, so the next opening uses its Intent id.
			// Levels 0–2 try an ad at even positions and level 3 at multiples of 3; position 6
			// qualifies for all, position 4 only for levels 0–2.
			Global global = ((Global) getApplicationContext());
            global.set_nextOrPrev(false);
            if (type_click.equals("2")) {
                if (Integer.parseInt(global.get_position()) % 2 == 0) {
                    display_money();
                }
            } else if (type_click.equals("0")) {
                if (Integer.parseInt(global.get_position()) % 2 == 0) {
                    display_money();
                }
            } else if (type_click.equals("1")) {
                if (Integer.parseInt(global.get_position()) % 2 == 0) {
                    display_money();
                }
            } else if (type_click.equals("3")) {
                if (Integer.parseInt(global.get_position()) % 3 == 0) {
                    display_money();
                }
            }
			stopAudio();
			onBackPressed();
			// Back is handled here, so the superclass does not handle it again on key-up.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports whether a network is active and connected at the moment of the call.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Global global = ((Global) getApplicationContext());

		switch (item.getItemId()) {
		case android.R.id.home:
			// The position is reset to "0" before the parity checks, so they parse 0, and 0 % 2
			// and 0 % 3 are both 0. An ad is therefore attempted for every level code from home,
			// and the next opening uses its Intent id.
			global.set_position("0");
			stopAudio();
            if (type_click.equals("2")) {
                if (Integer.parseInt(global.get_position()) % 2 == 0) {
                    display_money();
                }
            } else if (type_click.equals("0")) {
                if (Integer.parseInt(global.get_position()) % 2 == 0) {
                    display_money();
                }
            } else if (type_click.equals("1")) {
                if (Integer.parseInt(global.get_position()) % 2 == 0) {
                    display_money();
                }
            } else if (type_click.equals("3")) {
                if (Integer.parseInt(global.get_position()) % 3 == 0) {
                    display_money();
                }
            }
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Copies the panel states saved in Global into the local flags and view visibility, so a
	 * reloaded page opens with the same panels expanded.
	 */
	private void display() {
		Global global = ((Global) getApplicationContext());
		if (global.isShowQuiz()) {
			isShowQuiz = true;
			quiz.setVisibility(View.VISIBLE);
		} else {
			isShowQuiz = false;
			quiz.setVisibility(View.GONE);
		}

		if (global.isShowContent()) {
			isShowContent = true;
			lyric.setVisibility(View.VISIBLE);
		} else {
			isShowContent = false;
			lyric.setVisibility(View.GONE);
		}

		if (global.isShowAns()) {
			isShowAns = true;
			ans.setVisibility(View.VISIBLE);
		} else {
			isShowAns = false;
			ans.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
        // isruning is false once stopAudio has run, so audio that finishes preparing after the
        // user leaves is not started.
        if (isruning) {
            mp.start();
            setProgressText("duration");
            buttonPlayPause.setImageResource(R.drawable.pause1);
            // The length is known only after preparation, and the seek bar math reads it from
            // here. Each prepared lesson increments the song count in Global, and buffer now
            // enables the play button.
            mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
            Global global = ((Global) getApplicationContext());
            global.setCountSong(global.getCountSong() + 1);
            buffer = true;
            primarySeekBarProgressUpdater();
        }
	}

    /**
     * Cleared by stopAudio and never set again in this instance; the instance started by
     * reloadPage begins with it true.
     */
    private boolean isruning = true;
	/**
	 * Pauses playback. When the player is not playing, it also finishes the activity, so callers
	 * that do not finish it themselves still close the screen.
	 */
	public void stopAudio() {
        isruning = false;
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.pause();
				finish();
			}
		} catch (Exception e) {
			mediaPlayer.pause();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopAudio only pauses, so the player is released here; the updater that reads it stops
		// first.
		handler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
	}

	/**
	 * Splits milliseconds into minutes and seconds with zero padding; 125000 ms gives "02:05". The
	 * type argument chooses which label is written.
	 */
	protected void setProgressText(String type) {
		
		int currentInMillis = mediaPlayer.getCurrentPosition();
		int durationInMillis = mediaPlayer.getDuration();
		
		int currentHours = currentInMillis / (3600 * 1000);
		int currentMint = ((currentInMillis % (3600 * 1000)) / (60 * 1000));
		int currentSec = currentInMillis % (60 * 1000) / 1000;
		
		int durationHours = durationInMillis / (3600 * 1000);
		int durationMint = ((durationInMillis % (3600 * 1000)) / (60 * 1000));
		int durationSec = durationInMillis % (60 * 1000) / 1000;
		
		String sec_current = String.valueOf(currentSec);
		String min_current = String.valueOf(currentMint);
		String sec_duration = String.valueOf(durationSec);
		String min_duration = String.valueOf(durationMint);
		
		// Adding the char '0' to a String concatenates, because the other operand is a String.
		if (currentSec < 10)
			sec_current = '0' + sec_current;
		if (currentMint < 10)
			min_current = '0' + min_current;
		
		
		if (durationSec < 10)
			sec_duration = '0' + sec_duration;
		if (durationMint < 10)
			min_duration = '0' + min_duration;
		
		
		switch (type) {
		case "current":
			longCurrentAudio.setText(min_current + ':' + sec_current);
			break;
		case "duration":
			longAudio.setText(min_duration + ':' + sec_duration);
			break;
		default:
			break;
		}
	}

	/**
	 * Measures the content height, then grows the view from height 0 in proportion to the
	 * animation time. At the end the height is set to WRAP_CONTENT so that later content changes
	 * still resize it. The duration is one millisecond per dp: 300 px at density 2 gives 150 ms.
	 */
	public static void expand_view(final View v) {
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int targtetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}

		};

		animation.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(animation);

	}

	/**
	 * Shrinks from the current measured height and sets GONE at the end. The last height is not
	 * restored, because expand_view resets it to 0 before growing. The duration follows the same
	 * one-millisecond-per-dp rule.
	 */
	public static void collapse_view(final View v) {

		final int initialHeight = v.getMeasuredHeight();

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(animation);

	}

	/**
	 * A lesson counts as saved only if its file exists. The download's catch branch deletes
	 * partial files so that this test holds.
	 */
	public Boolean checkFile(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Once flag_quangcao is 1, later back or home presses do nothing here until a new onCreate
     * resets the flag.
     */
    public void display_money(){
        Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
        if (flag_quangcao == 0) {
            display_quangcao();
        }
    }

    /**
     * Loading starts in onCreate so the ad may be ready by the time the user leaves. The listener
     * only records readiness in flag_tai_quangcao.
     */
    public void initAdFullscreen() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequestInterstitial);
        adInterstitial.setAdListener(new audioList2.StartAdFullscreenListener());
        Log.d("sajkfhsjkfajfsahgfshajgfsjahf", String.valueOf(flag_tai_quangcao));
    }

    /**
     * Shows the ad if it has loaded; otherwise it starts a polling thread, and each call made
     * before the load starts its own thread.
     */
    public void display_quangcao() {
        if (flag_tai_quangcao == 1) {
            adInterstitial.show();
            flag_quangcao = 1;
        } else {
            check_quangcao();
        }
    }

    private Handler check_hien_quangcao = new Handler();

    // Polls every 3 seconds until the interstitial has loaded, then shows it
    private void check_quangcao(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when flag_quangcao becomes 1, which happens when
                // display_quangcao shows the ad, or when this screen is destroyed. Each attempt is
                // posted to the main thread, because ad calls happen there.
                while (flag_quangcao == 0 && !isDestroyed()){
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
                    } catch (Exception e){

                    }
                }
            }
        }).start();
    }

    /**
     * The banner is attached to layout_ad only after it loads. It is first removed from any
     * parent, because a view can have only one. A failed load is requested again at once.
     */
    private void intAdd() {

        layout_ad = (LinearLayout) findViewById(R.id.admodLayout1);

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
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
                adView.loadAd(new AdRequest.Builder().build());
            }

        });
    }

    /**
     * Sets the loaded flag only after isLoaded confirms it, and display_quangcao and the poller
     * read that flag.
     */
    class StartAdFullscreenListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (adInterstitial != null && adInterstitial.isLoaded()) {
                flag_tai_quangcao = 1;
            }
        }
    }


	/**
	 * Copies the audio at the given URL to filename on a background thread. It reports percent
	 * progress to progress_download on the main thread and marks the lesson as downloaded in
	 * onPostExecute.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// Download Music File from Internet
		@SuppressWarnings("null")
		@Override
		protected String doInBackground(String... params) {
			String result = new String();
			int count;
			InputStream input = null;
			OutputStream output = null;
			String get = params[0];
			File file = new File(filename);
			// If the file already exists, nothing is fetched and the result is the empty string.
			if (!file.exists()) {
				if (get != null && get != "")

					try {
						URL url = new URL(get);
						System.out.println(url.toString());
						URLConnection conection = url.openConnection();
						conection.connect();
						// The reported length can be -1 when the server sends none, and the
						// progress expression below handles that.
						int lenghtOfFile = conection.getContentLength();
						input = new BufferedInputStream(url.openStream(), 8192);
						File folder = new File(base_filename);
						// Creates the level folder; the audio file itself is written beside it
						// under filename.
						folder.mkdirs();
						System.out.println(folder.toString());
						output = new FileOutputStream(filename);
						System.out.println(filename);

						// Reads in 1 KB chunks and publishes progress after each chunk.
						byte data[] = new byte[1024];

						long total = 0;

						while ((count = input.read(data)) != -1) {
							total += count;
							// total is a long so total * 100 does not overflow on large files. For
							// example, 512000 of 1024000 bytes gives 50. With no length (-1 or 0) it
							// stays 0.
							publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0));
							output.write(data, 0, count);
						}

						output.flush();

						output.close();
						input.close();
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
						// A part of the file is not kept, so it is not taken for a saved one.
						new File(filename).delete();
					}

			}

			return result;
		}

		// While Downloading Music File
		protected void onProgressUpdate(String... progress) {
			// Set progress percentage to the progress bar
			progress_download.setProgress(Integer.parseInt(progress[0]));
		}

		// Once Music File is downloaded
		@Override
		protected void onPostExecute(String file_url) {
			// A failed download left no file, so the lesson is not marked as saved.
			if (!checkFile(filename)) {
				return;
			}
			// Reached only when a file exists at filename.
			progress_download.setProgress(100);
			Global global = ((Global) getApplicationContext());

			DatabaseHandler likeDatabase = new DatabaseHandler(audioList2.this);
			try {
				likeDatabase.createDataBase();
			} catch (IOException e) {
				throw new Error("Unable to create database");
			}

			try {
				likeDatabase.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			// When onCreate already replaced type with a table name, no case matches and the name
			// is kept.
			switch (type) {
			case "0":
				type = "Level1";
				break;
			case "1":
				type = "Level2";
				break;
			case "2":
				type = "Level3";
				break;
			case "3":
				type = "Story";
				break;

			default:
				break;
			}
			// The like value of this lesson is read from the level's table and rewritten below.
			String Like = likeDatabase.getLike(global.get_position(), type).get(0).getLike();
			// A one-character like value gets "i" after it. A longer value keeps its first
			// character and sets the second to "i".
			if (Like.length() == 1) {
				Like = Like + "i";
				likeDatabase.update(Integer.parseInt(global.get_position()), Like, type);
			} else {
				Like = Like.substring(0, 1) + "i";
				likeDatabase.update(Integer.parseInt(global.get_position()), Like, type);
			}
			Toast.makeText(audioList2.this, "Finished Download", Toast.LENGTH_LONG).show();
		}

	}
}
