/*
 * Shows the results of the last search from AbstractStaticVariables and returns the tapped path to
 * the activity that started it.
 */
package com.meldario.fileExplorer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

public class SearchStorageActivity extends ListActivity {

	Menu menu;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.searchResult));
		// searchFound is cleared after use, so opening this screen again without a new search
		// reports not found.
		if (AbstractStaticVariables.searchFound == true) {
			setListAdapter(new MainStorageAdapter(SearchStorageActivity.this, AbstractStaticVariables.searchArray));
			Toast.makeText(getApplicationContext(), AbstractStaticVariables.count + " " + getResources().getString(R.string.found), Toast.LENGTH_LONG).show();
			AbstractStaticVariables.searchFound = false;
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.notFound), Toast.LENGTH_LONG).show();
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// getItem returns the searchArray entry at that position.
		String item = (String) getListAdapter().getItem(position);
		AbstractStaticVariables.StrPath = item;
		// The path travels in StrPath; the result Intent itself is empty.
		setResult(RESULT_OK, new Intent());
		finish();	
	}	
}
