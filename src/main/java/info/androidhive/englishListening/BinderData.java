/*
 * Binds a list of string maps to rows inflated from R.layout.base, putting the id and title values
 * in two text views and choosing the check icon from the row's like value. Tapping the check icon
 * flips a flag kept per row position in click. When the flag turns true, the row's id, title and
 * type go into the database through a DatabaseHandler made for that row, and a toast names the
 * title. The handler is created, opened and closed around each tap, so no connection stays open
 * between taps.
 */
package info.androidhive.englishListening;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import info.androidhive.englishListening.model.DatabaseHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class BinderData extends BaseAdapter {
	
    private Context context;
    /**
     * Rows read their values by the KEY_ constants below. getCount returns this list's size, so
     * the list must be set through the two-argument constructor before the adapter is attached.
     */
    List<HashMap<String, String>> list;
    LayoutInflater inflater;
    int[] imageId;
    /**
     * One flag per row position, so a tap on one row does not change what the next tap on another
     * row does.
     */
    private SparseBooleanArray click=new SparseBooleanArray();
    private int positionCheck;
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_TYPE = "type";
    static final String KEY_LIKE = "like";
    ImageView thumb_image;
    /**
     * Reassigned in every getView call, so it refers to the holder of whichever row was bound
     * last.
     */
    ViewHolder holder;

    public BinderData() {}

    public BinderData(Activity act, List<HashMap<String, String>> d) {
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
        // A null convertView means the list view has no recycled row to offer. A recycled row
        // already carries its ViewHolder as its tag, set by setTag below.
        if(convertView==null){
        vi = inflater.inflate(R.layout.base, null);
        holder = new ViewHolder();
        // The id value is shown in R.id.title and the title value in R.id.subtitle.
        holder.id = (TextView) vi.findViewById(R.id.title);
        holder.title = (TextView) vi.findViewById(R.id.subtitle);
        holder.check = (ImageView) vi.findViewById(R.id.check);        
        
        vi.setTag(holder);
        } else {
            holder=(ViewHolder)vi.getTag();
        }
        final DatabaseHandler like=new DatabaseHandler(context);
         
        holder.id.setText(list.get(position).get(BinderData.KEY_ID));
        holder.title.setText(list.get(position).get(BinderData.KEY_TITLE));
 
        // Copied into finals for the listener. When this view is rebound for another row,
        // setOnClickListener replaces the listener with one holding that row's values.
        final String idSong=list.get(position).get(BinderData.KEY_ID);
        final String titleSong=list.get(position).get(BinderData.KEY_TITLE);
        final String type=list.get(position).get(BinderData.KEY_TYPE);
        
        final ImageView check = (ImageView) vi.findViewById(R.id.check);     
        check.setOnClickListener(new View.OnClickListener() { 
                 @Override
                 public void onClick(View v) {                         
                         // Odd taps insert and even taps do nothing, counted for each row.
                         if(click.get(position)==false)
                         {
                             
                               click.put(position, true);
                         } else 
                         {
                             click.put(position, false);
                         }
                         // Runs on every tap, including taps that insert nothing. An IOException
                         // here becomes an Error thrown out of the click handler.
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
                         if(click.get(position)==true)
                         {
                             
                                // The id string must parse as an int, e.g. "12" gives 12. A
                                // non-numeric id throws NumberFormatException before anything is
                                // inserted.
                                like.insert(Integer.parseInt(idSong),titleSong,type);
                         
                                Toast.makeText(context, "Your just insert '"+list.get(position).get(BinderData.KEY_TITLE)+"' to favour list", Toast.LENGTH_LONG).show();
                                }                   
                         like.close();
                     
                 }                 
             });
        // Liked rows show ic_my_places and the others dislike_gray, also on a recycled row.
        if("1".equals((list.get(position).get(BinderData.KEY_LIKE)))){
                 check.setImageResource(R.drawable.ic_my_places);
             } else {
                 check.setImageResource(R.drawable.dislike_gray);
             }
        return vi;
    }
    
    /**
     * Keeps the views found in a freshly inflated row, so a recycled row is bound without
     * searching it again.
     */
    static class ViewHolder {
        TextView id;
        TextView title;
        ImageView check;
        String tmp;
    }
}
