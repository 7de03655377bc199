/*
 * Lists the rows the database returns for getAll("", "Like") and opens audioList2 for the tapped
 * row. Each row becomes a map in which idStory holds the row's name, title its lyric, type its
 * author and id its id. BinderDataLikeStories renders those maps, and a back-key listener on the
 * root view asks before exiting the app. isNetworkConnected reports whether an active network is
 * connected.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidhive.englishListening.model.Content;
import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Like extends Fragment {
	private Global global;
	
	private ArrayList<NavDrawerItemList> navDrawerItems ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.search, container, false);
		
		// Throws ClassCastException unless the application object is a Global.
		global = (Global)getActivity().getApplicationContext();
		
		DatabaseHandler like = new DatabaseHandler( getActivity());
		
		ListView list = (ListView) rootView.findViewById(android.R.id.list);
		
		try {
			// createDataBase must run before openDataBase; its IOException is rethrown as an
			// unchecked Error.
			like.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			like.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		ArrayList<Content> tam = new ArrayList<Content>();

		TextView view1 = (TextView) rootView.findViewById(R.id.result);
		tam = like.getAll("", "Like");
		
		if (tam.isEmpty()) {
		}
		final List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// Maps are added in row order, so a list position indexes the same entry in data.
		for (int i = 0; i < tam.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("idStory", tam.get(i).getName()); // id
			map.put("title", tam.get(i).getLyric()); // ten
			map.put("type", tam.get(i).getAuthor()); // tren cung
			map.put("id", tam.get(i).getId()); // id thuan

			data.add(map);
		}
		BinderDataLikeStories bindingData = new BinderDataLikeStories(getActivity(), data);
		list.setAdapter(bindingData);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			
			@Override
			public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
					// Passes the row's name as the id extra and its author as the type extra to
					// audioList2.
					callList( data.get(position).get("idStory"),data.get(position).get("type"));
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
		Intent myIntent = new Intent( getActivity() , audioList2.class);
		myIntent.putExtra("id", id);
		myIntent.putExtra("type", type);
		startActivity(myIntent);
		// Called right after startActivity, so the slide animation applies to this transition.
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	//----------------Check Conection------------------------
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, which gives false; otherwise the
		// result is isConnected.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			// Not connected.
			return false;
		} else {
			if (networkInfo.isConnected()) {
				// Connected!
				return true;
			}
		}
		return false;
	}
	
	
}
