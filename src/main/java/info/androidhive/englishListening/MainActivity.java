/*
 * Hosts one section at a time in the activity's content area. The string array loaded at creation
 * supplies both the options menu entries and the action bar titles. Each menu item's id is its
 * index into that array, and displayView maps the index to a fragment. The first section is shown
 * only on a fresh start, because a restored instance keeps the fragment it already had.
 */
package info.androidhive.englishListening;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Main screen: shows one section at a time; the action bar's menu lists the sections, and a chosen
 * one replaces the one shown.
 */
public class MainActivity extends Activity {
	/**
	 * Its order fixes both the item ids and the fragment chosen for each id, so entries must stay
	 * aligned with the cases in displayView.
	 */
	private String[] navMenuTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		if (savedInstanceState == null) {
			displayView(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < navMenuTitles.length; i++) {
			// Id and order are both the index, so the id can go straight to displayView; for
			// example, the third title gets id 2 and opens Conversation1.
			menu.add(Menu.NONE, i, i, navMenuTitles[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids at or past the array length do not belong to this menu and fall through to the
		// default handling.
		if (item.getItemId() < navMenuTitles.length) {
			displayView(item.getItemId());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void displayView(int position) {
		Fragment fragment;
		switch (position) {
		case 0:
			fragment = new EasyListerning();
			break;
		case 1:
			fragment = new DifficultListerning();
			break;
		case 2:
			fragment = new Conversation1();
			break;
		case 3:
			fragment = new Conversation2();
			break;
		case 4:
			fragment = new Conversation3();
			break;
		case 5:
			fragment = new Conversation4();
			break;
		case 6:
			fragment = new IdiomList();
			break;
		// Any position past 6, such as 7, gets Like; position must still be below the array
		// length, because setTitle indexes the array with it.
		default:
			fragment = new Like();
			break;
		}
		// replace removes whatever fragment held the content area, so only one section is attached
		// at a time.
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		setTitle(navMenuTitles[position]);
	}
}
