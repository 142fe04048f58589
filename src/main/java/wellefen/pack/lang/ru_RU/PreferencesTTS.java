/*
 * Text-to-speech settings screen; its fragment fills the activity's content view, since no layout
 * or toolbar is set. The tts_language entry is kept only when Constants.languageTag is "en_US" and
 * removed otherwise. Seek bar preferences open one custom dialog at a time, and any change to a
 * shared preference requests a backup.
 */
package wellefen.pack.lang.ru_RU;

import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import dictionary.backend.Constants;

import res.PreferenceResources;

import tools.SeekBarPreference;

import widgets.PreferenceDialogFrag;

public final class PreferencesTTS extends AppCompatActivity
{
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	String orientation = prefs.getString("orientation", "standard");
	// If the orientation request throws IllegalStateException, the current orientation is kept and
	// the screen still opens.
	try
	{
	  if (orientation.equals("portrait"))
	  {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  }
	  else if (orientation.equals("landscape"))
	  {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	  }
	}
	catch (IllegalStateException ise)
	{
	  // orientation request rejected, keep the current one
	}
    super.onCreate(savedInstanceState);
    // A restored fragment is reused after recreation, so it is only added on a fresh start.
    if (savedInstanceState == null)
    {
      getSupportFragmentManager()
      .beginTransaction()
      .replace(android.R.id.content, new PreferencesTTS.TtsSettingsFragment())
      .commit();
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
	{
	switch (item.getItemId())
	{
		// Up closes the screen; no other menu items are handled here.
		case android.R.id.home:
			finish();
			return true;
		default:
		  return super.onOptionsItemSelected(item);
	}
  }

  public static class TtsSettingsFragment
    extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener
  {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
      setPreferencesFromResource(PreferenceResources.preferences_tts, rootKey);
      PreferenceScreen root = getPreferenceScreen();
      // In other languages the entry is removed from the screen entirely rather than just hidden.
      if (Constants.languageTag.equals("en_US"))
      {
        Preference tts_language =
          root.findPreference("tts_language");
        tts_language.setVisible(true);
      }
      else
      {
        Preference ttsLanguagePref =
          root.findPreference("tts_language");
        root.removePreference(ttsLanguagePref);
      }
      // Paired with the unregister call in onDestroy.
      root.getSharedPreferences()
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
	  // The activity check avoids creating a BackupManager once the fragment is detached; every
	  // key triggers the request.
	  if (getActivity() != null)
	  {
		BackupManager bm = new BackupManager(getActivity());
		bm.dataChanged();
	  }
    }
  }
}
