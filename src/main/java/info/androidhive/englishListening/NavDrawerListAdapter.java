/*
 * Binds a list of items to rows that show each item's row id, name and a like icon, and lets a tap
 * on the icon toggle the like state. The state is the first character of the item's like string
 * ("1" liked, anything else not). A tap flips it on the in-memory item and writes the new string
 * through update, under the name chosen by the item's type ("0" Level1, "1" Level2, "2" Level3,
 * "3" Story). It then calls delete2 when unliking or insert when liking, and finally
 * notifyDataSetChanged so getView redraws the icon.
 */
package info.androidhive.englishListening;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.IOException;
import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<NavDrawerItemList> navDrawerItems;
    ImageView like;
	
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems){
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
		// Ids are just positions, so they do not stay with an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // A new DatabaseHandler is made on every bind and captured by the click listener; the
		 // database is only created and opened when the icon is tapped.
		 final DatabaseHandler likeDatabase = new DatabaseHandler(context);
		// Reuses a recycled row when given one; otherwise inflates base without attaching it to a
		// parent.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.base, null);
		}
		 ImageView like = (ImageView) convertView.findViewById(R.id.check);
		 TextView text =(TextView)  convertView.findViewById(R.id.title);
		 
		 TextView txtTitle = (TextView) convertView.findViewById(R.id.subtitle);
		 
		 // The listener is set again on every bind, so a recycled row's icon acts on the position
		 // it now shows.
		 like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//kiem tra xem like la 0 hay 1
				try {
					likeDatabase.createDataBase();
				} catch (IOException e) {
					throw new Error("Unable to create database");
				}
				try {
					likeDatabase.openDataBase();
				} catch (SQLException sqle) {
					throw sqle;
				}
				// A one-character value is replaced by a two-character one ending in "u", so later
				// taps take the else branch: "1" becomes "0u", and another tap turns "0u" into
				// "1u".
				if(navDrawerItems.get(position).getLike().length()==1)
				{
					// Only "1" counts as liked; any other single character, such as "0", is
					// treated as unliked and becomes liked.
					if("1".equals(navDrawerItems.get(position).getLike() ))
					{
						navDrawerItems.get(position).setLike("0u");
						Log.d("fdsfjkdhfkjdshfdsfsd", navDrawerItems.get(position).getRow_id());
						if("0".equals(navDrawerItems.get(position).getType()))
						{
							// Row ids go to delete2 as strings but are parsed with
							// Integer.parseInt for update, so a non-numeric id throws
							// NumberFormatException on tap.
							likeDatabase.delete2(navDrawerItems.get(position).getRow_id(),"0", "Like");
							Log.d("gia tri cua chu day", String.valueOf(position));
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"0u","Level1");
						}
						else if ("1".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.delete2(navDrawerItems.get(position).getRow_id(), "1", "Like");
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"0u","Level2");
						}
						else if ("2".equals(navDrawerItems.get(position).getType()))
						{

							likeDatabase.delete2(navDrawerItems.get(position).getRow_id(), "2", "Like");
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"0u","Level3");
						}
						else if ("3".equals(navDrawerItems.get(position).getType()))
						{

							likeDatabase.delete2(navDrawerItems.get(position).getRow_id(), "3", "Like");
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"0u","Story");
						}
						
					}
					else
					{ 
						navDrawerItems.get(position).setLike("1u");
						// For a type outside "0" to "3", no update runs, but the in-memory value
						// still changes and the insert below still runs.
						if("0".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"1u","Level1");
						}
						else if ("1".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"1u","Level2");
						}
						else if ("2".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"1u","Level3");
						}
						else if ("3".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"1u","Story");
						}
						// Liking adds a record with the row id, name and type after the
						// type-specific update; unliking instead calls delete2 inside each type
						// branch.
						likeDatabase.insert(Integer.parseInt(navDrawerItems.get(position).getRow_id()),navDrawerItems.get(position).getName(),
								   navDrawerItems.get(position).getType());
					}
				}
				else
				{
					// Longer values keep everything after the first character: "1abc" becomes
					// "0abc", and "0abc" becomes "1abc".
					if(  "1".equals(navDrawerItems.get(position).getLike().substring(0,1)  ))
					{
						navDrawerItems.get(position).setLike("0"+navDrawerItems.get(position).getLike().substring(1));
						Log.d("fdsfjkdhfkjdshfdsfsd", navDrawerItems.get(position).getRow_id());
						if("0".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.delete2(navDrawerItems.get(position).getRow_id(),"0", "Like");
							Log.d("gia tri cua chu day", String.valueOf(position));
							// getLike already returns the new value set above, so "0" plus its
							// tail is that same new string.
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"0"+navDrawerItems.get(position).getLike().substring(1),"Level1");
						}
						else if ("1".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.delete2(navDrawerItems.get(position).getRow_id(), "1", "Like");
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"0"+navDrawerItems.get(position).getLike().substring(1),"Level2");
						}
						else if ("2".equals(navDrawerItems.get(position).getType()))
						{

							likeDatabase.delete2(navDrawerItems.get(position).getRow_id(), "2", "Like");
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"0"+navDrawerItems.get(position).getLike().substring(1),"Level3");
						}
						else if ("3".equals(navDrawerItems.get(position).getType()))
						{

							likeDatabase.delete2(navDrawerItems.get(position).getRow_id(), "3", "Like");
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"0"+navDrawerItems.get(position).getLike().substring(1),"Story ");
						}
						
					}
					else
					{
						navDrawerItems.get(position).setLike("1"+navDrawerItems.get(position).getLike().substring(1));
						if("0".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"1"+navDrawerItems.get(position).getLike().substring(1),"Level1");
						}
						else if ("1".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"1"+navDrawerItems.get(position).getLike().substring(1),"Level2");
						}
						else if ("2".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"1"+navDrawerItems.get(position).getLike().substring(1),"Level3");
						}
						else if ("3".equals(navDrawerItems.get(position).getType()))
						{
							likeDatabase.update(Integer.parseInt(navDrawerItems.get(position).getRow_id()),"1"+navDrawerItems.get(position).getLike().substring(1),"Story");
						}
						likeDatabase.insert(Integer.parseInt(navDrawerItems.get(position).getRow_id()),navDrawerItems.get(position).getName(),
								 navDrawerItems.get(position).getType());
					}
				}
				
				// Rebinding reruns getView, which picks the icon from the updated first character.
				notifyDataSetChanged();
				
			}
		});
		 text.setText(navDrawerItems.get(position).getRow_id());
		 txtTitle.setText(navDrawerItems.get(position).getName());
		 if("1".equals(navDrawerItems.get(position).getLike().substring(0,1)))
			 like.setImageResource(R.drawable.ic_my_places);
		 else like.setImageResource(R.drawable.dislike_gray);
		
		return convertView;
	}

}
