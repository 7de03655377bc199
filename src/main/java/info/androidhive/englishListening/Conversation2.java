/*
 * Lists the level "2" conversations from the database and starts conversationAudio with the tapped
 * row's id and name. Each time the view is created, it resets its static ad flags and starts
 * loading an interstitial. While Global's load3 flag is false, it then shows the ad, or keeps
 * polling for it every 3 s from a background thread that posts checks to the main thread.
 * StartAdFullscreenListener marks the ad as loaded and display_quangcao marks it as shown, which
 * stops the polling. Back opens an exit dialog whose Yes ends the process.
 */
package info.androidhive.englishListening;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import info.androidhive.englishListening.model.Content;
import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.IOException;
import java.util.ArrayList;

public class Conversation2 extends Fragment {

	LinearLayout layout_ad;
	private ArrayList<NavDrawerItemList> navDrawerItems;
	
	private static AdView adView;
	private final static String AD_UNIT_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static String ADMOD_FULLSCREEN = "";

	private InterstitialAd adInterstitial;
			
	/**
	 * These statics belong to Conversation2 alone, apart from Conversation1's flags of the same
	 * names. flag_quangcao becomes 1 after the ad is shown; it is volatile because the polling
	 * thread reads it.
	 */
	private static volatile int flag_quangcao = 0;
	/**
	 * Becomes 1 only when StartAdFullscreenListener sees a loaded interstitial.
	 */
	private static volatile int flag_tai_quangcao = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.easy_listerning, container,
				false);
		
		Global global = ((Global) getActivity().getApplicationContext());// bien
																			// toan
																			// dung
		flag_quangcao = 0;
		flag_tai_quangcao = 0;
		
		// The flags were reset just above, so this fresh load is the one the polling waits for.
		initAdFullscreen();
		
		// This is the same load3 flag on the same Global object that Conversation1 checks and
		// sets, so only the first of the two fragments created asks for the ad.
		if (global.get_load3() == false) {
			display_money();
			global.set_load3(true);
		}
		// create db
		final DatabaseHandler content = new DatabaseHandler(getActivity());
		// The database must exist and be open before the query below. Either failure stops
		// onCreateView with an Error or an SQLException.
		try {
			content.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			content.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		ListView list = (ListView) rootView.findViewById(android.R.id.list);
	   	
		// list menu
    	navDrawerItems = new ArrayList<NavDrawerItemList>();
    
    	ArrayList<Content> tam=new ArrayList<Content>();
		// Only conversations of level "2" are listed, in the order the query returns them.
		tam=content.searchConversationFromLevel("2");
		for(int i=0;i<tam.size();i++)
		{
			NavDrawerItemList ar=new NavDrawerItemList();
			ar.setRow_id(tam.get(i).getId());
			ar.setName(tam.get(i).getName());
			// The type is the row's 1-based number, e.g. "1" for the first row.
			ar.setType(String.valueOf(i+1));
			navDrawerItems.add(ar);
		}
    	ConversationAdapterAudio bindingData = new ConversationAdapterAudio(getActivity(),navDrawerItems);
    	list.setAdapter(bindingData);
    	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				// The second argument is the conversation name, which callList stores under the
				// "type" extra.
				callList(navDrawerItems.get(position).getRow_id(),navDrawerItems.get(position).getName());
			}						
		});
    	
    	
    	// Without focus, the key listener below never receives the Back key.
    	rootView.setFocusableInTouchMode(true);
    	rootView.requestFocus();
    	rootView.setOnKeyListener(new View.OnKeyListener() {
    			@Override
    		public boolean onKey(View v, int keyCode, KeyEvent event) {
    			boolean retour = false;
    			// Handles only Back on key down. Returning true consumes it, so this press does
    			// not leave the screen the usual way; other keys pass through with false.
    			if (keyCode == KeyEvent.KEYCODE_BACK
    					&& event.getAction() == KeyEvent.ACTION_DOWN) {
    				retour = true;
    				final Dialog dialog = new Dialog(getActivity());
    
    				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // thay
    																		// cho
    																		// setTitle
    				dialog.setContentView(R.layout.dialog);
    
    				final TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_message);
    			
    				final TextView title_under= (TextView) dialog
    				.findViewById(R.id.txt_dialog_message_under);
    
    				final ImageView image = (ImageView) dialog
    						.findViewById(R.id.img_dialog_icon);
    
    				Button dialogButtonYes = (Button) dialog.findViewById(R.id.btn_yes);
    				Button dialogButtonNo = (Button) dialog.findViewById(R.id.btn_no);
    				title_under.setText("");
    				title.setText("Do you want exit?");
    				dialogButtonNo.setText("No");
    				image.setBackgroundResource(R.drawable.home);
    				dialogButtonYes.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						// Ends the process with status 1 instead of closing only this screen.
    						System.exit(1);
    					}
    				});
    				dialogButtonNo.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						dialog.dismiss();
    
    					}
    				});
    
    				dialog.show();
    			}
    			return retour;
    		}
    	});
		return rootView;
	}
	// play
	public void callList(String id,String type){
		Intent myIntent = new Intent(getActivity(), conversationAudio.class);				
		myIntent.putExtra("id", id);
		myIntent.putExtra("type", type);
		startActivity(myIntent);
		// Hieu ung chuyen trang
		getActivity()
				.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
	}
	public void display_money() {
		Log.d("E GIA TRI CUA CHU MI LA",
				String.valueOf(Conversation2.flag_quangcao));
		if (Conversation2.flag_quangcao == 0)
		{
			display_quangcao();
		}
	}
	public void initAdFullscreen() {
		this.adInterstitial = new InterstitialAd(getActivity());
		this.adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		// load quang cao
		this.adInterstitial.loadAd(new AdRequest.Builder().build());
		this.adInterstitial.setAdListener(new StartAdFullscreenListener());
		Log.d("sajkfhsjkfajfsahgfshajgfsjahf",
				String.valueOf(Conversation2.flag_tai_quangcao));

	}
	public void display_quangcao() {
		// Shows the interstitial only after the listener has marked it loaded; before that, it
		// starts the poll thread.
		if (Conversation2.flag_tai_quangcao == 1)// da lay xong
		{
			this.adInterstitial.show();
			Conversation2.flag_quangcao = 1;
		} else {
			check_quangcao();
		}
	}
	private Handler check_hien_quangcao = new Handler();
	/**
	 * Each 3 s sleep is followed by a post to check_hien_quangcao, whose runnable runs on the
	 * looper of the thread that created that Handler and calls display_quangcao only once the load
	 * flag is 1. For example, a load that completes at 4 s is shown by the check posted at 6 s.
	 * Exceptions thrown while sleeping are swallowed.
	 */
	private void check_quangcao() {
		Thread check_load_money = new Thread(new Runnable() {
			public void run() {
				// Polls every 3 s until shown, or until the fragment is no longer added.
				while (Conversation2.flag_quangcao == 0 && isAdded()) {
					try {
						Thread.sleep(3000);
						check_hien_quangcao.post(new Runnable() {
							@Override
							public void run() {
								if (Conversation2.flag_tai_quangcao == 1)// da
																			// lay
																			// xong
								{
									display_quangcao();
								}
							}
						});
					} catch (Exception e) {
					}
				}

			}
		});
		check_load_money.start();
	}
	/**
	 * Puts a smart banner into R.id.admodLayout once loaded. On a failed load it empties the
	 * layout and immediately requests another ad.
	 */
	private void intAdd(View rootView){
		layout_ad = (LinearLayout)rootView.findViewById(R.id.admodLayout);
			adView = new AdView(getActivity());
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AD_UNIT_ID_BANNER);
			adView.loadAd(new AdRequest.Builder().build());
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					layout_ad.removeAllViews();
					layout_ad.addView(adView);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					layout_ad.removeAllViews();
					adView.loadAd(new AdRequest.Builder().build());
				}

			});
	}
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Links ad loading to display_quangcao by setting the static load flag once the interstitial
	 * reports isLoaded.
	 */
	class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			if (adInterstitial != null) {
				if (adInterstitial.isLoaded()) {
					Conversation2.flag_tai_quangcao = 1;
				}
			}
		}
	}
	
}
