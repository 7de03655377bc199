/*
 * Lists idioms from the local database in a ListView and opens the Idiom activity for the tapped
 * row. onCreateView copies each row's id and name into a NavDrawerItemList item and binds the
 * items with ConversationAdapterAudio. It also attaches a back-key listener to the root view that
 * asks before exiting the app. The ad members follow the same pattern as Idiom: the interstitial
 * listener sets flag_tai_quangcao when the ad loads, display_quangcao shows it or starts a
 * 3-second polling thread, and flag_quangcao becomes 1 once it is shown. isNetworkConnected
 * reports whether an active network is connected.
 */
package info.androidhive.englishListening;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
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

public class IdiomList extends Fragment{

	private Global global;
	
	// The ID of the banner ad unit
	private static final String AD_UNIT_ID_BANNER = "YOUR_BANNER_AD_UNIT_ID";
	/**
	 * Static, so one banner view is shared by all instances, and each intAdd call replaces it.
	 */
	private static AdView adView;
	/**
	 * Static and shared across instances; the polling thread in check_quangcao reads it.
	 */
	private static int flag_quangcao;
	private static int flag_tai_quangcao;
	private static String ADMOD_FULLSCREEN = "";
	private InterstitialAd adInterstitial;
	private Handler check_hien_quangcao = new Handler();

	LinearLayout layout_ad;
	
	private ArrayList<NavDrawerItemList> navDrawerItems ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.easy_listerning, container, false);
		// Throws ClassCastException unless the application object is a Global.
		global = (Global)getActivity().getApplicationContext();
		
		DatabaseHandler content = new DatabaseHandler(getActivity());
		try {
			// createDataBase must run before openDataBase; its IOException is rethrown as an
			// unchecked Error.
			content.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			content.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		ListView list = (ListView) rootView.findViewById(android.R.id.list);
		navDrawerItems = new ArrayList<NavDrawerItemList>();

		ArrayList<Content> tam = new ArrayList<Content>();
		tam = content.getIdiom("","");
		
		// Rows are copied in order, so a list position maps to the same index in navDrawerItems.
		for(int i=0; i< tam.size(); i++){
			NavDrawerItemList nav = new NavDrawerItemList();
			nav.setRow_id( tam.get(i).getId() );
			nav.setName( tam.get(i).getName() );
			navDrawerItems.add( nav );
		}
		
		
		ConversationAdapterAudio bindingData = new ConversationAdapterAudio(getActivity(), navDrawerItems);
		list.setAdapter(bindingData);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			
			@Override
			public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
					// The row's name is passed as the type extra, which Idiom shows as its action
					// bar title.
					callList(navDrawerItems.get( position ).getRow_id(), navDrawerItems.get( position ).getName());
			}
		});
		
		// Set focus in this View
		rootView.setFocusableInTouchMode(true);
		// The root view must be focusable and focused to receive key events through the
		// OnKeyListener below.
		rootView.requestFocus();
		// Set event back click
		rootView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
			  // Only the back key-down opens the dialog; the matching key-up reaches return false.
			  if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) )
			    //THEM MOT VAI CODE TAO DIALOG
			  {		
					final Dialog dialog = new Dialog(getActivity());
				    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    dialog.setContentView(R.layout.dialog);
				    TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_message);
				    TextView title_under = (TextView) dialog.findViewById(R.id.txt_dialog_message_under);
				    ImageView image = (ImageView) dialog.findViewById(R.id.img_dialog_icon);
				    Button dialogButtonYes = (Button) dialog.findViewById(R.id.btn_yes);
				    Button dialogButtonNo = (Button) dialog.findViewById(R.id.btn_no);
				    title_under.setText("");
				    title.setText("Do you want exit?");
				    dialogButtonNo.setText("No");
				    image.setBackgroundResource(R.drawable.home); 
				    // Yes exits the app, No closes the dialog
				    dialogButtonYes.setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v)
				      {
				    	  // Ends the whole process with status 1 rather than finishing the
				    	  // activity.
				    	  System.exit(1);
				      }
				    });
				     
				    dialogButtonNo.setOnClickListener(new View.OnClickListener() {
				      @Override
				      public void onClick(View v){
				        dialog.dismiss();
				      }
				    });
				 
				    dialog.show();
		      
			  }
			  else
			  {
			    return false;
			  }
			  // Returning true consumes the back key-down, so the activity does not also handle
			  // it.
			  return true;
			}
		});
		
		
		
		return rootView;
	}
	
	public void callList(String id,String type){
		Intent myIntent = new Intent( getActivity() , Idiom.class);
		myIntent.putExtra("id", id);
		myIntent.putExtra("type",type );
		startActivity(myIntent);
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	//---------------------------------------------------------------
	
	//---------------------------ADD---------------------------
	
	public void display_money(){
		Log.d("E GIA TRI CUA CHU MI LA",String.valueOf( flag_quangcao));
		// Shows at most once: after display_quangcao sets flag_quangcao to 1, later calls do
		// nothing, because this class never resets it to 0.
		if(flag_quangcao == 0){
			display_quangcao();
		}

	}
	
	public void initAdFullscreen(){
    	adInterstitial = new InterstitialAd(getActivity());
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
        	adInterstitial.show();
        	flag_quangcao=1;
        }else{
        	check_quangcao();
        }
    }
    
    // Polls every 3 seconds until the interstitial is loaded, then shows it
    private void check_quangcao()
   	{
   		new Thread(new Runnable() {
   			public void run() {
   				// Runs until flag_quangcao becomes nonzero and wakes every 3 seconds.
   				while(flag_quangcao==0)
   				{
   					try
   					{
   						Thread.sleep(3000);
   						// Posted through the handler, so display_quangcao runs on the main thread.
   						check_hien_quangcao.post(new Runnable( ) {
   							@Override
   							public void run() {
   								{	if(flag_tai_quangcao == 1){display_quangcao();}}}});
   					} 
   					catch( Exception e ){}
   				}	
   			}
   		}).start();		
   	}
    
    /**
     * Needs the inflated root view to find the ad container, and creates a new banner on each
     * call.
     */
    private void intAdd(View rootView){
		
		layout_ad = (LinearLayout)rootView. findViewById(R.id.admodLayout);
	          // Create the banner ad view.
	    adView = new AdView(getActivity());
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId(AD_UNIT_ID_BANNER);
	    adView.loadAd(new AdRequest.Builder().build());
	    
	    adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The container is cleared first, so a reloaded banner replaces the old one rather
				// than stacking; layout_ad must be set before any load completes.
				layout_ad.removeAllViews();
				layout_ad. addView(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Clears the slot and starts a new load at once.
				layout_ad.removeAllViews();
				adView.loadAd(new AdRequest.Builder().build());
				
			}
		});
	    
	 }
    
    //----------------Check Conection------------------------
    private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which gives false; otherwise the
		// result is isConnected.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			return false;
			// Not connected.
		} else {
			if (networkInfo.isConnected()) {
				return true;
				// Connected!
			}
		}
		return false;
	}
	
}
