/*
 * Builds a list screen from the database rows returned by search("", "seven", ""), tags each one
 * with type "2", and opens audioList2 with the tapped row's id and that type. During view creation
 * it resets the static interstitial flags and starts loading an interstitial. display_money later
 * shows that ad at once if it is loaded, or starts a background poll that shows it after
 * StartAdFullscreenListener sets flag_tai_quangcao. A Back key press on the root view is caught to
 * ask before ending the process.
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

public class DifficultListerning extends Fragment {
	private ArrayList<NavDrawerItemList> navDrawerItems;
	private Global global;
	private static String ADMOD_FULLSCREEN = "ca-app-pub-0000000000000000/1111111111";
	private static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000";
	LinearLayout layout_ad;
	private InterstitialAd adInterstitial;

	/**
	 * Becomes 1 once the interstitial has been shown, and check_quangcao keeps polling while it is
	 * 0. It is static, so every instance of this fragment shares it until onCreateView resets it.
	 */
	private static int flag_quangcao = 0;
	/**
	 * Becomes 1 only in StartAdFullscreenListener, once the interstitial is loaded;
	 * display_quangcao calls show() only when it is 1.
	 */
	private static int flag_tai_quangcao = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
	 * the main thread, so the checks posted from the polling thread run there.
	 */
	private Handler check_hien_quangcao = new Handler();
	private static AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		global = (Global) getActivity().getApplicationContext();

		View rootView = inflater.inflate(R.layout.easy_listerning, container,
				false);

		// Both flags are reset before the new load starts, so state left by an earlier view of
		// this class does not count as shown or loaded.
		flag_quangcao = 0;
		flag_tai_quangcao = 0;
		initAdFullscreen();

		// open db
		DatabaseHandler content = new DatabaseHandler(getActivity());
		// An IOException from createDataBase becomes an unchecked Error, so view creation stops
		// instead of going on without data.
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
		// Each matching row becomes one list item, and "2" is the same type that the click
		// listener passes to callList.
		ArrayList<Content> ments = content.search("", "seven", "");
		for (int i = 0; i < ments.size(); i++) {
			NavDrawerItemList nav = new NavDrawerItemList();
			nav.setRow_id((ments.get(i)).getId());
			nav.setName(ments.get(i).getName());
			nav.setLike(ments.get(i).getLike());
			nav.setType("2");
			navDrawerItems.add(nav);
		}

		final NavDrawerListAdapter bindingData = new NavDrawerListAdapter(
				getActivity(), navDrawerItems);
		list.setAdapter(bindingData);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes navDrawerItems directly, because the adapter was built from
				// this same list in the same order.
				callList(navDrawerItems.get(position).getRow_id(), "2");
			}
		});

		// The root view must be focusable in touch mode and hold focus, or its OnKeyListener would
		// not receive the Back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down half of Back is handled and consumed by returning true; key-up
				// and every other key return false and get default handling.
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
							// Ends the whole process with status 1, not just the activity.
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
	 * startActivity is called before overridePendingTransition so that the fade applies to this
	 * launch; checkBanner on Global is set to true at the same time.
	 */
	public void callList(String id, String type) {
		Intent myIntent = new Intent(getActivity(), audioList2.class);
		myIntent.putExtra("id", id);
		myIntent.putExtra("type", type);
		startActivity(myIntent);
		global.setCheckBanner(true);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Restarts the host activity with its own intent. Both the no-animation flag and the zero
	 * transition overrides around finish() keep the reload from showing any animation.
	 */
	protected void reloadPage() {
		Intent intent = getActivity().getIntent();
		getActivity().overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getActivity().finish();
		getActivity().overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * Acts only while the interstitial has not yet been shown since the last onCreateView; if the
	 * ad is not loaded, display_quangcao falls back to polling.
	 */
	public void display_money() {
		Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
		if (flag_quangcao == 0)
			display_quangcao();
	}

	public void initAdFullscreen() {
		adInterstitial = new InterstitialAd(getActivity());
		adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		adInterstitial.loadAd(new AdRequest.Builder().build());
		// The listener is attached right after loadAd is requested, and its onAdLoaded is the only
		// place that sets flag_tai_quangcao.
		adInterstitial.setAdListener(new StartAdFullscreenListener());
		Log.d("sajkfhsjkfajfsahgfshajgfsjahf", String.valueOf(flag_tai_quangcao));
	}

	class StartAdFullscreenListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();

			// The isLoaded check makes sure the flag is set only for an ad that show() can
			// display.
			if (adInterstitial != null && adInterstitial.isLoaded()) {
				flag_tai_quangcao = 1;
			}
		}
	}

	public void display_quangcao() {
		if (flag_tai_quangcao == 1) {
			adInterstitial.show();
			flag_quangcao = 1;
		} else {
			check_quangcao();
		}
	}

	/**
	 * A worker thread wakes every 3000 ms while flag_quangcao is 0 and posts a check to
	 * check_hien_quangcao, so display_quangcao and show() run on the handler's thread. For
	 * example, if the load finishes 4 s after polling starts, the 3 s check still sees 0 and does
	 * nothing, and the 6 s check sees 1 and shows the ad. Exceptions, including an interrupted
	 * sleep, are swallowed and the loop goes on.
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
	 * Builds a smart banner for the admodLayout container. The view is added only after a
	 * successful load; a failed load clears the container and requests another load at once.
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
				// The container is cleared before adView is added because a view can have only one
				// parent, and a second onAdLoaded would otherwise add the same view twice.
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
	 * Returns true only when an active network exists and reports that it is connected; no active
	 * network gives false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}
}
