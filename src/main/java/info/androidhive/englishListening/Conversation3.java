/*
 * Shows the level-3 conversation list from the bundled database, opens the audio screen for a
 * tapped entry, and asks before exiting on Back. On the first display per app run it also tries to
 * show a full-screen interstitial. onCreateView resets the two static ad flags, starts loading the
 * interstitial and, while the Global load3 flag is false, calls display_money, which either shows
 * the ad at once or starts check_quangcao's polling thread. StartAdFullscreenListener sets
 * flag_tai_quangcao when loading finishes, and the poller hands the show call back to the
 * fragment's thread through check_hien_quangcao.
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

public class Conversation3 extends Fragment {

	private static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Static, so one banner view is shared by every instance of this fragment, and each intAdd
	 * call replaces it.
	 */
	private static AdView adView;
	
	LinearLayout layout_ad;

	/**
	 * Set to 1 once the interstitial has been shown, and the polling loop runs only while it is 0.
	 * Static and volatile, so it is shared across instances and the worker thread sees writes made
	 * on the main thread.
	 */
	private static volatile int flag_quangcao;
	/**
	 * Set to 1 by StartAdFullscreenListener when the interstitial is loaded; display_quangcao
	 * shows the ad only when it is 1.
	 */
	private static volatile int flag_tai_quangcao;
	private static String ADMOD_FULLSCREEN = "";
	private InterstitialAd adInterstitial;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * check_quangcao's posts run display_quangcao there instead of on the worker thread.
	 */
	private Handler	check_hien_quangcao = new Handler();

	private ArrayList<NavDrawerItemList> navDrawerItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.easy_listerning,
				container, false);

		Global global = (Global) getActivity().getApplicationContext();

		// Both flags are reset on every view creation, so a recreated view loads and polls afresh.
		flag_quangcao = 0;
		flag_tai_quangcao = 0;

		initAdFullscreen();

		// The ad attempt runs only while the app-wide load3 flag is false. Setting it right away
		// means later views skip the attempt even if this ad is still loading.
		if (!global.get_load3()) {
			display_money();
			global.set_load3(true);
		}

		DatabaseHandler content = new DatabaseHandler(getActivity());

		try {
			// An IOException here becomes an Error, so the fragment never goes on without its
			// database.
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

		// Rows are fetched with the level argument "3".
		tam = content.searchConversationFromLevel("3");

		for (int i = 0; i < tam.size(); i++) {
			NavDrawerItemList nav = new NavDrawerItemList();

			nav.setRow_id(tam.get(i).getId());
			nav.setName(tam.get(i).getName());
			// Type holds the 1-based list position as text, e.g. the third row gets "3".
			nav.setType(String.valueOf(i + 1));

			navDrawerItems.add(nav);

		}

		ConversationAdapterAudio bindingData = new ConversationAdapterAudio(
				getActivity(), navDrawerItems);

		list.setAdapter(bindingData);

		// listening the item click
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped row's id and its name, not the position-based type, to the
				// audio screen.
				callList(navDrawerItems.get(position).getRow_id(),
						navDrawerItems.get(position).getName());
			}
		});

		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

		rootView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, final int keyCode, final KeyEvent event ) {
                // Only the key-down of Back opens the dialog, so one press opens a single dialog.
                // Other keys and the key-up return false.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog);
 
                    // set the custom dialog components - text, image and button
                    TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_message);
                    TextView title_under = (TextView) dialog.findViewById(R.id.txt_dialog_message_under);
                    ImageView image = (ImageView) dialog.findViewById(R.id.img_dialog_icon);
                    Button dialogButtonYes = (Button) dialog.findViewById(R.id.btn_yes);
                    Button dialogButtonNo = (Button) dialog.findViewById(R.id.btn_no);
                    
                    title_under.setText("");
                    title.setText("Do you want exit?");
                    dialogButtonNo.setText("No");
                    image.setBackgroundResource(R.drawable.home);
                    
                    // yes exits the app, no closes the dialog
                    dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Ends the whole process with status 1 instead of finishing the
                            // activity.
                            System.exit(1);
                        }
                    });
 
                    dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        	dialog.dismiss();
                        }
                    });
 
                    dialog.show();
                } else
                    return false;

                // Returning true consumes the Back key-down, so default back handling does not
                // also run.
                return true;
            }
        });

		return rootView;
	}

	public void callList(String id, String type) {
		Intent myIntent = new Intent(getActivity(), conversationAudio.class);

		// Extras "id" and "type" carry the row id and the row name.
		myIntent.putExtra("id", id);
		myIntent.putExtra("type", type);

		startActivity(myIntent);
		getActivity().overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	public void display_money(){
		Log.d("E GIA TRI CUA CHU MI LA",String.valueOf(flag_quangcao));
		// Does nothing once flag_quangcao is 1, because the ad has already been shown.
		if(flag_quangcao == 0){
			display_quangcao();
		}
	}
	
	public void initAdFullscreen(){
		adInterstitial = new InterstitialAd(getActivity());
		adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		
		AdRequest ad = new AdRequest.Builder()
		.build();
		
		adInterstitial.loadAd(ad);
		// The listener only records readiness in flag_tai_quangcao; showing is left to
		// display_quangcao.
		adInterstitial.setAdListener(new StartAdFullscreenListener());
		Log.d("sajkfhsjkfajfsahgfshajgfsjahf",String.valueOf(flag_tai_quangcao));
	}
	
	public void display_quangcao(){
		// If the ad is not loaded yet, a polling thread starts instead. The posted runnable calls
		// in only after loading, so only display_money reaches this else branch.
		if(flag_tai_quangcao == 1){
			// Showing sets flag_quangcao to 1, which ends any polling loop at its next condition
			// check.
			adInterstitial.show();
			flag_quangcao = 1;
		}
		else
			check_quangcao();
	}
	
	// polls every 3 seconds until the interstitial is loaded and shown
	private void check_quangcao() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// This stops once flag_quangcao becomes 1 or the fragment is no longer added;
				// until then the thread wakes every 3 seconds.
				while(flag_quangcao == 0 && isAdded()){
					// An interrupted sleep is swallowed by the empty catch, and the loop simply
					// checks its condition again.
					try {
						Thread.sleep(3000);
						// Example: if loading finishes at 4.5 s, the 3 s wake-up posts a check
						// that finds the flag still 0, and the 6 s one shows the ad.
						check_hien_quangcao.post(new Runnable() {
							
							@Override
							public void run() {
								if(flag_tai_quangcao == 1){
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
	
	class StartAdFullscreenListener extends AdListener {
    	@Override
    	public void onAdLoaded() {
    		super.onAdLoaded();
    		// Checks isLoaded as well before setting the flag that display_quangcao reads.
    		if(adInterstitial != null && adInterstitial.isLoaded()){
    			flag_tai_quangcao = 1;
    		}
    	}
    }
	
	/**
	 * Builds a smart banner and puts it into admodLayout when it loads. On a failed load it clears
	 * the layout and requests again at once, so failures repeat with no delay between them.
	 */
	private void intAdd(View rootView){
		layout_ad = (LinearLayout) rootView.findViewById(R.id.admodLayout);
		
		adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);
        
        AdRequest adRequest = new AdRequest.Builder()
		.build();
        
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded(); 
                // Clearing first keeps at most one banner in the layout if onAdLoaded fires again.
                layout_ad.removeAllViews();
        		layout_ad.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);

                layout_ad.removeAllViews();
                
                adView.loadAd(new AdRequest.Builder()
        		.build());
            }
        });
	}
	
	/**
	 * True only when an active network exists and reports connected; a null active network gives
	 * false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

}
