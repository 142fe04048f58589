/*
 * Shows every tense of one verb for the language named by the intent's lang extra, with the lemma
 * and modifier extras passed to the conjugator. TitlesFragment lists the tense names, and a tap
 * posts the position under the "position_key" fragment result. The activity's listener hands that
 * position to showPosition. In two-pane layouts showPosition scrolls the Conjugation fragment
 * already on screen; in one-pane layouts it swaps a new one into the container. Conjugation
 * renders the conjugator's tense entries and can read one entry aloud, switching that row's speak
 * icon while it plays. The static darkTheme flag is set in onCreate and read by both fragments to
 * pick text colours.
 */
package wellefen.pack.lang.ru_RU;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import conjugation.Conjugator;

import app.data.ItemListAdapter;
import app.data.OnItemActionListener;
import app.data.TenseEntry;

import dictionary.backend.TTSEngine;

import res.DrawableResources;
import res.LayoutIds;
import res.MenuResources;
import res.StringResources;
import res.ViewIds;

import app.widgets.ScreenUtils;
import app.widgets.ThemeColors;

import java.util.List;

/** Conjugate a verb in all supported tenses for its language.
 * Requires a lang String extra; the activity finishes without it.
 */
public final class MainConjugator extends AppCompatActivity
{
  /**
   * Static, so it holds the value from the most recent onCreate and is shared by both nested
   * fragments; true when the first colour of the selected palette is not light.
   */
  private static boolean darkTheme;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
	// "standard", or any value other than "portrait" or "landscape", leaves the orientation
	// unchanged.
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	String orientation = prefs.getString("orientation", "standard");
	if (orientation.equals("portrait"))
	{
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	else if (orientation.equals("landscape"))
	{
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	// Theme setup runs before super.onCreate and setContentView; keep that order so the layout is
	// inflated afterwards.
	SelectColors.applyTheme(prefs);
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.main_conjugator);
    int theme = SelectColors.getThemeIndex(prefs, getResources());
    darkTheme = !ThemeColors.isLight(ThemeColors.palettes[theme][0]);
    Toolbar toolbar = (Toolbar)findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
	if (ab != null)
	{
	  boolean tabletLayout = ScreenUtils.isTabletLayout(this);
	  // The Up arrow appears only when the screen does not use the tablet layout.
	  ab.setDisplayHomeAsUpEnabled(!tabletLayout);
	}
	if (getIntent().getStringExtra("lang") == null)
	{
	  finish();
	}
	if (getIntent().getStringExtra("lemma") != null)
	{
      // The title becomes the conjugation label followed by the lemma in square brackets; it is
      // left unchanged when there is no lemma.
      setTitle(getString(StringResources.conjugation)
        + " [" + getIntent().getStringExtra("lemma") + "]");
	}
    // This key must match the one TitlesFragment uses in setFragmentResult; with this activity as
    // lifecycle owner, results are delivered only while the activity is at least started.
    getSupportFragmentManager().setFragmentResultListener("position_key", this, new FragmentResultListener()
	{
      @Override
      public void onFragmentResult(String requestKey, Bundle result)
      {
        int position = result.getInt("position");
        showPosition(position);
      }
    });
    // Fragments are added only when the layout has the container. After recreation the fragment
    // manager restores them itself, so adding them again would stack duplicates.
    if (findViewById(ViewIds.main_container) != null)
    {
      if (savedInstanceState != null)
      {
        // Do not recreate fragments, if already present
        return;
      }
      Fragment titlesFragment = new TitlesFragment();
      // The list fragment receives the same extras (lang, modifier) that it reads from the
      // activity intent.
      titlesFragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager()
        .beginTransaction()
        .add(ViewIds.main_container, titlesFragment)
        .commit();
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(MenuResources.conjugator, menu);
    menu.findItem(ViewIds.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home)
    {
      finish();
      return true;
    }
    if (itemId == ViewIds.action_share)
    {
		Intent intent = getIntent();
		String lang = intent.getStringExtra("lang");
        String lemma = intent.getStringExtra("lemma");
        String opt = intent.getStringExtra("modifier");
		// An unsupported language gives a null conjugator, and a null list means there is nothing
		// to share; in both cases the click is still consumed.
		Conjugator conjugator = Conjugator.getInstance(lang);
		if (conjugator != null)
		{
		  // Same arguments as Conjugation.onCreateView, so the shared text matches the list on
		  // screen.
		  List<TenseEntry> list = conjugator.conjugate(lemma, opt,
			  false);
		  if (list != null)
		  {
			// Each tense adds its name line and then its forms line, so two tenses give four lines
			// before the separator.
			StringBuilder sb = new StringBuilder(128);
			for (TenseEntry tenseEntry : list)
			{
			  sb.append(tenseEntry.name);
			  sb.append('\n');
			  sb.append(tenseEntry.forms);
			  sb.append('\n');
			}
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, lemma);
			// The footer format receives the app name and the app's store page address.
			sendIntent.putExtra(Intent.EXTRA_TEXT,
				sb.toString() + "\n========\n" 
				  + String.format(
					getString(StringResources.share_footer),
					getString(StringResources.app_name),
					"https://play.google.com/store/apps/details?id=wellefen.pack.lang.ru_RU"));
			startActivity(Intent.createChooser(sendIntent, getString(StringResources.share_via)));
		  }
		}
		return true;
    }
    return super.onOptionsItemSelected(item);
  }

  // Called when the user selects an item in the TitlesFragment
  public void showPosition(int position)
  {
    // This fragment id is found only when the two-pane layout is shown, which tells the two
    // layouts apart.
    Conjugation conjFragment = (Conjugation)getSupportFragmentManager().findFragmentById(ViewIds.conjugation);
    if (conjFragment != null)
    {
      // If conjugation fragment is available, we're in two-pane layout...
      // Call a method in the Conjugation fragment to update its content
      conjFragment.scrollToPosition(position);
    }
    else
    {
      // otherwise, we're in the one-pane layout and must swap frags...
      // create fragment and give it an argument for the selected position
	  conjFragment = new Conjugation();
	  Bundle args = new Bundle();
	  // The new fragment reads this argument in onStart and scrolls there.
	  args.putInt("position", position);
	  conjFragment.setArguments(args);
	  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	  ft.replace(ViewIds.main_container, conjFragment);
	  // Add this transaction to the backstack
	  ft.addToBackStack(null);
	  // Allowing state loss avoids an exception if a tap arrives after state was saved; in that
	  // case the swap may not survive recreation.
	  ft.commitAllowingStateLoss();
    }
  }
  
  /**
   * Detail pane: one RecyclerView row per tense entry. When TTS is accepted, it also acts as the
   * row callback that speaks an entry and as an audio focus listener.
   */
  public static class Conjugation extends Fragment implements OnItemActionListener,
	AudioManager.OnAudioFocusChangeListener
  {

    /**
     * Null until onCreateView runs, so scrollToPosition may be called before there is a list.
     */
    RecyclerView mRecList;
	SharedPreferences prefs;
    /**
     * -1 means no position has been chosen; any other value is restored from saved state or set by
     * scrollToPosition.
     */
    int mCurCheckPosition = -1;
    /**
     * The button of the entry being spoken; its icon is switched by the TTS callbacks.
     */
    ImageButton speakButton;
    /**
     * Stays null when the intent's tts_active extra is false.
     */
    TTSEngine tts;

	private void setSpeakIcon(Drawable d)
	{
	  speakButton.setImageDrawable(d);
	}

	private void updateSpeakButton(final Drawable d)
	{
	  Log.i("MainConjugator", "updateSpeakButton:" + speakButton);
	  if (speakButton != null)
	  {
		// TTS progress callbacks arrive off the main thread, so the icon change is posted to the
		// UI thread.
		getActivity().runOnUiThread(() -> setSpeakIcon(d));
	  }
	}

	@Override
	public void onPause()
	{
		// Leaving the screen stops any speech and resets the icon.
		if (tts != null)
		{
			tts.stop(true);
			updateSpeakButton(
				ContextCompat.getDrawable(getActivity(), DrawableResources.ic_speak_inactive));
		}
		super.onPause();
	}

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
      super.onSaveInstanceState(outState);
      // Save the current position selection in case we need to recreate the fragment
      outState.putInt("position", mCurCheckPosition);
    }

    @Override
    public void onStart()
    {
      super.onStart();

      // During startup, check if there are arguments passed to the fragment.
      Bundle args = getArguments();
      // Arguments (one-pane, set by showPosition) take priority over the saved position; getInt
      // returns 0 if the arguments lack the key.
      if (args != null)
      {
        // Set position based on argument passed in
        scrollToPosition(args.getInt("position"));
      }
      else if (mCurCheckPosition != -1)
      {
        // Set position based on saved instance state
        scrollToPosition(mCurCheckPosition);
      }
    }

    void scrollToPosition(int index)
    {
      if (mRecList != null)
      {
        mRecList.scrollToPosition(index);
      }
	  else
	  {
		Log.e("MainConjugator", "Conjugation, mRecList is null");
	  }
      // The index is stored even when the list is missing, so a later onStart or save can reuse
      // it.
      mCurCheckPosition = index;
    }

	@Override
	public void onAction(TenseEntry te, ImageButton ib)
	{
	  if (tts == null)
	  {
		return;
	  }
	  // A tap while speaking stops the current speech. Tapping the same button just stops; tapping
	  // another button stops the old entry and starts the new one.
	  if (tts.isSpeaking())
	  {
		try
		{
		  tts.stop(false);
		  updateSpeakButton(
			ContextCompat.getDrawable(getActivity(), DrawableResources.ic_speak_inactive));
		}
		catch (IllegalStateException e)
		{
		  Log.e("MainConjugator", "speakpage: " + e);
		}
		// the same button stops playback instead of restarting it
		if (ib.equals(this.speakButton))
		{
		  return;
		}
	  }
	  this.speakButton = ib;
	  // Slashes become spaces and runs of newlines split paragraphs: "a/b\n\nc" gives ["a b",
	  // "c"]. Forms made only of newlines give an empty array, so nothing is spoken.
	  String[] paragraphs = te.forms.replace("/", " ").split("\n+");
	  if (paragraphs.length > 0 && tts.isAvailable(prefs))
	  {
		tts.speak(paragraphs);
	  }
	}

    @Override
    public void onAudioFocusChange(int focusChange)
	{
	  // Only a permanent focus loss stops speech; transient losses and regaining focus change
	  // nothing.
	  switch (focusChange)
	  {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		  break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		  break;
		case AudioManager.AUDIOFOCUS_GAIN:
		  // Your app has been granted audio focus again
		  break;
		case AudioManager.AUDIOFOCUS_LOSS:
		  try
		  {
			tts.stop(false);
			updateSpeakButton(
			  ContextCompat.getDrawable(
				getActivity(), DrawableResources.ic_speak_inactive));
		  }
		  catch (IllegalStateException e)
		  {
			Log.e("MainConjugator", "speakpage: " + e);
		  }
	  }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
    {
      // Restores the position saved by onSaveInstanceState; onStart uses it when there are no
      // arguments.
      if (savedInstanceState != null)
      {
        mCurCheckPosition = savedInstanceState.getInt("position");
      }
      View view = inflater.inflate(LayoutIds.conjugation, container, false);
      mRecList = (RecyclerView)view.findViewById(ViewIds.tense_list);
      LinearLayoutManager llm = new LinearLayoutManager(inflater.getContext());
      llm.setOrientation(LinearLayoutManager.VERTICAL);
      mRecList.setLayoutManager(llm);
      final Activity activity = getActivity();
	  if (activity != null)
	  {
		Intent intent = activity.getIntent();
		final String lang = intent.getStringExtra("lang");
		final String lemma = intent.getStringExtra("lemma");
		final String opt = intent.getStringExtra("modifier");
		// Defaults to true; when false, no engine is created and no row callback is passed to the
		// adapter.
		boolean acceptTTS = intent.getBooleanExtra("tts_active", true);
		if (acceptTTS)
		{
		  final Context context = getContext();
		  tts = new TTSEngine(
			activity,
			new UtteranceProgressListener()
			{
			  @Override
			  public void onStart(String utteranceId)
			  {
				// Utterance ids mark where a reading begins and ends. The icon turns active at
				// "first" or "oneshot" and inactive after "last" or "oneshot", so it stays active
				// across a multi-paragraph reading.
				if ("first".equals(utteranceId) || "oneshot".equals(utteranceId))
				{
				  updateSpeakButton(
					ContextCompat.getDrawable(activity, DrawableResources.ic_speak_active));
				}
			  }

			  @Override
			  public void onDone(String utteranceId)
			  {
				Log.i("MainConjugator", "onDone:" + utteranceId);
				if ("last".equals(utteranceId) || "oneshot".equals(utteranceId))
				{
				  updateSpeakButton(
					ContextCompat.getDrawable(
					  activity, DrawableResources.ic_speak_inactive));
				  ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE))
					.abandonAudioFocus(Conjugation.this);
				}
			  }

			  @Override
			  public void onError(String utteranceId)
			  {
				if ("last".equals(utteranceId) || "oneshot".equals(utteranceId))
				{
				  updateSpeakButton(
					ContextCompat.getDrawable(
					  activity, DrawableResources.ic_speak_inactive));
				  ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE))
					.abandonAudioFocus(Conjugation.this);
				}
			  }
			});
		  // prefs is set only on this path, and onAction reads it for tts.isAvailable.
		  prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		  // The stored rate is a percentage: 100 gives 1.0, 150 gives 1.5.
		  tts.setSpeechRate(prefs.getInt("tts_rate", 100) / 100.0F);
		}
		Conjugator conjugator = Conjugator.getInstance(lang);
		if (conjugator != null)
		{
		  List<TenseEntry> list = conjugator.conjugate(lemma, opt, false);
		  if (list != null)
		  {
			Conjugation callBack = null;
			if (acceptTTS)
			{
			  callBack = this;
			}
			// !darkTheme is passed as the light-theme flag; callBack is null when TTS is off.
			mRecList.setAdapter(
			  new ItemListAdapter(list, activity, !darkTheme, callBack));
		  }
		}
	  }
	  else
	  {
		Log.e("onCreateView", "parent activity is null!");
	  }
      return view;
    }

	@Override
	public void onDestroy()
	{
		if (tts != null)
		{
			// Speech is stopped before shutdown, and the engine is released with the fragment.
			tts.stop(false);
			tts.shutdown();
		}
		super.onDestroy();
	}
  }
  
  /**
   * Lists the tense names for the language and modifier. Its positions are used as row indexes in
   * Conjugation, so getTenses must return tenses in the same order as conjugate.
   */
  public static class TitlesFragment extends ListFragment
  {
    @Override
    public void onStart()
    {
      super.onStart();
      // When in two-pane layout, set the listview to highlight the selected list item
      if (getParentFragmentManager().findFragmentById(ViewIds.conjugation) != null)
      {
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
	{
      Bundle result = new Bundle();
      result.putInt("position", position);
      // Pass the result to listener registered via setFragmentResultListener
      getParentFragmentManager().setFragmentResult("position_key", result);
      // The checked state shows as a highlight only when the choice mode set in onStart is on.
      getListView().setItemChecked(position, true);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
	{
      super.onViewCreated(v, savedInstanceState);
	  Activity activity = getActivity();
      Intent intent = activity.getIntent();
      String lang = intent.getStringExtra("lang");
      String opt = intent.getStringExtra("modifier");
	  // A missing language, an unsupported language or no tenses all close the whole activity.
	  if (lang != null)
	  {
		Conjugator conjugator = Conjugator.getInstance(lang);
		if (conjugator != null)
		{
		  String[] tenses = conjugator.getTenses(opt);
		  if (tenses != null)
		  {
			setListAdapter(new ArrayAdapter<String>(
			  activity,
			  android.R.layout.simple_list_item_1,
			  tenses)
			{
			  @Override
			  public View getView(int position, View convertView,
				ViewGroup parent)
			  {
				View row = super.getView(position, convertView, parent);
				TextView textView =
				  (TextView)row.findViewById(android.R.id.text1);
				// Each row's text colour is set from darkTheme, since the built-in row layout
				// would otherwise keep its default colour.
				textView.setTextColor(
				  darkTheme ? Color.WHITE : Color.BLACK
				);
				return row;
			  }
			});
		  }
		  else
		  {
			// no tenses retrieved from conjugator object
			activity.finish();
		  }
		}
		else
		{
		  // lang not supported
		  activity.finish();
		}
	  }
	  else
	  {
		// lang not set
		activity.finish();
	  }
    }
  }
}
