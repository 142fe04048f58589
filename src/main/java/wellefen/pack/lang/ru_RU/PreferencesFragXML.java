/*
 * Settings screen that hosts SettingsFragment under a toolbar with help and Up actions. The
 * caller's show_index extra is copied into a static field before the fragment is built, and the
 * fragment reads it to hide the word index entry. The fragment hides further entries based on
 * current preferences, layout and Dictionary.optionals, and shows the font size as a percentage.
 * It opens seek bar preferences in a single custom dialog. On each change it requests a backup
 * and, for keys that affect display, sets RESULT_OK on the activity.
 */
package wellefen.pack.lang.ru_RU;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import dictionary.Dictionary;

import res.BoolResources;
import res.LayoutIds;
import res.MenuResources;
import res.PreferenceResources;
import res.StringResources;
import res.ViewIds;

import tools.SeekBarPreference;

import widgets.PreferenceDialogFrag;
import app.widgets.ScreenUtils;

/** Shows all application preferences.
 */
public final class PreferencesFragXML extends AppCompatActivity
{
  
  /**
   * Static, so the fragment can read it in onCreatePreferences, including when the fragment is
   * restored after recreation.
   */
  private static boolean showIndex;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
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
	// Set before super.onCreate, which can restore the fragment and build its preferences.
	showIndex = getIntent().getBooleanExtra("show_index", false);
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.preferences);
    // On recreation the fragment manager restores the fragment, so it is only added the first
    // time.
    if (savedInstanceState == null)
    {
      getSupportFragmentManager()
      .beginTransaction()
      .replace(ViewIds.settings_container, new SettingsFragment())
      .commit();
    }
    Toolbar toolbar = (Toolbar)findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
	if (ab != null)
	{
      boolean tabletLayout = ScreenUtils.isTabletLayout(this);
      ab.setDisplayHomeAsUpEnabled(!tabletLayout);
	}
	// Incremented on every onCreate, including recreation after a configuration change.
	DictionaryActivity.prefsOpenCount += 1;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(MenuResources.preferences, menu);
    menu.findItem(ViewIds.action_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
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
    if (itemId == ViewIds.action_help)
    {
        Intent showHelp = new Intent(this, ShowHelp.class);
        showHelp.putExtra("help", "dict#settings");
        startActivity(showHelp);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static class SettingsFragment
    extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener
  {
    SharedPreferences prefs;

    private static CharSequence percentSummary(SeekBarPreference sbPref)
    {
      // Integer arithmetic with 16 as 100 %: a value of 16 gives "100 %", 20 gives "125 %", and 13
      // gives "81 %" (1300/16 truncated).
      return (sbPref.getValue()*100/16) + " %";
    }

    private void updateFontSizeSummary()
    {
      SeekBarPreference sbPref =
        (SeekBarPreference)findPreference("fontsize2");
      // The provider computes the summary each time it is shown; it is reinstalled whenever
      // fontsize2 changes.
      sbPref.setSummaryProvider(
        preference -> percentSummary((SeekBarPreference)preference));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
      setPreferencesFromResource(PreferenceResources.preferences, rootKey);
      PreferenceScreen rootScreen = getPreferenceScreen();

      prefs = rootScreen.getSharedPreferences();
      Preference deviceInfo = rootScreen.findPreference("version_info");
      if (deviceInfo != null)
      {
        deviceInfo.setSummary(DictionaryActivity.getAppVersion());
      }
      // The word index entry stays visible only when the caller passed show_index true.
      if (!showIndex)
      {
        Preference wordIndexPref = rootScreen.findPreference("word_index");
        wordIndexPref.setVisible(false);
      }
      // The back button entry is shown only while its value is "home"; the default "previous"
      // hides it.
      if (!"home".equals(prefs.getString("backbutton_action", "previous")))
      {
        Preference backButtonPref = rootScreen.findPreference("backbutton_action");
        backButtonPref.setVisible(false);
      }
      if (Dictionary.optionals == null)
      {
        Preference cvPref = rootScreen.findPreference(
          "customize_view");
        cvPref.setVisible(false);
      }
	  // Orientation is hidden on tablet layouts, which also do not show the Up arrow.
	  if (ScreenUtils.isTabletLayout(this.getActivity()))
	  {
        Preference orientPref = rootScreen.findPreference(
          "orientation");
        orientPref.setVisible(false);
	  }
	  // On API 26 and newer, when theme_auto is on (default true), the theme entry gets a summary
	  // about the automatic theme.
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	  {
		Context context = getActivity();
		if (PreferenceManager.getDefaultSharedPreferences(context)
		  .getBoolean("theme_auto", true))
		{
		  Preference themePref = rootScreen.findPreference(
			"theme");
		  themePref.setSummary(StringResources.autoThemeAvailable);
		}
	  }
      updateFontSizeSummary();
      // Registered here and unregistered in onDestroy; keep the two paired so no listener outlives
      // the fragment.
      rootScreen.getSharedPreferences()
      .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
      getPreferenceManager().getSharedPreferences()
      .unregisterOnSharedPreferenceChangeListener(this);
      super.onDestroy();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference)
    {
	  // a seek bar dialog is already shown
	  if (getParentFragmentManager().findFragmentByTag("SeekBarDialogPreference") != null)
	  {
		return;
	  }
      if (preference instanceof SeekBarPreference)
      {
        final PreferenceDialogFrag dialogFragment =
          PreferenceDialogFrag.newInstance(preference.getKey());
        // Links the dialog to this fragment under request code 0.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(
          getParentFragmentManager(), "SeekBarDialogPreference");
      }
      else
      {
        super.onDisplayPreferenceDialog(preference);
      }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key)
	{
	  if (getActivity() == null)
	  {
		return;
	  }
	  // A backup is requested for every key, including those the switch ignores.
	  BackupManager bm = new BackupManager(getActivity());
	  bm.dataChanged();
	  switch (key)
	  {
		default:
		  break;
		// RESULT_OK is set for font size and the display keys below; other keys leave the activity
		// result unchanged.
		case "fontsize2":
		  updateFontSizeSummary();
		  getActivity().setResult(Activity.RESULT_OK);
		  break;
		case "orientation":
		case "mainfab_action":
		case "lt_text_color":
		case "lt_generic_color":
		case "lt_hyperlink_color":
		case "dt_text_color":
		case "dt_hyperlink_color":
		case "dt_generic_color":
		case "bookmarked_color":
		case "automatic_search_text_clear":
		case "persistent_search":
		case "expandall":
		case "uppercase":
		case "word_index":
		case "note_position":
		case "disabled_items":
		case "tts_enable":
		  getActivity().setResult(Activity.RESULT_OK);
		  break;
		case "theme":
		  // For the theme, RESULT_OK is set only when applyTheme returns false.
		  if (!SelectColors.applyTheme(prefs))
		  {
			getActivity().setResult(Activity.RESULT_OK);
		  }
		  break;
		case "theme_auto":
		  // An automatic theme change is applied, but the result is left as it is.
		  SelectColors.applyTheme(prefs);
		  break;
	  }
    }

	@Override
	public View onCreateView(
	  LayoutInflater inflater,
	  ViewGroup container,
	  Bundle savedInstanceState)
	{
	  View fragmentView = super.onCreateView(
		inflater, container, savedInstanceState);
	  if (!ScreenUtils.useFullWidth())
	  {
		Resources resources = getResources();
		if (resources.getBoolean(BoolResources.preferWideMargins))
		{
		  DisplayMetrics metrics = resources.getDisplayMetrics();
		  int width = metrics.widthPixels;
		  // The padding is 20 % of the screen width on each side: 1080 px gives 216 px left and
		  // right, leaving 648 px for content.
		  int padding = (int)(width * 0.20);
		  fragmentView.setPadding(padding, 0, padding, 0);
		}
	  }
	  return fragmentView;
	}
  }
}
