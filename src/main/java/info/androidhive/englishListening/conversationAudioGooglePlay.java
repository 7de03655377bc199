/*
 * Shows the audio items of one conversation, read as JSON from the local database, and plays the
 * one the user taps. A saved file on external storage is played when it exists; otherwise the
 * item's URL is streamed while an AsyncTask saves a copy to the same path. CheckDown is shared by
 * the click handler, checkFile and the download task, and it lets only one item start at a time.
 * One MediaPlayer is reset and prepared asynchronously for each tap, starts in onPrepared, is
 * paused on leaving and released in onDestroy. Banner and interstitial ads load in onCreate, and
 * leaving by Back or home may show the interstitial depending on the id.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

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

public class conversationAudioGooglePlay extends Activity implements
	View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener,MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener{
	private ListView list;
	private ArrayList<NavDrawerItemList> navDrawerItems;
	/**
	 * isruning lets onPrepared start playback until stopAudio clears it. connect is the network
	 * state read once in onCreate and not checked again on later taps. CheckDown true means a tap
	 * may start an item.
	 */
	private Boolean isruning = true,connect,
					CheckDown = true;
	/**
	 * filename is the path for the last tapped item, and the download task reads it when it runs.
	 * base_filename is the folder that is created before that file is written.
	 */
	private String filename,base_filename;
	private MediaPlayer mediaPlayer;
	private String id;
	private ActionBar actionBar;
	
	/* quang cao */
	private AdView adView;
	private static final String AD_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // ma quang cao lay cua google
	/**
	 * Both are static volatile because the polling thread in check_quangcao reads them.
	 * flag_tai_quangcao becomes 1 once the interstitial has loaded, and flag_quangcao becomes 1
	 * once it has been shown. onCreate resets both to 0 for each new screen.
	 */
	private static volatile int flag_quangcao,
						flag_tai_quangcao;
	private static String ADMOD_FULLSCREEN = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	private InterstitialAd adInterstitial;
	/**
	 * Created during field setup on the main thread, so anything posted to it runs on that thread.
	 */
	private Handler check_hien_quangcao = new Handler();	
	LinearLayout layout_ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_listerning);
		Intent myIntent = getIntent();
		actionBar = getActionBar();
		actionBar.setIcon(R.drawable.home);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true); 
		
		/* code quang cao */
		flag_quangcao = 0;
		flag_tai_quangcao = 0;
		initAdFullscreen();
		intAdd();
		id = myIntent.getStringExtra("id");
		String typeAudio = myIntent.getStringExtra("type");
		actionBar.setTitle(typeAudio);
		base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/listen/conversation";
		
		// this = activity neu ben trong 1 ham neu doi vi tri khac thi can chuyen this thanh getActivity()
		// con trong activity thi la this
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this); 
		mediaPlayer.setOnCompletionListener(this); 
		
		// Read only here, so a network that appears or drops later does not change which branch a
		// tap takes.
		connect = isNetworkConnected();
		
		list = ( ListView ) findViewById( android.R.id.list );
		navDrawerItems = new ArrayList<NavDrawerItemList>();
		DatabaseHandler content = new DatabaseHandler(this);
		try {
			// A failure here becomes an Error, so startup stops instead of continuing without
			// data.
			content.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			content.openDataBase();
		}catch(SQLException sqle){
			  throw sqle;
		}

		// Only the first row for this id is used. Its quiz text must be a JSON object whose keys
		// are data1, data2 and so on, each holding conv and nomal.
		String contentJson = content.getConversation(id).get(0).getQuiz();
		Log.d("gia tri cua chu mi laf",contentJson);
		try {
			JSONObject reader = new JSONObject(contentJson);
			NavDrawerItemList nav;
			// reader.length() counts the top-level keys. With three keys, k runs 0..2, reads
			// data1..data3 and gives row ids id_0..id_2. If a key is missing, getJSONObject throws
			// and the catch below keeps whatever items were already added.
			for(int k = 0 ;k < reader.length();k ++){				
				nav = new NavDrawerItemList();
				nav.setRow_id(id+"_"+k);
				nav.setName( reader.getJSONObject("data"+String.valueOf(k+1)).getString("conv") );
				nav.setTitle(reader.getJSONObject("data"+String.valueOf(k+1)).getString("nomal"));
				navDrawerItems.add( nav );
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		ConversationAdapterAudio bindingData = new ConversationAdapterAudio(
				this,navDrawerItems);
		list.setAdapter( bindingData );
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long rowId) {
				// CheckDown blocks a second tap until the current item is settled: checkFile sets
				// it back to true when the file exists, the offline branch sets it back, and
				// onPostExecute sets it back after a download.
				if(CheckDown){
					CheckDown = false;
					Log.d("gia tri url laf",navDrawerItems.get(pos).getRow_id());
					// For id "5" and pos 2 this ends in /listen/conversation/5_2, with no
					// extension, so each item maps to one fixed file.
					filename = Environment.getExternalStorageDirectory()+ "/" + getResources().getString(R.string.app_name) + "/listen/conversation/"+ navDrawerItems.get(pos).getRow_id();
					try {
						if (checkFile(filename)) {
							ini(filename);
						} else if (connect) {
							Toast.makeText(conversationAudioGooglePlay.this, "Downloading", Toast.LENGTH_LONG).show();
							// The title holds the nomal URL. It is streamed at once, while the
							// task writes a copy to filename so a later tap on this item plays the
							// local file.
							ini(navDrawerItems.get(pos).getTitle());
							new DownloadFileFromURL().execute(navDrawerItems.get(pos).getTitle());
						} else {
							CheckDown = true;
							Toast.makeText(conversationAudioGooglePlay.this,"Your need connect to the internet",Toast.LENGTH_LONG).show();
						}
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				}
			}
		});
	}
	/* function de chuan bi tieng */	
	// function mac dinh trong interface OnPreparedListener
	@Override
	public void onPrepared(MediaPlayer mp) {
		// After stopAudio, a prepare that finishes late does not start sound.
		if(isruning){mp.start();}
	}
	// ham nay cung thuoc gio chuan bi tuc la ham se cap nhat cac do tre khi giat
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {}
	// ham nay cung thuoc gio chuan bi tuc la ham se xu li khi ket luc khi phat xong
	@Override
	public void onCompletion(MediaPlayer mp) {}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	@Override
	public void onClick(View view) {
	}
	/* function kiem tra ket noi mang*/
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni != null && ni.isConnected()){return true;}// co ket noi mang
		else{return false;}
	}
	/* function khoi tao mediaPlayer  */
	public void ini(String urlAudio) throws IllegalArgumentException,SecurityException, IllegalStateException, IOException{
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(urlAudio);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepareAsync();// chuan bi ngay toi luc lap xong audio
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/* stop audio */
	public void stopAudio() {
		// Every branch pauses, so the player keeps its state until onDestroy releases it.
		isruning = false;
		 try {
	            if (mediaPlayer.isPlaying()) {
	                mediaPlayer.pause();
	            }
	            else{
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
	/* function kiem tra file  */
	public Boolean checkFile(String filename){
		File file = new File(filename);  
		// No download follows a found file, so CheckDown is set back to true here to free the list
		// for the next tap.
		if (file.exists()) {CheckDown = true;return true;}
		else{return false;}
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
			
			// For example, id 12 is under 30 and 12 % 3 == 0, so the ad check runs. Id 31 is odd,
			// so it does not. Id 40 is even, so it does. parseInt throws on a non-numeric id.
			if(Integer.parseInt(id) < 30){
				if(Integer.parseInt(id)%3==0){display_money();}
			}else{if(Integer.parseInt(id)%2==0){display_money();}}
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK )
	    {
			// A held key repeats; only its first press is handled.
			if (event.getRepeatCount() > 0)
				return true;
			stopAudio();
			// This is the same rule as the home button, but here the ad check runs before
			// onBackPressed.
			if(Integer.parseInt(id) < 30){
				if(Integer.parseInt(id)%3==0){display_money();}
			}else{if(Integer.parseInt(id)%2==0){display_money();}}
			onBackPressed();
			// Back is handled here, so the superclass does not handle it again on key-up.
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void display_money(){
		Log.d("E GIA TRI CUA CHU MI LA",String.valueOf(flag_quangcao));
		// Once flag_quangcao is 1, later calls do nothing, so the interstitial is shown at most
		// once per screen.
		if(flag_quangcao == 0 ){display_quangcao();}
	}
	/* code quang cao */
	public void initAdFullscreen(){
		adInterstitial = new InterstitialAd(conversationAudioGooglePlay.this);
		adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);// id quang cao
		AdRequest.Builder builder = new AdRequest.Builder();
		adInterstitial.loadAd(builder.build());
		// The listener is attached right after loadAd, and its onAdLoaded is what sets
		// flag_tai_quangcao.
		adInterstitial.setAdListener(new StartAdFullscreenListener());
		Log.d("sajkfhsjkfajfsahgfshajgfsjahf", String.valueOf(flag_tai_quangcao));
	}
	public void display_quangcao(){
		// If the ad has not loaded yet, the work passes to the polling thread, which calls back
		// here once loading is done.
		if(flag_tai_quangcao == 1){
			adInterstitial.show();
			flag_quangcao = 1;
		}else{
			check_quangcao();
		}
	}
	class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			// The flag is set only when the ad reports itself loaded, so show() is not reached for
			// an unloaded ad.
			if (adInterstitial != null && adInterstitial.isLoaded()) {
				flag_tai_quangcao = 1;
			}
		}
	}
	// polls every 3 seconds until the interstitial has loaded, then shows it
	private void check_quangcao(){

        // Sleeping happens off the main thread, while the flag check and show are posted to the
        // main-thread handler.
        new Thread(new Runnable() {
            public void run() {
                // The loop ends after display_quangcao has shown the ad and set flag_quangcao
                // to 1, or once this screen is destroyed.
                while(flag_quangcao == 0 && !isDestroyed()){
                    try {
                        Thread.sleep(3000);

                        // Each wake-up posts one check. Once the ad is shown, flag_quangcao
                        // becomes 1 and the loop stops on its next test.
                        check_hien_quangcao.post(new Runnable() {
                            public void run() {
                                if(flag_tai_quangcao == 1){
                                        display_quangcao();
                                }
                            }
                        });

                    }catch(Exception ex){
                    }
                }
            }
        }).start();
    }
	
	private void intAdd(){
	
		layout_ad = (LinearLayout) findViewById(R.id.admodLayout);
		
		//Creat adview banner
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID_BANNER);
					
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// A View can have only one parent, so the AdView is detached before it is added to
				// layout_ad again. removeAllViews also removes any other children of that parent.
				ViewGroup parent= (ViewGroup) adView.getParent();
				if (parent!=null) {
					parent.removeAllViews();
				}		
				layout_ad.addView(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				ViewGroup parent= (ViewGroup) adView.getParent();
				if (parent!=null) {
					parent.removeAllViews();
				}
				// Every failure immediately requests a new banner, with no delay between tries.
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
		 protected String doInBackground(String... f_url) {
			 int count;
			 InputStream input = null;
			 OutputStream output = null;
			 String result = new String();

			 String get = f_url[0];
			 // The filename field is read when the task runs, so the target is the path set by the
			 // tap that started it.
			 File file = new File(filename);
			 // An existing file is never downloaded again, and the task then returns without work.
			 if(!file.exists()){
				if((get != null)&&(get != "")){
					try {
						URL url = new URL(get);
						System.out.println(url.toString());
						URLConnection conection = url.openConnection();
						conection.connect();
						int lenghtOfFile = conection.getContentLength(); // this will be useful so that you can show a tipical 0-100% progress bar
						// A second stream is opened with url.openStream(). The first connection is
						// used only for the content length.
						input = new BufferedInputStream(url.openStream(), 8192);
						File folder = new File(base_filename);
						folder.mkdirs();
						System.out.println(folder.toString());
						output = new FileOutputStream(filename);
						System.out.println(filename);
						byte data[] = new byte[1024];
						long total = 0;
						
						while ((count = input.read(data)) != -1) {
							total += count;
							// For example, 512000 of 1024000 bytes gives 50. An unknown length of
							// -1 gives 0. total is a long, so total*100 does not overflow for
							// large files.
							publishProgress(""+(lenghtOfFile > 0 ? (int)((total*100)/lenghtOfFile) : 0));
							output.write(data, 0, count);
						}
						
						output.flush();
						output.close();
						input.close();
					} catch (Exception e) {
						Log.d("loi roi ffffffffffffffffffffffffffff","loi chi roi");
						Log.e("Error: ", e.getMessage());
						try {
							if (output != null)
								output.close();
							if (input != null)
								input.close();
						} catch (IOException ignored) {
						}
						// A part of the file is not kept, so the next tap streams it again.
						new File(filename).delete();
					}
				}
			 }
			 // The result is always an empty string, and onPostExecute ignores it.
			 return result;
		 }
		@Override
		protected void onProgressUpdate(String... progress) {
			// This keeps CheckDown false while bytes arrive.
			CheckDown = false;
		}
	 @Override
	 protected void onPostExecute(String file_url) {
		 // Runs after both success and failure, so taps are enabled again whatever the download's
		 // outcome.
		 CheckDown = true;
	 }
	}

}
