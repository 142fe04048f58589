/*
 * Hosts a list screen whose list lives in a fragment, and applies note edits that come back from
 * the note editor. onCreate fixes the orientation from the orientation preference before the
 * activity is created, hides one view when the dictionary has no words, and takes the toolbar
 * title from the caller's title extra. When an edit result returns, an empty or missing note is
 * removed from the shared user database and the whole activity is recreated, while any other note
 * is saved and the fragment redisplays that word's detail.
 */
package wellefen.pack.lang.ru_RU;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import dictionary.Dictionary;
import dictionary.backend.ShowListFragment;

import res.LayoutIds;
import res.ViewIds;

import app.widgets.ScreenUtils;

public final class ShowList extends AppCompatActivity
{	
	@Override
	@SuppressWarnings("deprecation")
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Only results for the note editor are handled here; every other request code goes to the
		// superclass.
		if (requestCode == DictionaryActivity.EDIT_NOTE_REQUEST)
		{
			if (resultCode == RESULT_OK)
			{
				final String newNote = data.getStringExtra("note");
				final String locale = data.getStringExtra("lang");
				final String word = data.getStringExtra("word");
				if ((newNote == null) || newNote.isEmpty())
				{
					//Remove the entry and rebuild the list
					DictionaryActivity.userDatabase.removeNote(locale, word);
					recreate();
				}
				else
				{
					//Update note
					DictionaryActivity.userDatabase.addNote(locale, word, newNote, "", "", System.currentTimeMillis() / 1000);
					final ShowListFragment fragment = (ShowListFragment) getSupportFragmentManager().findFragmentById(ViewIds.listFragment);
					// The detail key joins locale and word with a bar, e.g. locale en and word cat
					// give en|cat.
					if (fragment != null)
						fragment.showWordDetail(locale + '|' + word, true);
				}
			}	
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// Orientation is requested before super.onCreate; any value other than portrait or
		// landscape, including the default standard, leaves the system choice.
		final String orientation = PreferenceManager.getDefaultSharedPreferences(this).getString("orientation", "standard");
		if (orientation.equals("portrait"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (orientation.equals("landscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.showList);

		//Hide this view when the dictionary reports no entries
		if (Dictionary.getWordCount() == 0)
		{
			// INVISIBLE hides the view but keeps its space in the layout.
			if (findViewById(ViewIds.hiddenWhenEmpty) != null)
				findViewById(ViewIds.hiddenWhenEmpty).setVisibility(View.INVISIBLE);
		}	
		
		final Toolbar toolbar = (Toolbar) findViewById(ViewIds.listToolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			//Use the title passed by the caller, if any
			final Intent intent = getIntent();
			final String title = intent.getStringExtra("title");
			if (title != null)
				setTitle(title);
			actionBar.setDisplayHomeAsUpEnabled(!ScreenUtils.isTabletLayout(this));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
