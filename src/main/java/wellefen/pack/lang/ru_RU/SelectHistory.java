/*
 * Shows the dictionary's lookup history in a FlexListFragment and serves as that fragment's
 * listener: it supplies the entries, row layout, title and highlight colour, and removes rows from
 * the database. The history lives in the static DictionaryActivity.userDatabase, which
 * loadSortedHistory creates if it is still null; sorting follows two shared preferences that the
 * sort dialog writes through applySortSettings. The options menu drives sharing, delete-all, help
 * and backup, and the backup actions go through a FileHelper. Results from the three launchers
 * come back into onActivityResult with fixed request codes, which hands them to the FileHelper.
 * Backups are JSON, built by encodeBackup and read back by decodeBackup.
 */
package wellefen.pack.lang.ru_RU;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentResultListener;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import dictionary.Dictionary;
import dictionary.backend.Constants;
import dictionary.backend.FlexListFragment;

import app.data.UserDatabase;
import app.widgets.BookmarkListener;
import app.widgets.FileHelper;
import app.widgets.ScreenUtils;
import app.widgets.ThemeColors;

import ui.SortDialogFragment;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SelectHistory extends AppCompatActivity
        implements BookmarkListener, FlexListFragment.FlexListener {

    /**
     * Built in a field initializer so that it exists before onCreate, which may call openUri on it
     * for a VIEW intent.
     */
    private final FileHelper fileHelper = new FileHelper(this, this, false, DictionaryActivity.backupDirectory);

    /**
     * One file name for export and import, made from the language tag, as in "dict_" + tag +
     * ".history".
     */
    private static final String HISTORY_FILE = "dict_" + Constants.languageTag + ".history";
    /**
     * Holds the large_screen resource value from onCreate; onConfigurationChanged compares it with
     * the new value to decide whether to rebuild the layout.
     */
    private boolean twoPaneMode;
    /**
     * Registered in field initializers because registerForActivityResult must be called before the
     * activity reaches STARTED; each launcher sends its result to onActivityResult under its own
     * request code.
     */
    private final ActivityResultLauncher importLauncher =
            registerForActivityResult(new StartActivityForResult(),
                    (ActivityResult result) -> onActivityResult(42, result.getResultCode(), result.getData()));

    private final ActivityResultLauncher exportLauncher =
            registerForActivityResult(new StartActivityForResult(),
                    (ActivityResult result) -> onActivityResult(44, result.getResultCode(), result.getData()));

    private final ActivityResultLauncher safLauncher =
            registerForActivityResult(new StartActivityForResult(),
                    (ActivityResult result) -> onActivityResult(43, result.getResultCode(), result.getData()));

    /**
     * Derived in onCreate from the first colour of the current theme palette; it picks white or
     * black for the export and backup dialogs.
     */
    private boolean isDarkTheme;

    /**
     * Sends the history as plain text, one word per line, in the current sort order; if no
     * activity can take the intent, the exception is only logged.
     */
    private void shareHistory() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.history_subject));
            StringBuilder sb = new StringBuilder();
            List<String> words = loadSortedHistory(
                    PreferenceManager.getDefaultSharedPreferences(this), this);
            for (String item : words)
                sb.append(item.split("\\|")[1]).append('\n');
            sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_with)));

        } catch (ActivityNotFoundException ex) {
            Log.d("SelectHistory", "ActivityNotFoundException: " + ex.getMessage());
        }
    }

    /**
     * Called from the sort dialog's fragment result. apply() writes the preferences
     * asynchronously, but later reads see the new values at once, so resetting the adapter here
     * already picks up the new order.
     */
    private void applySortSettings(boolean alpha, boolean reverse) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("sorting_hist", alpha);
        editor.putBoolean("sorting_reverse_hist", reverse);
        editor.apply();
        FlexListFragment frag = (FlexListFragment) getSupportFragmentManager().findFragmentById(R.id.flex_list_fragment);
        if (frag != null) frag.resetAdapter();
        invalidateOptionsMenu();
    }

    /**
     * Returns the history for both the list and sharing: alphabetical when sorting_hist is set,
     * otherwise in the order getHistory(true) returns, and reversed afterwards when
     * sorting_reverse_hist is set.
     */
    private static ArrayList loadSortedHistory(SharedPreferences preferences, Context context) {

        if (DictionaryActivity.userDatabase == null)
            DictionaryActivity.userDatabase = new UserDatabase(context);
        ArrayList<String> words = DictionaryActivity.userDatabase.getHistory(true);

        boolean alphaSort = preferences.getBoolean("sorting_hist", false);

        if (alphaSort)
            Collections.sort(words, (wordInfo1, wordInfo2) -> {

                String[] parts1 = wordInfo1.split("\\|");
                String[] parts2 = wordInfo2.split("\\|");
                // NFD splits accented letters into base letter plus combining mark, so "é"
                // compares as "e" first and sorts among the e-words instead of after every
                // unaccented letter.
                String word1 = Normalizer.normalize(parts1[1], Normalizer.Form.NFD);
                String word2 = Normalizer.normalize(parts2[1], Normalizer.Form.NFD);

                // words equal ignoring case: order by case, reversed
                if (word1.compareToIgnoreCase(word2) == 0)
                    return word2.compareTo(word1);
                return word1.compareToIgnoreCase(word2);
            });

        boolean reverseSort = preferences.getBoolean("sorting_reverse_hist", false);
        if (reverseSort)
            Collections.reverse(words);

        return words;
    }

    @Override
    public int getItemLayout(boolean detailMode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Timestamps are shown by default; that case uses the two-line row layout, and the
        // detailMode argument does not affect the choice.
        boolean showTimestamps = preferences.getBoolean("history_show_timestamp", true);
        return showTimestamps ? R.layout.simple_list_item_2dict : R.layout.simple_list_item_1dict;
    }

    @Override
    public boolean showLanguage() {
        return false;
    }

    @Override
    public int getHighlightColor() {
        return R.color.colorHistory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        twoPaneMode = getResources().getBoolean(R.bool.large_screen);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The orientation must be requested before super.onCreate; "standard" or any other value
        // leaves the system default in place.
        String orientation = prefs.getString("orientation", "standard");
        if (orientation.equals("portrait"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (orientation.equals("landscape"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history_dict);

        // With no words in the dictionary the background image is made invisible, not removed, so
        // the layout keeps its space.
        if (Dictionary.getWordCount() == 0) {
            View bckg = findViewById(R.id.background_image);
            if (bckg != null)
                bckg.setVisibility(View.INVISIBLE);
        }

        Toolbar bar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(bar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(!ScreenUtils.isTabletLayout(this));

        int themeIndex = SelectColors.getThemeIndex(prefs, getResources());
        isDarkTheme = ThemeColors.isDark(ThemeColors.palettes[themeIndex][0]);
        // A VIEW intent's URI is opened only on first creation, so a recreate after rotation does
        // not import the same file again.
        if (savedInstanceState == null) {
            Intent in = getIntent();
            if (Intent.ACTION_VIEW.equals(in.getAction())) {
                Uri uri = in.getData();
                if (uri != null) {
                    fileHelper.openUri(uri);
                }
            }
        }

    }    

    @Override
    public boolean allowLongClick(boolean isDetail) {
        return false;
    }

    @Override
    public boolean onEntryLongClick(String key) {
        Log.i("SelectHistory", "edit, key: " + key);
        return false;
    }

    @Override
    public void onEntryClick(String key) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_dict, menu);
        menu.findItem(R.id.action_sort_history).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_share_history).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(R.id.action_show_history_path).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // On Android 11 and later the restore submenu is emptied, so selecting it reaches
        // onOptionsItemSelected, which then opens the document picker.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            menu.findItem(R.id.submenu_restore).getSubMenu().clear();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; an empty result array counts as denied and shows
        // the snackbar.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            fileHelper.onPermissionGranted(requestCode);
        else
            Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.permission_denied), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DictionaryActivity.EDIT_NOTE_REQUEST) { // from history add note
            if (resultCode == RESULT_OK) {
                String note = data.getStringExtra("note");
                String lang = data.getStringExtra("lang");
                String word = data.getStringExtra("word");
                // A null or empty note means the note is deleted and the screen rebuilt; otherwise
                // the note is stored with a timestamp in seconds and the detail for the
                // "lang|word" key is shown again.
                if (note == null || note.isEmpty()) {
                    DictionaryActivity.userDatabase.removeNote(lang, word);
                    recreate();
                } else {
                    DictionaryActivity.userDatabase.addNote(lang, word, note,
                            "", "", System.currentTimeMillis() / 1000L);
                    FlexListFragment frag = (FlexListFragment) getSupportFragmentManager().findFragmentById(R.id.flex_list_fragment);
                    if (frag != null)
                        frag.showDetail(lang + '|' + word, true);
                }
            }

        } else if (!fileHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        importLauncher.unregister();
        exportLauncher.unregister();
        safLauncher.unregister();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (twoPaneMode != getResources().getBoolean(R.bool.large_screen))
            new Handler().postDelayed(this::recreate, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.action_sort_history) {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean alphaSort = prefs.getBoolean("sorting_hist", false);
            boolean reverseSort = prefs.getBoolean("sorting_reverse_hist", false);

            // The listener is tied to this activity's lifecycle and set before the dialog is
            // shown, so the dialog's result under "sort_key" arrives here; a missing flag reads as
            // false.
            getSupportFragmentManager().setFragmentResultListener("sort_key", this, new FragmentResultListener() {
                @Override
                public void onFragmentResult(String key, Bundle result) {
                    applySortSettings(
                            result.getBoolean("alpha_sort"),
                            result.getBoolean("reverse_sort")
                    );
                }
            });

            SortDialogFragment.newInstance(alphaSort, reverseSort)
                    .show(getSupportFragmentManager(), "sort_dialog");
            return true;
        }

        if (id == R.id.action_share_history) {
            // Share, delete-all and export all check for at least one history row and otherwise
            // show the same "history empty" snackbar.
            if (DictionaryActivity.userDatabase.getHistoryCount() > 0)
                shareHistory();
            else
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.history_empty),
                        Snackbar.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.action_delete_all_history) {
            if (DictionaryActivity.userDatabase.getHistoryCount() > 0)
                new DeleteAllDialog().show(getSupportFragmentManager(), "deleteall");
            else
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.history_empty),
                        Snackbar.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.action_show_history_path) {
            FlexListFragment frag = (FlexListFragment) getSupportFragmentManager().findFragmentById(R.id.flex_list_fragment);
            // The list fragment builds the status text, and the menu item only shows it in a
            // snackbar.
            String status = frag.removeChecked(3);
            Snackbar.make(findViewById(android.R.id.content), status, Snackbar.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.action_export_history) {
            if (DictionaryActivity.userDatabase.getHistoryCount() > 0) {
                // On Android 10 and lower the || short-circuits, so saveToSharedStorage is never
                // called and the export dialog always appears; on later versions the dialog
                // appears only when saving to shared storage returns false.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || !fileHelper.saveToSharedStorage(HISTORY_FILE))
                    fileHelper.showExportDialog(isDarkTheme ? Color.WHITE : Color.BLACK,
                        HISTORY_FILE, HISTORY_FILE, "wellefen.pack.lang.ru_RU.FileProvider", R.xml.filepaths_backup);
            } else
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.history_empty), Snackbar.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.action_save_history) {
            fileHelper.showImportDialog(HISTORY_FILE, HISTORY_FILE);
            return true;
        }

        if (id == R.id.submenu_restore) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                fileHelper.openDocument("application/*", false);
            return true;
        }

        if (id == R.id.action_color_bar) {
            fileHelper.showBackupFiles(isDarkTheme ? Color.WHITE : Color.BLACK);
            return true;
        }

        if (id == R.id.action_history_help) {
            Intent intent = new Intent(this, ShowHelp.class);
            intent.putExtra("help", "dict#history");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getAppTitle() {
        return getString(R.string.ab_history);
    }

    @Override
    public void saveEntries(ArrayList entries) {
        // The fragment's list is filled in place: it is cleared and refilled with the sorted
        // history, so the fragment keeps the same list object.
        ArrayList<String> history = SelectHistory.loadSortedHistory(PreferenceManager.getDefaultSharedPreferences(this),
                this);
        entries.clear();
        entries.addAll(history);
    }

    /**
     * Returns false when no app can take the picker intent, so the caller can tell that nothing
     * was launched.
     */
    @Override
    public boolean launchFilePicker(Intent intent) {
        try {
            safLauncher.launch(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            Log.d("SelectHistory", "cannot launch SAF", ex);
            return false;
        }
    }

    @Override
    public void launchImport(Intent intent) {
        importLauncher.launch(intent);
    }

    @Override
    public void launchSaveAs(Intent intent) {
        exportLauncher.launch(intent);
    }

    @Override
    public void savePinned(ArrayList entries) {

    }

    @Override
    public boolean filterMatches(String filterText, String entry) {
        return false;
    }

    /**
     * The backup is a single JSON object with version 1, the package name, the creation time in
     * milliseconds and a "history" array of the raw entry strings from getHistory(true).
     */
    @Override
    public String encodeBackup() throws JSONException {

        JSONObject data = new JSONObject();
        data.put("version", 1);
        data.put("name", getPackageName());
        data.put("timestamp", Calendar.getInstance().getTimeInMillis());

        ArrayList<String> histItems = DictionaryActivity.userDatabase.getHistory(true);
        JSONArray hist = new JSONArray(histItems);
        data.put("history", hist);

        return data.toString();
    }

    @Override
    public boolean decodeBackup(String backupData) throws JSONException {

        JSONObject data = new JSONObject(backupData);
        data.optLong("version");
        data.optString("name");
        data.optLong("timestamp");

        // A missing or empty history array gives false, and the database is left untouched.
        JSONArray hist = data.optJSONArray("history");
        if (hist == null || hist.length() <= 0)
            return false;
        // Current time in seconds, taken once, so every imported entry is checked against the same
        // upper bound.
        long timestamp = System.currentTimeMillis()/1000;
        DictionaryActivity.userDatabase.importHistory(hist,
                (statement, item) -> bindHistoryItem(timestamp, statement, item));

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // After import the history is cut back to the user's size limit, 100 when the preference
        // is unset, and the screen is rebuilt on the next loop turn so the list shows the merged
        // data.
        int histMax = Integer.parseInt(sharedPrefs.getString("history_size", "100"));
        DictionaryActivity.userDatabase.trimHistory(histMax);
        new Handler().postDelayed(this::recreate, 1);
        return true;
    }

    // binds an imported "key|timestamp" item; skips invalid or already present entries
    private static boolean bindHistoryItem(long timestamp, SQLiteStatement statement, String item) {
        // Entries of 160 characters or more, or entries not starting with this language tag, are
        // rejected before any parsing.
        if (item.length() >= 160 || !item.startsWith(Constants.languageTag)) {
            Log.w("SelectHistory", "decodeFile, invalid history item found: " + item);
            return false;
        }
        // The key is everything before the last '|', so a key that itself contains '|' stays whole
        // and only the trailing timestamp is split off.
        int i = item.lastIndexOf('|');
        String key = item.substring(0, i);
        if (DictionaryActivity.userDatabase.hasHistory(key))
            return false;
        long t = Long.parseLong(item.substring(i + 1));
        // timestamps in the future are clamped to now
        if (t > timestamp)
            t = timestamp;
        // Parameter 1 of the prepared insert is the key and parameter 2 the timestamp;
        // importHistory supplies the statement.
        statement.bindString(1, key);
        statement.bindLong(2, t);
        return true;
    }

    @Override
    public void onItemRemoved(String word, int mode) {
        // Only mode 2 deletes from the database; the timestamp after the last '|' is dropped to
        // get the key, and an entry with no '|' is ignored.
        if (mode == 2) {
            int i = word.lastIndexOf('|');
            if (i != -1)
                DictionaryActivity.userDatabase.removeHistory(word.substring(0, i));
        }
    }

    /**
     * Public and static so the fragment manager can recreate it after a configuration change
     * without a reference to the activity.
     */
    public static class DeleteAllDialog extends AppCompatDialogFragment {

        /**
         * Confirming does not delete anything here: it sets result code 4 on the activity and
         * finishes it; if the fragment is already detached, this is only logged.
         */
        private void onConfirmDelete(DialogInterface dialog, int id) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(4);
                activity.finish();
            } else
                Log.i("SelectHistory", "AskDeleteAll_DF.onClick: null getActivity()");
        }

        private static void onCancelDelete(DialogInterface dialog, int id) {
            dialog.cancel();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            builder
                    .setMessage(getString(R.string.ask_del_all_hist))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.confirm),
                            (dialog, which) -> onConfirmDelete(dialog, which))
                    .setNegativeButton(getString(R.string.cancel),
                            (dialog, which) -> onCancelDelete(dialog, which));
            return builder.create();
        }
    }
}
