/*
 * Shows a loading screen while it prepares start-up state, then hands off to MainActivity.
 * onCreate creates and opens the bundled database, reads its country list and checks connectivity.
 * When online, GetInfoFromServer fetches a JSON description and an image on a background thread
 * and stores a startapp flag, bitmap, title and link in the shared Global object, putting local
 * defaults in their place on any failure; its onPostExecute then starts MainActivity. When
 * offline, onCreate sets startapp to "0" and starts MainActivity itself. GetCountry posts to a
 * URL, stores the returned countryCode, then starts GetInfoFromServer.
 */
package info.androidhive.englishListening;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidhive.englishListening.model.Content;
import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

public class LoadingActivity extends Activity{

	private DatabaseHandler content;
	private ArrayList<Content> tam;
	private Global global;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Global is the application object, so the values written into it here and by the
		// background task outlive this activity.
		global=(Global)  getApplicationContext();
		setContentView(R.layout.loading_screen);
		tam=new ArrayList<Content>();
		content = new DatabaseHandler(this);

		try {
			// createDataBase must succeed before openDataBase; an IOException becomes an Error,
			// which ends start-up instead of going on without a database.
			content.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			content.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		tam=content.getCountry();
		// MainActivity is launched from exactly one place per run: later from onPostExecute when
		// online, or right here when offline.
		if(isNetworkConnected()){
			new GetInfoFromServer("http://ads.example/ads_json/listening.php",LoadingActivity.this).execute();
		}
		else
		{
			// The offline path records the same startapp value as the server-failure fallback.
			global.setStartapp("0");
			Intent a = new Intent(LoadingActivity.this, MainActivity.class);
			// Closing all the Activities
			a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// setFlags replaces rather than adds, so only the last call counts: NEW_TASK |
			// CLEAR_TASK discards the current task, and Back does not return to the loading
			// screen.
			a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Add new Flag to start new Activity
			a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(a);
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Returns false both when there is no active network (null info) and when one exists but is
	 * not connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager)
		getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * doInBackground catches every exception, so onPostExecute always runs and always starts
	 * MainActivity.
	 */
	public class GetInfoFromServer extends AsyncTask<Void, Void, Void>	{

		private String url;
		private String title_app;

		private	ImageView imageView;
		private Bitmap bit;
		private TextView title;
		private Context hiep;
		private Global global;
		
		NodeList nodelist;

		public GetInfoFromServer(String url, Context hiep){
			this.url=url;
			this.hiep=hiep;
		}

		@Override
		protected Void doInBackground(Void... params) {
			global=(Global) hiep.getApplicationContext();
			try {
				String jsonText = "";
				HttpClient myClient = new DefaultHttpClient();
				HttpPost myConnection = new HttpPost(url);

				// Request errors are only logged, so a failed request still reaches the JSON step
				// with jsonText unchanged.
				try {
					HttpResponse myResponse = myClient.execute(myConnection);
					jsonText = EntityUtils.toString(myResponse.getEntity(), "UTF-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// An empty or malformed answer throws JSONException into the fallback below.
				JSONObject json = new JSONArray(jsonText).getJSONObject(0);
				// Only the first array element is read, and it must have startapp, image, title
				// and url, or a JSONException is thrown. startapp is stored before the image
				// download, so if the download then fails, the fallback overwrites it with "0".
				global.setStartapp(json.getString("startapp"));
				URL urlImage = new URL(json.getString("image"));

				HttpURLConnection connection = (HttpURLConnection) urlImage.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				connection.disconnect();
				global.set_bitmapimage(myBitmap);
				global.set_text_image(json.getString("title"));
				global.set_link(json.getString("url"));

			} catch (Exception e)
			{
				// MainActivity is started once, by onPostExecute on the UI thread.
				e.printStackTrace();
				// All four values are overwritten, so nothing from a partly successful attempt
				// survives.
				global.setStartapp("0");
				global.set_bitmapimage(BitmapFactory.decodeResource(hiep.getResources(), R.drawable.icon_home));
				global.set_text_image("English Listening");
				global.set_link("https://play.google.com/store/apps/details?id=com.example.listening");
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void args){
			Intent a = new Intent(LoadingActivity.this, MainActivity.class);
			// Closing all the Activities
			a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Add new Flag to start new Activity
			a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(a);
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * Unlike GetInfoFromServer, expects a single JSON object and passes its countryCode to
	 * insertCountry on the outer activity's database handler.
	 */
	public class GetCountry extends AsyncTask<Void, Void, Void>	{

		private String url;
		private String title_app;

		private	ImageView imageView;
		private Bitmap bit;
		private TextView title;
		private Context hiep;
		private Global global;
		
		NodeList nodelist;

		public GetCountry(String url, Context hiep){
			this.url=url;
			this.hiep=hiep;
		}

		@Override
		protected Void doInBackground(Void... params) {
			global=(Global) hiep.getApplicationContext();
			try {
				String jsonText = "";
				HttpClient myClient = new DefaultHttpClient();
				HttpPost myConnection = new HttpPost(url);

				try {
					HttpResponse myResponse = myClient.execute(myConnection);
					jsonText = EntityUtils.toString(myResponse.getEntity(), "UTF-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A JSON error skips the insert; any other exception is swallowed by the outer
				// block, so onPostExecute still runs.
				try {
					   JSONObject jresponse = new JSONObject (jsonText);
					   content.insertCountry(jresponse.getString("countryCode"));
				
						
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e)
			{
						
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void args){
			// Starts GetInfoFromServer once the country step ends, so this chain also finishes by
			// launching MainActivity.
			new GetInfoFromServer("http://ads.example/ads_json/listening.php",LoadingActivity.this).execute();
		}
		
		}
}
