/*
 * Shows one idiom's HTML in a WebView, with a banner ad and a full-screen interstitial shown on
 * some exits. onCreate reads the id and type extras and starts both ad loads. It then opens the
 * database and renders the first row that getIdiom returns. Leaving through the home button or the
 * back key calls display_money when the numeric id is a multiple of three. That call shows the
 * interstitial at once if it has loaded, or starts a thread that rechecks every 3 seconds on the
 * main thread; the static flag_tai_quangcao becomes 1 on load and flag_quangcao becomes 1 once the
 * ad is shown.
 */
package info.androidhive.englishListening;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.androidhive.englishListening.model.Content;
import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.IOException;
import java.util.ArrayList;

public class Idiom extends Activity  {
	
	private ActionBar actionBar;
	private WebView content;
	private String idList;

	// The ID of the banner ad unit
	private static final String AD_UNIT_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID";
	private AdView adView;
	/**
	 * Static and volatile, so the polling thread sees writes made on the main thread; shared by
	 * all instances and reset to 0 in onCreate.
	 */
	private static volatile int flag_quangcao;
	private static volatile int flag_tai_quangcao;
	private static String ADMOD_FULLSCREEN = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private InterstitialAd adInterstitial;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * polling thread run on the main thread.
	 */
	private Handler check_hien_quangcao = new Handler();
	LinearLayout layout_ad;
	
	private ArrayList<NavDrawerItemList> navDrawerItems ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.idiom);
		
		// Set up the action bar.
		actionBar = getActionBar();
		actionBar.setIcon( R.drawable.home );
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	    Intent myIntent = getIntent();
		// Must parse as an int, because both exit paths call Integer.parseInt on it, which throws
		// NumberFormatException otherwise.
		idList = myIntent.getStringExtra("id");
		String type = myIntent.getStringExtra("type");
        actionBar.setTitle(type);
        
        intAdd();
        
		// Both flags are reset before the interstitial load starts, so a new screen can show an ad
		// even after an earlier one set them to 1.
		flag_quangcao =0;
		flag_tai_quangcao =0;
		initAdFullscreen();
		
		DatabaseHandler database = new DatabaseHandler(this);
		try {
			database.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			database.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
			  
			ArrayList<Content> tam = new ArrayList<Content>();
			tam = database.getIdiom(idList,"");
			content = (WebView) findViewById(R.id.contentView);
            String font_1 = "<body style='font-family:verdana;background-color:#FFFFFF'>";
			String font_2 = "</body>";
			// Expects at least one row, since get(0) throws on an empty result; only the first
			// row's quiz text is shown.
			String htmlAsString = tam.get(0).getQuiz();
			// The stored HTML is wrapped in a body that sets the font and a white background, then
			// loaded as UTF-8 with no base URL.
			content.loadDataWithBaseURL(null,font_1 + htmlAsString + font_2,  "text/html", "utf-8", null);
			
	  	
	}
	
	 private void intAdd(){
			
			layout_ad = (LinearLayout) findViewById(R.id.admodLayout);
		          // Create the banner ad view.
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId(AD_UNIT_ID_BANNER);
		    adView.loadAd(new AdRequest.Builder().build());
		    adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// A view can have only one parent, so the banner is detached from any earlier
					// parent before addView, which would otherwise throw IllegalStateException.
					ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
					if (parentViewGroup != null) {parentViewGroup.removeAllViews();}
					   layout_ad.addView(adView);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
					if (parentViewGroup != null) {parentViewGroup.removeAllViews();}
					// Each failure starts a new load at once, so loading repeats after every
					// failure.
					adView.loadAd(new AdRequest.Builder().build());
				}
			});
		    
		 }
	 
	 //---------------------------ADD---------------------------

	public void display_money(){
		Log.d("E GIA TRI CUA CHU MI LA",String.valueOf( flag_quangcao));
		if(flag_quangcao == 0){
			display_quangcao();
		}
	
	}
	
	public void initAdFullscreen(){
    	adInterstitial = new InterstitialAd(this);
    	adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		AdRequest adRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);
		adInterstitial.setAdListener(new StartAdFullscreenListener());
		Log.d("sajkfhsjkfajfsahgfshajgfsjahf",String.valueOf(flag_tai_quangcao));
    }
    
    
    class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			if (adInterstitial != null && adInterstitial.isLoaded()) {
				flag_tai_quangcao = 1;
			}
		}
    }
    
    public void display_quangcao(){
        if(flag_tai_quangcao==1){
        	// Setting flag_quangcao to 1 stops display_money from showing a second ad and ends the
        	// polling loop.
        	adInterstitial.show();
        	flag_quangcao=1;
        }else{
        	// Not loaded yet, so each such call starts its own polling thread.
        	check_quangcao();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
        	// For example, id "9" gives 9 % 3 == 0 and may show an ad, while "10" leaves straight
        	// away.
        	if((Integer.parseInt(idList)%3)==0){
        		display_money();
        	}
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    // Polls every 3 seconds until the interstitial is loaded, then shows it
    private void check_quangcao()
   	{
   		new Thread(new Runnable() {
   			public void run() {
   				// The loop ends once an ad is shown or this screen is destroyed; until then it
   				// wakes every 3 seconds.
   				while(flag_quangcao==0 && !isDestroyed())
   				{
   					try
   					{
   						Thread.sleep(3000);
   						// The check is posted to the handler, so display_quangcao and show run on
   						// the main thread rather than on this background thread.
   						check_hien_quangcao.post(new Runnable( ) {
   							@Override
   							public void run() {
   								{	if(flag_tai_quangcao==1){display_quangcao();}}}});
   					} 
   					catch( Exception e ){}
   				}	
   			}
   		}).start();		
   	}
    
    //---------------------------------------------------------------
    
  //bat su kien phim
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	      if ((keyCode == KeyEvent.KEYCODE_BACK))
	      {
	      	// A held key repeats; only its first press is handled.
	      	if (event.getRepeatCount() > 0)
	      		return true;
	      	if((Integer.parseInt(idList)%3)==0){
	    		display_money();
	    	}
	        // display_money runs before onBackPressed, so the interstitial is shown as this
	        // activity finishes.
	        onBackPressed();
	        // Back is handled here, so the superclass does not handle it again on key-up.
	        return true;
	      }        
	    // Other keys are passed to the superclass.
	    return super.onKeyDown(keyCode, event);
	}
}
