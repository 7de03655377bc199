/*
 * Binds NavDrawerItemList entries to conversation_audio rows, each showing the entry's name with
 * the play icon visible and the progress bar hidden. Each getView call recomputes the
 * external-storage paths for its row. It stores them, along with that row's play and progress
 * views, in fields, so those fields always hold the last row bound.
 */
package info.androidhive.englishListening;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ConversationAdapterAudio extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItemList> navDrawerItems;

	ImageView like;
	
	private String base_filename;
	private String filename;
	
	private ProgressBar progressBar;
    private ImageView play;

	public ConversationAdapterAudio(Context context,
			ArrayList<NavDrawerItemList> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, not the row id.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is passed in; recycled rows are rebound below.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.conversation_audio, null);
		}

		base_filename = Environment.getExternalStorageDirectory() + "/"
				+ convertView.getResources().getString(R.string.app_name)
				+ "/listen/conversation";
		
		// The path is the external storage root, then the app_name string, then
		// listen/conversation, then the row id; e.g. row id 12 ends in /listen/conversation/12.
		filename = Environment.getExternalStorageDirectory()+"/"+convertView.getResources().getString(R.string.app_name)+
				"/listen/conversation/"+navDrawerItems.get(position).getRow_id();
		
		TextView txtTitle = (TextView) convertView.findViewById(R.id.subtitle);
		progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
		play = (ImageView) convertView.findViewById(R.id.play);
		
		txtTitle.setText(navDrawerItems.get(position).getName());
		
		// Visibility is set on every bind, so a recycled row never keeps the state it had for
		// another entry.
		play.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		return convertView;
	}

}
