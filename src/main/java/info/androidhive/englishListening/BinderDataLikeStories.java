/*
 * Lists liked entries in rows inflated from R.layout.like and lets the user remove one through a
 * confirm dialog opened from its check icon. On Yes, the row's id is looked up with idFromLike,
 * and the first match's id picks the record in the table named by the row's type. That record's
 * like value gets "0" as its first character, the entry is deleted from the "Like" table, and the
 * row is dropped from list before the view refreshes. No only closes the dialog. A DatabaseHandler
 * is made for each bound row and captured by the listeners.
 */
package info.androidhive.englishListening;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.SQLException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidhive.englishListening.model.Content;
import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BinderDataLikeStories extends BaseAdapter {
	 private Context context;
	    List<HashMap<String, String>> list;
	    LayoutInflater inflater;
	    int[] imageId;
	    static final String KEY_ID = "id";
	    static final String KEY_TITLE = "title";
	    static final String KEY_TYPE = "type";
	    ImageView thumb_image;
	    ViewHolder holder;
	public BinderDataLikeStories() {}
	    public BinderDataLikeStories(Activity act, List<HashMap<String, String>> d) {
	        context = act;
	        list = d;
	        inflater = (LayoutInflater) act
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    public int getCount() {
	        return list.size();
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(final int position, View convertView,ViewGroup parent) { 
	        View vi=convertView;
	        // Inflates a new row only when no recycled view is offered; otherwise the ViewHolder
	        // tagged on the recycled row is reused.
	        if(convertView==null){
	        vi = inflater.inflate(R.layout.like, null);
	        holder = new ViewHolder();
	        holder.id = (TextView) vi.findViewById(R.id.title);
	        holder.title = (TextView) vi.findViewById(R.id.subtitle);
	        holder.check = (ImageView) vi.findViewById(R.id.check);        
	        
	        vi.setTag(holder);
	        } else {
	            holder=(ViewHolder)vi.getTag();
	        }	
	        final DatabaseHandler like=new DatabaseHandler(context);
	        holder.id.setText(list.get(position).get(BinderDataLikeStories.KEY_ID));
	        holder.title.setText(list.get(position).get(BinderDataLikeStories.KEY_TITLE));
	       
	        // BinderData's KEY_ constants hold the same strings as this class's, so these read the
	        // same map entries.
	        final String idSong=list.get(position).get(BinderData.KEY_ID);
	        final String titleSong=list.get(position).get(BinderData.KEY_TITLE);
	        final String type=list.get(position).get(BinderData.KEY_TYPE);
	        
	        final ImageView check = (ImageView) vi.findViewById(R.id.check);  
	        check.setTag(Integer.valueOf(position)); 
	        check.setOnClickListener(new View.OnClickListener() {
	                 @Override
	                 public void onClick(View v) 				  {	
	                        
	                          // The database is created and opened as soon as the icon is tapped,
	                          // before the dialog appears.
	                          try {  
	                                like.createDataBase();
	                       } catch (IOException ioe) {
	                                throw new Error("Unable to create database");
	                       }
	                        try {  
	                            like.openDataBase();
	                       }catch(SQLException sqle){
	                            throw sqle;
	                       }
	                	// A new dialog is built on each tap. FEATURE_NO_TITLE has to be requested
	                	// before setContentView, which is why the two calls come in this order.
	                	final Dialog dialog = new Dialog(context);
	        			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // thay cho setTitle
	        			dialog.setContentView(R.layout.dialog_base);
	        			final TextView title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
	        			final TextView message = (TextView) dialog.findViewById(R.id.txt_dialog_message);
	        			
	        			Button dialogButtonYes = (Button) dialog.findViewById(R.id.btn_yes);
	        			Button dialogButtonNo = (Button) dialog.findViewById(R.id.btn_no);
	        			title.setText("Confirm Delete");
	        			message.setText("Are you sure you want delete it?");
	        			dialogButtonYes.setOnClickListener(new View.OnClickListener() {
	        				@Override
	        				public void onClick(View v) {
	        					 // Each type writes "0" followed by the rest of the like value that
	        					 // its table holds, for example "1u" becomes "0u".
	        					 String Flag=null;
	        					 ArrayList<Content> tam =new ArrayList<Content>();
	        					 // Only the first result is used. An id with no match leaves the
	        					 // list empty, and tam.get(0) then throws
	        					 // IndexOutOfBoundsException.
	        					 tam=like.idFromLike(list.get(position).get(BinderDataLikeStories.KEY_ID));
	        					Log.d("gia tri cua chu day",tam.get(0).getId());	
	        					// The type selects the table: "0" Level1, "1" Level2, "2" Level3,
	        					// "3" Story. Any other type, or a missing one, skips the update,
	        					// but the entry is still deleted below.
	        					if("0".equals(list.get(position).get(BinderDataLikeStories.KEY_TYPE)))
	        					{	 List<Content>	tamm=new ArrayList<Content>();					
	        					    tamm=like.getLike(tam.get(0).getId(), "Level1");
	        					    String st=tamm.get(0).getLike();
	        					    // substring(0, 1) needs a like value at least one character
	        					    // long; an empty value throws here.
	        					    Flag=st.substring(0, 1);	        					   
	        					    st=st.substring(1);	        					
	        					    like.update(Integer.parseInt(tam.get(0).getId()),"0"+st,"Level1");
	        					}
	        					else if("1".equals((list.get(position).get(BinderDataLikeStories.KEY_TYPE)))){
	        		
	        					  // The same rewrite as the Level1 branch in one expression: read
	        					  // the like value, drop its first character, prefix "0" and write
	        					  // it back. The Level3 and Story branches below do the same.
	        					  like.update(Integer.parseInt(tam.get(0).getId()),"0"+like.getLike(tam.get(0).getId(), "Level2").get(0).getLike().substring(1),"Level2");
	        					  
	        					} else if("2".equals((list.get(position).get(BinderDataLikeStories.KEY_TYPE)))){
	        		       
	        					like.update(Integer.parseInt(tam.get(0).getId()),"0"+like.getLike(tam.get(0).getId(), "Level3").get(0).getLike().substring(1),"Level3");
	        				}    else if("3".equals((list.get(position).get(BinderDataLikeStories.KEY_TYPE)))){
	        		      
	        				like.update(Integer.parseInt(tam.get(0).getId()),"0"+like.getLike(tam.get(0).getId(), "Story").get(0).getLike().substring(1),"Story");
	        				}
	        					
	        					// The "Like" row is deleted by the id held in list, not by the
	        					// looked-up one. Removing from list shifts later rows up one
	        					// position, and notifyDataSetChanged rebinds them so each listener
	        					// captures its new position. For example, after position 2 is
	        					// removed, the old row 3 is rebound as position 2.
	        					like.delete(list.get(position).get(BinderDataLikeStories.KEY_ID), "Like");
	        					list.remove(position);
	        					notifyDataSetChanged();
	        					dialog.dismiss();
	        				}
	        			});
	        			dialogButtonNo.setOnClickListener(new View.OnClickListener() {
	        				@Override
	        				public void onClick(View v) {
	        					dialog.dismiss();
	        				}
	        			});

	        			dialog.show();
	        			like.close();
	                 }
	        });
	        return vi;
	    }
	      
	
	/**
	 * Holds the two text views and the icon found in a freshly inflated row, so recycled rows skip
	 * the lookups.
	 */
	static class ViewHolder {
	    TextView id;
	    TextView title;
	    ImageView check;
	}
}
