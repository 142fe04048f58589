/*
 * Tests the settings screen, PreferencesFragXML, and the way its values reach DictionaryView.
 * Tests open the settings from the main menu or directly and find the PreferenceFragmentCompat by
 * its container id. They then drive preferences and their dialogs and either send the result back
 * to the main screen or check DictionaryActivity.buildCss against the stored values. The
 * dictionary is loaded before every test. Afterwards the process-wide default night mode is reset,
 * because the dark theme test changes it for every test that follows.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.slider.Slider;

import dictionary.Dictionary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import res.ViewIds;
import tools.SeekBarPreference;

/** Job 14: the settings screen from the main menu, its font-size slider dialog, the theme and the TTS settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These are the default preferences the screens write, read back to check what each dialog
     * stored.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());

    @Before
    public void loadDictionary() throws Exception {
        Dictionary.loadData(ApplicationProvider.getApplicationContext());
    }

    @After
    public void dayMode() {
        // AppCompatDelegate keeps the default night mode statically, so without this reset a dark
        // setting would leak into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static PreferenceFragmentCompat settings(FragmentActivity activity, int container) {
        // Looks the fragment up by the id of the container it was added to. A different container
        // gives null, and a fragment of another type throws ClassCastException.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Depth-first search that returns the first view of the given type, checking v itself first,
     * or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void fontSizeFromTheSliderRedrawsTheMainScreen() {
        ActivityController<DictionaryView> main = Robolectric.buildActivity(DictionaryView.class).setup();
        DictionaryView dictionary = main.get();
        // clickMenuItem returns true only when the item was found and handled.
        assertTrue(shadowOf(dictionary).clickMenuItem(ViewIds.settingsItem));
        // The settings are started for a result. The recorded intent both builds
        // PreferencesFragXML and is used later to send the result back.
        ShadowActivity.IntentForResult started = shadowOf(dictionary).getNextStartedActivityForResult();
        PreferencesFragXML activity = Robolectric.buildActivity(PreferencesFragXML.class, started.intent).setup().get();
        PreferenceFragmentCompat fragment = settings(activity, ViewIds.settings_container);
        // Every key must exist in the fragment's preference tree, and each key serves as its own
        // failure message.
        for (String key : new String[] {"start_up", "history_size", "history_show_timestamp", "persistent_search",
                "automatic_search_text_clear", "orientation", "shake_action", "theme_auto", "theme", "interlinea",
                "uppercase", "expandall", "note_position", "disabled_items", "tts_enable", "hw_disable", "version_info"})
            assertNotNull(key, fragment.findPreference(key));
        ListPreference fab = fragment.findPreference("mainfab_action");
        assertEquals("None", fab.getSummary().toString());
        // Entries and values must pair one to one, or the summary would show the wrong label.
        assertEquals(fab.getEntries().length, fab.getEntryValues().length);
        assertFalse(java.util.Arrays.asList(fab.getEntryValues()).contains("camera")); // none for Russian
        SeekBarPreference fontSize = fragment.findPreference("fontsize2");
        // The summary gives the size as a percentage and reads 100 % at the starting value.
        assertEquals("100 %", fontSize.getSummary().toString());

        fontSize.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click shows the dialog through a DialogFragment tagged SeekBarDialogPreference; the
        // looper must run first so that its transaction is committed.
        AlertDialog dialog = (AlertDialog) ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SeekBarDialogPreference")).getDialog();
        Slider slider = find(dialog.getWindow().getDecorView(), Slider.class);
        slider.setValue(24);
        // The first child of the slider's parent is a label that echoes the slider's value.
        assertEquals("24", ((TextView) ((ViewGroup) slider.getParent()).getChildAt(0)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, prefs.getInt("fontsize2", 0));
        // 24 is stored and shown as 150 %, which puts 100 % at 16, since 24 / 16 = 1.5.
        assertEquals("150 %", fontSize.getSummary().toString());
        // Changing a preference sets RESULT_OK on the settings activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Once RESULT_OK reaches the main screen, it recreates itself, so main.get() then returns
        // a new instance.
        shadowOf(dictionary).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Moves the main looper's clock 10 ms forward, running slightly delayed tasks as well as
        // pending ones.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertNotSame(dictionary, main.get()); // recreated with the new size
        // The stored 24 appears in the CSS as a relative size, 24 / 16 = 1.5em.
        assertTrue(DictionaryActivity.buildCss(prefs, main.get().getResources()).contains("font-size:1.5em"));
    }

    @Test
    public void textColourChosenInTheSettingsColoursThePage() {
        ActivityController<DictionaryView> main = MainScreen.start(MainScreen.search("кот"));
        assertTrue(shadowOf(main.get()).clickMenuItem(ViewIds.settingsItem));
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        PreferencesFragXML activity = Robolectric.buildActivity(PreferencesFragXML.class, started.intent).setup().get();
        settings(activity, ViewIds.settings_container).findPreference("lt_text_color").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView colours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id 3 pick the fourth entry. Its ARGB value 0xFF8B0000 is stored as an int,
        // and the page's CSS shows it as lower-case hex without the alpha, #8b0000.
        colours.performItemClick(colours.getAdapter().getView(3, null, colours), 3, 3); // Dark red
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF8B0000, prefs.getInt("lt_text_color", 0));

        // Sends back whatever result code the settings actually set, rather than assuming
        // RESULT_OK.
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(activity).getResultCode(), null);
        MainScreen.idle();
        assertTrue(MainScreen.shown(main.get()).contains("color:#8b0000;"));
    }

    @Test
    public void darkThemeSetsTheNightModeAndThePageColours() {
        PreferencesFragXML activity = Robolectric.buildActivity(PreferencesFragXML.class).setup().get();
        PreferenceFragmentCompat fragment = settings(activity, ViewIds.settings_container);
        // Toggling theme_auto is what makes the theme list enabled, which the next line checks.
        fragment.<androidx.preference.TwoStatePreference>findPreference("theme_auto").performClick();
        ListPreference theme = fragment.findPreference("theme");
        assertTrue(theme.isEnabled());
        // Setting the value in code, without its dialog, is enough to switch AppCompatDelegate to
        // MODE_NIGHT_YES.
        theme.setValue("dark");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        String css = DictionaryActivity.buildCss(prefs, activity.getResources());
        assertTrue(css, css.contains("background-color:#202124;color:#e8eaed;"));
    }

    @Test
    public void ttsSettingsOpenFromTheSettingsWithoutTheLanguageChoice() {
        // Started without an intent, so this covers the settings opened directly rather than from
        // the main screen.
        PreferencesFragXML activity = Robolectric.buildActivity(PreferencesFragXML.class).setup().get();
        settings(activity, ViewIds.settings_container).findPreference("tts_settings").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        PreferencesTTS tts = Robolectric.buildActivity(PreferencesTTS.class, started).setup().get();
        // The speech settings fragment sits in android.R.id.content, not in settings_container.
        PreferenceFragmentCompat fragment = settings(tts, android.R.id.content);
        assertNull(fragment.findPreference("tts_language"));
        assertEquals(100, fragment.<SeekBarPreference>findPreference("tts_rate").getValue());
        assertNotNull(fragment.findPreference("tts_play"));
        assertEquals("Speech settings", tts.getSupportActionBar().getTitle().toString());
        // The action bar shows the Up arrow, and the home item it sends must finish the activity.
        assertTrue((tts.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(tts).clickMenuItem(android.R.id.home));
        assertTrue(tts.isFinishing());
    }

    @Test
    @Config(qualifiers = "night")
    public void automaticThemeFollowsTheSystemNightMode() {
        // The night qualifier puts the system in night mode while the preferences stay at their
        // defaults, so the automatic theme must report dark.
        assertTrue(SelectColors.isDarkTheme(prefs, ApplicationProvider.getApplicationContext().getResources()));
        String css = DictionaryActivity.buildCss(prefs, ApplicationProvider.getApplicationContext().getResources());
        assertTrue(css, css.contains("background-color:#202124;color:#e8eaed;"));
    }

    @Test
    public void helpFromTheSettingsMenuOpensItsSection() {
        PreferencesFragXML activity = Robolectric.buildActivity(PreferencesFragXML.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(ViewIds.action_help));
        ShowHelp help = Robolectric.buildActivity(ShowHelp.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Help from the settings opens the help asset at its settings anchor.
        assertEquals("file:///android_asset/help.html#settings", shadowOf(
                find(help.findViewById(android.R.id.content), android.webkit.WebView.class)).getLastLoadedUrl());
    }
}
