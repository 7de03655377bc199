/*
 * Lists the database rows returned by search("", "six", ""), marks each as type "1", and starts
 * audioList2 with the tapped row's id and that type, using a slide transition. The database is
 * closed as soon as the rows are read. View creation also resets the static interstitial flags and
 * starts an interstitial load. display_money shows the ad directly or through a 3-second poll once
 * it has loaded. Back is intercepted with a confirm dialog whose Yes button ends the process.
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

public class EasyListerning extends Fragment {
	private ArrayList<NavDrawerItemList> navDrawerItems;
	private Global global;
	private static String ADMOD_FULLSCREEN = "ca-app-pub-0000000000000000/1111111111";
	private static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000";
	LinearLayout layout_ad;
	private InterstitialAd adInterstitial;
	/**
	 * Holds 1 once the interstitial has been shown; the polling loop stops only when this changes.
	 * It is static, so all instances of this class share it.
	 */
	private static int flag_quangcao = 0;
	/**
	 * Holds 1 after StartAdFullscreenListener sees a loaded ad; it is the only condition that lets
	 * display_quangcao call show().
	 */
	private static int flag_tai_quangcao = 0;
	/**
	 * This handler is tied to the looper of the thread that constructs the fragment, so checks
	 * posted from the polling thread run there and not on the worker.
	 */
	private Handler check_hien_quangcao = new Handler();

	private static AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.easy_listerning, container,
				false);

		global = (Global) getActivity().getApplicationContext();
		// Both flags are reset before the new load, so a new view does not inherit a shown or
		// loaded state from an earlier instance.
		flag_quangcao = 0;
		flag_tai_quangcao = 0;
		initAdFullscreen();

		// open db
		DatabaseHandler content = new DatabaseHandler(getActivity());
		// If createDataBase fails, the IOException is turned into an Error, which aborts
		// onCreateView.
		try {
			content.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			content.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		final ListView list = (ListView) rootView
				.findViewById(android.R.id.list);
		navDrawerItems = new ArrayList<NavDrawerItemList>();
		ArrayList<Content> ments = content.search("", "six", "");
		// Closing here is possible because the search result is already held in ments, and the
		// list items are built only from that list.
		content.close();
		for (int i = 0; i < ments.size(); i++) {
			NavDrawerItemList nav = new NavDrawerItemList();
			nav.setRow_id((ments.get(i)).getId());
			nav.setName(ments.get(i).getName());
			nav.setLike(ments.get(i).getLike());
			nav.setType("1");
			navDrawerItems.add(nav);
		}

		final NavDrawerListAdapter bindingData = new NavDrawerListAdapter(
				getActivity(), navDrawerItems);
		list.setAdapter(bindingData);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position maps straight into navDrawerItems, since the adapter shows
				// that list in its own order.
				callList(navDrawerItems.get(position).getRow_id(), "1");
			}
		});

		// Without focus in touch mode, the root view's key listener would never see the Back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Consumes only the Back key-down event; key-up and all other keys return false
				// and are handled normally.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog);

					TextView title = (TextView) dialog
							.findViewById(R.id.txt_dialog_message);
					TextView title_under = (TextView) dialog
							.findViewById(R.id.txt_dialog_message_under);
					ImageView image = (ImageView) dialog
							.findViewById(R.id.img_dialog_icon);
					Button dialogButtonYes = (Button) dialog
							.findViewById(R.id.btn_yes);
					Button dialogButtonNo = (Button) dialog
							.findViewById(R.id.btn_no);

					title_under.setText("");
					title.setText("Do you want exit?");
					dialogButtonNo.setText("No");

					image.setBackgroundResource(R.drawable.home);
					dialogButtonYes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Terminates the process with exit status 1 instead of finishing the
							// activity.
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
					return true;
				} else {
					return false;
				}
			}
		});

		return rootView;
	}

	/**
	 * The slide transition is set after startActivity so that it applies to this launch; Global's
	 * checkBanner is set to true along with it.
	 */
	public void callList(String id, String type) {
		Intent myIntent = new Intent(getActivity(), audioList2.class);
		myIntent.putExtra("id", id);
		myIntent.putExtra("type", type);
		startActivity(myIntent);
		global.setCheckBanner(true);
		getActivity().overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Does nothing once flag_quangcao is 1, so the interstitial is shown at most once through this
	 * path per onCreateView.
	 */
	public void display_money() {
		Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
		if (flag_quangcao == 0)
			display_quangcao();
	}

	/**
	 * onAdLoaded in StartAdFullscreenListener is the only place that marks this ad as ready.
	 */
	public void initAdFullscreen() {
		adInterstitial = new InterstitialAd(getActivity());
		adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		adInterstitial.loadAd(new AdRequest.Builder().build());
		adInterstitial.setAdListener(new StartAdFullscreenListener());
		Log.d("sajkfhsjkfajfsahgfshajgfsjahf", String.valueOf(flag_tai_quangcao));
	}

	class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();

			// Sets the flag only when the ad reports isLoaded, so show() is never reached for an
			// ad that is not ready.
			if (adInterstitial != null && adInterstitial.isLoaded()) {
				flag_tai_quangcao = 1;
			}
		}
	}

	/**
	 * Either shows the ready ad and records that it was shown, or hands off to the polling thread,
	 * which calls back here once flag_tai_quangcao is 1.
	 */
	public void display_quangcao() {
		if (flag_tai_quangcao == 1) {
			adInterstitial.show();
			flag_quangcao = 1;
		} else {
			check_quangcao();
		}
	}

	/**
	 * Sleeps 3000 ms per pass while flag_quangcao is 0, then posts a check to the handler thread.
	 * For example, a load that finishes 7 s after polling starts is first seen on the 9 s check.
	 * Exceptions thrown inside the loop are ignored.
	 */
	private void check_quangcao() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (flag_quangcao == 0) {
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
					} catch (Exception e) {

					}
				}
			}
		}).start();
	}

	/**
	 * Creates a smart banner for admodLayout. It is shown only after a successful load, and a
	 * failed load clears the container and immediately requests another load.
	 */
	private void intAdd(View rootView) {
		layout_ad = (LinearLayout) rootView.findViewById(R.id.admodLayout);
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID_BANNER);
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Removing the old children first keeps a repeated onAdLoaded from adding adView
				// to the container twice.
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
	 * Yields true only for an active network that reports connected; a missing active network
	 * yields false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}

}
