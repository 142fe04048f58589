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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import app.data.UserDatabase;

import dictionary.Dictionary;
import dictionary.backend.Constants;
import dictionary.backend.FlexListFragment;

import res.BoolResources;
import res.DrawableResources;
import res.IntegerResources;
import res.LayoutIds;
import res.MenuResources;
import res.StringResources;
import res.ViewIds;
import res.XmlResources;

import ui.FolderNameDialogFragment;
import ui.SortDialogFragment;

import app.widgets.BookmarkListener;
import app.widgets.FileHelper;
import app.widgets.IconItemAdapter;
import app.widgets.ListItem;
import app.widgets.ScreenUtils;
import app.widgets.ThemeColors;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
List bookmarks
 */
public final class SelectBookmarks extends AppCompatActivity
        implements BookmarkListener, FlexListFragment.FlexListener {
    private static final String bookmarksFileName = "dict_" + Constants.languageTag + ".bookmarks";
    private String currentFolder;
    private boolean largeScreen;
    private boolean darkTheme;
    private boolean needsRefresh = false;
    /**
     * The three launchers are registered as field initializers because registerForActivityResult
     * must be called before the activity reaches STARTED. Registering them later, for example from
     * a menu handler, throws. They are unregistered in onDestroy.
     */
    private final FileHelper fileHelper = new FileHelper(this, this, false, DictionaryActivity.backupDirectory);
    /**
     * Each launcher forwards its result into onActivityResult under its own request code (44
     * export, 42 import, 43 SAF), so that fileHelper.handleActivityResult can tell the three flows
     * apart.
     */
    private final ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(new StartActivityForResult(), result -> forwardExportResult(result));
    private final ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(new StartActivityForResult(), result -> forwardImportResult(result));
    private final ActivityResultLauncher<Intent> safLauncher = registerForActivityResult(new StartActivityForResult(), result -> forwardSafResult(result));

    // Build sorted list of translated words in given bookmark category
    private ArrayList getBookmarkTitles(final String currentFolder,
                                        final boolean alphabetical,
                                        final boolean reverse,
                                        final Context context) {
        String[] titles;
        // Load from database and sort titles according to collating rules
        if (DictionaryActivity.userDatabase == null) DictionaryActivity.userDatabase = new UserDatabase(context);
        if (alphabetical) {
            // Sort titles alphabetically
            titles = DictionaryActivity.userDatabase.getSortedBookmarks((v1, v2) -> compareTitles(v1, v2), currentFolder);
        } else {
            // Sort bookmarks by descending count
            titles = DictionaryActivity.userDatabase.getSortedBookmarks((v1, v2) -> compareCounts(v1, v2), currentFolder);
        }
        // Format only titles for UI
        ArrayList workTitles = new ArrayList(titles.length);
        // When reverse is set, the sorted array is read from the end. With 3 titles, output slot 0
        // takes titles[2]. Output slots are still filled in order 0..n-1.
        for (int i = 0; i < titles.length; i++) {
            String s = titles[reverse ? titles.length - 1 - i : i];
            // Everything after the last '|' is dropped, so "ru|word|5" becomes "ru|word". Every
            // record must contain a '|'; with none, k is -1 and substring throws.
            int k = s.lastIndexOf('|');
            workTitles.add(i, s.substring(0, k));
        }
        return workTitles;
    }

    // Check a single line of imported bookmarks
    private static boolean decodeBookmark(long now, final HashMap folders, final SQLiteStatement statement, String aWord) {
        boolean valid;
        Object folderId = null;
        // A bookmark in a folder comes as "folderId|ru_RU|word|sec"; the id is the exported one
        if (DictionaryActivity.bookmarkPattern.matcher(aWord).matches()) {
            int f = aWord.indexOf('|');
            folderId = folders.get(aWord.substring(0, f));
            aWord = aWord.substring(f + 1);
        }
        // Check format: less than 160 characters
        // Valid lines must begin with the language code and end with '|' and the seconds
        if (aWord.length() < 160 && aWord.startsWith(Constants.languageTag) && aWord.matches(".+\\|[0-9]+")) {
            int k = aWord.lastIndexOf('|');
            // The title is everything before the last '|' and the timestamp is everything after
            // it.
            String title = aWord.substring(0, k);
            // Check if the bookmark already exists
            if (DictionaryActivity.userDatabase.hasBookmark(title)) {
                // Do not overwrite or add to duplicate
                valid = false;
            } else {
                // Add as new bookmark
                long timestamp = Long.parseLong(aWord.substring(k + 1));
                // Clamp timestamp to current time
                if (timestamp > now) timestamp = now;
                statement.bindString(1, title);
                statement.bindLong(2, timestamp);
                if (folderId != null) statement.bindLong(3, (Long) folderId);
                valid = true;
            }
        } else {
            // Reject malformed line
            Log.w("SelectBookmarks", "decodeFile, invalid bookmark found: " + aWord);
            valid = false;
        }
        return valid;
    }

    // A folder was chosen to move the selected bookmarks
    private void onFolderChosen(String[] titles, FlexListFragment flf, DialogInterface dialog, int which) {
        // Picking the folder the items are already in does nothing.
        if ((!Objects.equals(titles[which], currentFolder))) {
            String errorMessage = flf.resolveChecked(titles[which]);
            // If an error occurred, report the message
            if (errorMessage != null) {
                View root = this.findViewById(android.R.id.content);
                Snackbar.make(root, errorMessage, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    // Sort by Title
    private static int compareTitles(final String term1, final String term2) {
        // Get title fields
        String[] nRecords = term1.split("\\|");
        String[] oRecords = term2.split("\\|");
        // Decompose accented characters
        String nWord = Normalizer.normalize(nRecords[1], Normalizer.Form.NFD);
        String oWord = Normalizer.normalize(oRecords[1], Normalizer.Form.NFD);
        int compare;
        // Compare ignoring case
        // If both strings are equal ignoring case, put the lowercase word first
        if (nWord.compareToIgnoreCase(oWord) == 0) {
            compare = oWord.compareTo(nWord);
        } else {
            compare = nWord.compareToIgnoreCase(oWord);
        }
        return compare;
    }

    // Sort by descending stored counts
    private static int compareCounts(final String term1, final String term2) {
        // Get title fields
        String[] nRecords = term1.split("\\|");
        // Records without a count sort last
        if (nRecords.length < 3) return 1;
        String[] oRecords = term2.split("\\|");
        if (oRecords.length < 3) return -1;
        return Integer.parseInt(oRecords[2]) - Integer.parseInt(nRecords[2]);
    }

    private void forwardExportResult(final ActivityResult result) {
        this.onActivityResult(44, result.getResultCode(), result.getData());
    }

    private void forwardImportResult(final ActivityResult result) {
        this.onActivityResult(42, result.getResultCode(), result.getData());
    }

    private void forwardSafResult(final ActivityResult result) {
        this.onActivityResult(43, result.getResultCode(), result.getData());
    }

    // Get the new folder name and create
    private void onNewFolderResult(final String requestKey, final Bundle bundle) {
        String newFolderName = bundle.getString("folder");
        boolean success = DictionaryActivity.userDatabase.addFolder(newFolderName, 1, System.currentTimeMillis() / 1000);
        if (success) {
            // Reload to show the new folder
            refreshAdapter(true);
        } else {
            View root = this.findViewById(android.R.id.content);
            Snackbar.make(root, this.getString(StringResources.folder_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    // Get a returned folder name for renaming
    // Pass current name string into callback
    private void onRenameFolderResult(final String oldName, final String requestKey, final  Bundle bundle) {
        String newName = bundle.getString("folder");
        // On a changed name the database rename also refreshes the list. On the same name the
        // pinned list is reloaded and needsRefresh is set.
        if (!newName.equals(oldName)) {
            // Folders have differing names
            renameFolder(oldName, newName);
        } else {
            // Same name, no need to rename
            refreshAdapter(true);
            needsRefresh = true;
        }
    }

    // Share the titles of the bookmarks in the given folder as plain text
    private void shareBookmarks(final String folder) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringResources.share_subject));
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            List<String> titles = getBookmarkTitles(folder, settings.getBoolean("sorting", true),
                    settings.getBoolean("reverse_sorting", false), this);
            StringBuilder text = new StringBuilder();
            for (String title : titles) {
                // Titles here are already reduced to "lang|word", so field 1 is the word itself.
                // One word per line.
                text.append(title.split("\\|")[1]);
                text.append('\n');
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivity(Intent.createChooser(intent, getString(StringResources.share_with)));
        } catch (ActivityNotFoundException e) {
            Log.d("SelectBookmarks", "ActivityNotFoundException: " + e.getMessage());
        }
    }

    // Update preferences, reload adapter and
    // reset menu
    private void applySortSettings(final boolean alphaSort, final boolean reverseSort) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("sorting", alphaSort);
        editor.putBoolean("reverse_sorting", reverseSort);
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // resetAdapter call below already sees the new sort settings through saveEntries.
        editor.apply();
        final FlexListFragment flf = (FlexListFragment) getSupportFragmentManager()
                .findFragmentById(ViewIds.titles);
        if (flf != null) flf.resetAdapter();
        invalidateOptionsMenu();
    }

    @Override
    public final int getItemLayout(final boolean big) {
        return LayoutIds.bookmark_item;
    }

    @Override
    public final String getAppTitle() {
        return getString(StringResources.bookmarks_title);
    }

    // Pass the intent to the host activity
    @Override
    public void launchSaveAs(final Intent intent){
        exportLauncher.launch(intent);
    }

    // Present a GUI to choose a folder to move the checked items to
    public void showFolderPicker(final FlexListFragment flf) {
        // Get all folders
        if (DictionaryActivity.userDatabase == null) DictionaryActivity.userDatabase = new UserDatabase(this);
        ArrayList<String> menuTitles = new ArrayList<>();
        DictionaryActivity.userDatabase.collectFolders(menuTitles, 1);
        Collections.sort(menuTitles);
        // When not at the root, offer the root first and drop the current folder
        if (!currentFolder.equals(" Home")) {
            menuTitles.add(0, " Home");
            menuTitles.remove(currentFolder);
        }
        // titles is built from the same list, in the same order, as the adapter items, so the
        // index the dialog passes as which points at the matching folder name.
        String[] titles = menuTitles.toArray(new String[0]);
        // Put into dialog layout
        ArrayList items = new ArrayList();
        for (String title : menuTitles) {
            items.add(new ListItem(null, title, DrawableResources.folder_icon, null));
        }
        final int textColor = (darkTheme) ? Color.WHITE : Color.BLACK;
        final IconItemAdapter adapter = new IconItemAdapter(this, LayoutIds.icon_list_item, items, textColor);
        // Use a standard dialog
        MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(this)
                .setTitle(StringResources.move_to_folder);
        b.setAdapter(adapter, (dialog, which) -> onFolderChosen(titles, flf, dialog, which)
                );
        // Add cancel button
        b.setNegativeButton(android.R.string.cancel, (dialog,which ) -> cancelDialog(dialog, which));
        b.show();
    }

    // Use the sort settings to reload the list
    // Get bookmark names, sorted by title, count or reverse count
    @Override
    public final void saveEntries(final ArrayList entries) {
        Context context = this;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alphabetical = settings.getBoolean("sorting", true);
        boolean reverse = settings.getBoolean("reverse_sorting", false);
        ArrayList workTitles = getBookmarkTitles(currentFolder,
                            alphabetical, reverse, context);
        // The caller's list is refilled in place rather than replaced, so any holder of that list
        // sees the new contents.
        entries.clear();
        entries.addAll(workTitles);
    }

    // Persist changed folder title to database
    public void renameFolder(final String oldName, final String newName) {
        if (DictionaryActivity.userDatabase == null) DictionaryActivity.userDatabase = new UserDatabase(this);
        // Apply change in database
        boolean success = DictionaryActivity.userDatabase.renameFolder(oldName, newName, 1);
        if (success) {
            // Reload to show the new name
            refreshAdapter(true);
        } else {
            View root = this.findViewById(android.R.id.content);
            Snackbar.make(root, this.getString(StringResources.folder_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void refreshAdapter(final boolean isPinned) {
        Log.d("SelectBookmarks", "refreshAdapter");
        FlexListFragment flf = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.titles);
        if (flf != null) {
            if (isPinned) {
                flf.reloadPinned();
            } else {
                flf.reloadItems();
            }
        } else {
            Log.d("SelectBookmarks", "refreshAdapter: titles is null");
        }
    }

    @Override
    public void savePinned(final ArrayList pinned) {
        // Folders are pinned only at the root; inside a folder the pinned list is left untouched.
        if (" Home".equals(currentFolder)) {
            if (DictionaryActivity.userDatabase == null) DictionaryActivity.userDatabase = new UserDatabase(this);
            DictionaryActivity.userDatabase.collectFolders(pinned, 1);
            Collections.sort(pinned);
        }
    }

    @Override
    public boolean filterMatches(final String title, final String filter) {
        if (DictionaryActivity.userDatabase == null) DictionaryActivity.userDatabase = new UserDatabase(this);
        return DictionaryActivity.userDatabase.moveBookmarkToFolder(title, filter, System.currentTimeMillis() / 1000);
    }

    @Override
    public boolean launchFilePicker(final Intent intent) {
        boolean rc;
        try {
            safLauncher.launch(intent);
            rc = true;
        } catch (android.content.ActivityNotFoundException e) {
            Log.d("SelectBookmarks", "cannot launch SAF", e);
            rc = false;
        }
        return rc;
    }

    @Override
    public void launchImport(final Intent intent){
        importLauncher.launch(intent);
    }

    @Override
    public final boolean allowLongClick(final boolean useGoogle) {
        return false;
    }

    // Compose bookmarks into JSON format backup file
    @Override
    public String encodeBackup() throws JSONException {
        // Backup layout: a header with version, package name and timestamp in milliseconds,
        // followed by the bookmarks array. userDatabase must already exist, since it is not
        // created here.
        JSONObject object = new JSONObject();
        // Add backup file header
        object.put("version", 1);
        object.put("name", getPackageName());
        Calendar calendar = Calendar.getInstance();
        long timestamp = calendar.getTimeInMillis();
        object.put("timestamp", timestamp);
        // Write out the bookmarks
        ArrayList entries = DictionaryActivity.userDatabase.getBookmarks(true, null);
        object.put("bookmarks", new JSONArray(entries));
        object.put("folders", DictionaryActivity.userDatabase.getFolders(1));
        return object.toString();
    }

    // Validate each bookmark before adding
    @Override
    public boolean decodeBackup(String json) throws JSONException {
        boolean success;
        Log.d("SelectBookmarks", "decodeFile");
        // Parse the file contents
        JSONObject jsonObject = new JSONObject(json);
        // Retrieve the header
        jsonObject.optLong("version");
        jsonObject.optString("name");
        jsonObject.optLong("timestamp");
        // The exported folder ids, mapped to the ids of their folders here
        final HashMap folders = DictionaryActivity.userDatabase.importFolders(jsonObject.optJSONObject("folders"), 1);
        // Retrieve and check bookmarks
        JSONArray jsonBookmarks = jsonObject.optJSONArray("bookmarks");
        // A missing or empty bookmarks array imports nothing and reports failure.
        if (jsonBookmarks != null && jsonBookmarks.length() > 0) {
            // Seconds, to match the other database timestamps. The header timestamp written by
            // encodeBackup is in milliseconds.
            long now = System.currentTimeMillis() / 1000;
            DictionaryActivity.userDatabase.importBookmarks(jsonBookmarks, (SQLiteStatement statement, String bookmark) ->
                decodeBookmark(now, folders, statement, bookmark));
            // recreate is posted rather than called so that it runs after this method and its
            // caller have returned. Must run on a thread with a Looper, because Handler() binds to
            // the current one.
            new Handler().postDelayed(() -> this.recreate(), 1);
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Delete current item, folder or bookmark
     *
     * @param itemDesignator title of selected item
     * @param district used to distinguish categories of items
     */
    @Override
    public final void onItemRemoved(final String itemDesignator, final int district) {
        // District 2 is a bookmark; any other value is handled as a folder.
        if (district == 2) {
            DictionaryActivity.userDatabase.removeBookmark(itemDesignator);
        } else {
            // Must be folder
            DictionaryActivity.userDatabase.removeFolder(itemDesignator, 1);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result of editing a note
        if (requestCode == DictionaryActivity.EDIT_NOTE_REQUEST) {
            // If not canceled
            if (resultCode == Activity.RESULT_OK) {
                String note = data.getStringExtra("note");
                String dictId = data.getStringExtra("lang");
                String currentWord = data.getStringExtra("word");
                // If the note was blanked, delete
                if (note == null || note.isEmpty()) {
                    // If saved in database, drop it
                    DictionaryActivity.userDatabase.removeNote(dictId, currentWord);
                    // Recreate the layout
                    recreate();
                } else {
                    // New content
                    DictionaryActivity.userDatabase.addNote(dictId, currentWord, note, "", "", System.currentTimeMillis() / 1000);
                    FlexListFragment flf = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.titles);
                    if (flf != null)
                        flf.showDetail(dictId + '|' + currentWord, true);
                }
            }
        } else {// If not handled by the file helper
            // Every other code, including the launcher codes 42 to 44, goes to fileHelper first
            // and reaches super only if it wasn't handled.
            if (!fileHelper.handleActivityResult(requestCode, resultCode, data)) {
                // Let the superclass handle it
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // If at top level of folders, exit, otherwise go back to the top level
    @Override
    public void onBackPressed() {
        // Back at the root leaves the activity. Inside a folder it returns to the root and reloads
        // the items rather than the pinned folders.
        if (" Home".equals(currentFolder)) {
            this.finish();
        } else {
            onEntryClick(" Home");
            refreshAdapter(false);
        }
    }

    // Force screen state adapt to configuration change
    // between large and small window
    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        // Determine if is large or small window
        boolean nowLarge = getResources().getBoolean(BoolResources.large_screen);
        // Recreate only when the large_screen resource actually flips, so plain rotations keep the
        // current state. Posting lets super.onConfigurationChanged finish first.
        if (largeScreen != nowLarge) {
            // Reverse large and small layout options
            new Handler().postDelayed( () -> recreate(), 1);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Determine if is large or small window to detect later changes
        largeScreen = getResources().getBoolean(BoolResources.large_screen);
        // Apply the user's orientation preference
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String orientation = settings.getString("orientation", "standard");
        // "standard" and any other value leave the orientation to the system. The request is made
        // before super.onCreate.
        if (orientation.equals("portrait")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation.equals("landscape")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        // Inflate the layout
        setContentView(LayoutIds.home_selector);
        // Hide create button if no dictionary installed
        if (dictionary.Dictionary.getWordCount() == 0 && findViewById(ViewIds.create_db) != null) {
            findViewById(ViewIds.create_db).setVisibility(View.INVISIBLE);
        }
        // Set the action bar
        setSupportActionBar(findViewById(ViewIds.my_toolbar));
        // Change the up caret, if not told to suppress it
        ActionBar ab = getSupportActionBar();
        if (ab != null)  ab.setDisplayHomeAsUpEnabled(!ScreenUtils.isTabletLayout(this));
        // Determine dark or light theme
        int themeIndex = SelectColors.getThemeIndex(settings, getResources());
        darkTheme = ThemeColors.isDark(ThemeColors.palettes[themeIndex][0]);
        // The VIEW intent is handled only on a fresh start, so a recreated activity doesn't open
        // the same file again. On a restart the folder comes from the saved state.
        if (savedInstanceState == null) {
            currentFolder = " Home";
            // Open a bookmarks file passed by a VIEW intent
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri intentUri = intent.getData();
                if (intentUri != null) {
                    fileHelper.openUri(intentUri);
                }
            }
        } else {
            currentFolder = savedInstanceState.getString("currentFolder");
        }

        // Route back navigation through onBackPressed
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResources.bookmarks_menu, menu);
        // Set icons for action bar
        menu.findItem(ViewIds.action_sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(ViewIds.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(ViewIds.action_summary).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // On API 30+, clear the submenu
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) menu.findItem(ViewIds.action_load).getSubMenu().clear();
        return true;
    }

    // Unregister the launchers that were registered at construction
    @Override
    public final void onDestroy() {
        super.onDestroy();
        exportLauncher.unregister();
        importLauncher.unregister();
        safLauncher.unregister();
    }

    // Group the up arrow and back arrow actions
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (" Home".equals(currentFolder)) {
                finish();
            } else {
                onEntryClick(" Home");
                refreshAdapter(false);
            }
            return true;
        } else if (itemId == ViewIds.action_sort) {
            // Get preferences
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            boolean alphaSort = settings.getBoolean("sorting", true);
            boolean reverseSort = settings.getBoolean("reverse_sorting", false);
            // Display dialog
            getSupportFragmentManager().setFragmentResultListener("sort_key",
                    this,
                    new FragmentResultListener() {
                        @Override
                        public void onFragmentResult(String requestKey, Bundle bundle) {
                            applySortSettings(bundle.getBoolean("alpha_sort"), bundle.getBoolean("reverse_sort"));
                        }
                    });
            SortDialogFragment.newInstance(alphaSort, reverseSort).show(getSupportFragmentManager(), "sort_dialog");
            return true;
        } else if (itemId == ViewIds.action_share) {
            // Check if the current folder is empty
            if (DictionaryActivity.userDatabase.getBookmarkCount(currentFolder) > 0) {
                // Show bookmark share dialog
                shareBookmarks(this.currentFolder);
            } else {
                View root = this.findViewById(android.R.id.content);
                // Notify that there is nothing to do
                Snackbar.make(root, this.getString(StringResources.no_bookmarks), Snackbar.LENGTH_SHORT).show();
            }
                return true;
        } else if (itemId == ViewIds.action_new_folder) {
            // Call the new folder callback
            getSupportFragmentManager().setFragmentResultListener("folder_key",
                    this,
                    (String requestKey, Bundle bundle) -> this.onNewFolderResult(requestKey, bundle));
            FolderNameDialogFragment.newInstance(null).show(getSupportFragmentManager(), "new_folder_dialog");
            return true;
        } else if (itemId == ViewIds.action_move) {
            FlexListFragment flf = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.titles);
            // Offer to move checked items
            if (flf.getCheckedCount() > 0) {
                showFolderPicker(flf);
            } else {
                View root = findViewById(android.R.id.content);
                // Notify nothing to do
                Snackbar.make(root, getString(StringResources.nothing_selected), Snackbar.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemId == ViewIds.action_rename_folder) {
            FlexListFragment flf = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.titles);
            if (flf.getCheckedCount() == 1) {
                // Exactly one item is checked
                String[] titles = flf.getCheckedItems();
                String oldName = titles[0];
                // Folders are marked with a leading newline
                if (oldName.startsWith("\n")) {
                    // Get the current name and launch the alert
                    oldName = oldName.substring(1);
                    final String currentName = oldName;
                    getSupportFragmentManager().setFragmentResultListener("folder_key",
                            this,
                            // Send name with result callback
                            (String requestKey, Bundle bundle) ->
                                    this.onRenameFolderResult(currentName, requestKey, bundle));
                    FolderNameDialogFragment.newInstance(oldName).show(getSupportFragmentManager(), "rename_folder_dialog");
                }
            } else {
                View root = this.findViewById(android.R.id.content);
                // Notify that there is nothing to do
                Snackbar.make(root, this.getString(StringResources.select_one_folder), Snackbar.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemId == ViewIds.action_delete_all) {
            // Check if the current folder is empty
            if (DictionaryActivity.userDatabase.getBookmarkCount(currentFolder) > 0) {
                AskDeleteAllDialog.newInstance(this.currentFolder).show(getSupportFragmentManager(), "deleteall");
            } else {
                View root = this.findViewById(android.R.id.content);
                Snackbar.make(root, this.getString(StringResources.no_bookmarks), Snackbar.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemId == ViewIds.action_summary) {
            String status = ((FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.titles)).removeChecked(1);
            // Display using the SnackBar
            View root = this.findViewById(android.R.id.content);
            Snackbar.make(root, status, Snackbar.LENGTH_SHORT).show();
            return true;
        } else if (itemId == ViewIds.action_backup) {
            // Check if the current folder is empty
            if (DictionaryActivity.userDatabase.getBookmarkCount(currentFolder) > 0) {
                final boolean externalSaveFailed;
                // On API 30 and above shared storage is tried first. Below that, or when the save
                // fails, the export dialog is shown.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // On API 30+, try saving to shared storage first
                    externalSaveFailed = !fileHelper.saveToSharedStorage(bookmarksFileName);
                } else {
                    // Below API 30, always use the export dialog
                    externalSaveFailed = true;
                }
                // Check for failure
                if (externalSaveFailed) {
                    // Fall back to the export dialog
                    final int unshareableColor = darkTheme ? Color.WHITE : Color.BLACK;
                    fileHelper.showExportDialog(unshareableColor,
                            bookmarksFileName, bookmarksFileName,
                            "wellefen.pack.lang.ru_RU.FileProvider",
                            XmlResources.file_paths);
                }
            } else {
                View root = this.findViewById(android.R.id.content);
                // Notify that there is nothing to do
                Snackbar.make(root, this.getString(StringResources.no_bookmarks), Snackbar.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemId == ViewIds.action_restore) {
            // Set up to import bookmarks
            fileHelper.showImportDialog(bookmarksFileName, bookmarksFileName);
            return true;
        } else if (itemId == ViewIds.action_load) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) fileHelper.openDocument("application/*", false);
            return true;
        } else if (itemId == ViewIds.action_files) {
            // Restrict to black or white writing
            final int textColor = darkTheme ? Color.WHITE: Color.BLACK;
            fileHelper.showBackupFiles(textColor);
            return true;
        } else if (itemId == ViewIds.action_help) {
            // Launch app help here
            Intent intent = new Intent(this, ShowHelp.class);
            intent.putExtra("help", "dict#bookmarks");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first grant result is checked. An empty result, which happens when the request
        // is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fileHelper.onPermissionGranted(requestCode);
        } else {
            View root = this.findViewById(android.R.id.content);
            Snackbar.make(root, this.getString(StringResources.permission_denied), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Save the current depth
        bundle.putString("currentFolder", currentFolder);
    }

    @Override
    public final int getHighlightColor() {
        return IntegerResources.highlight_color;
    }

    @Override
    public boolean onEntryLongClick(final String itemId) {
        // Not implemented in this activity
        Log.i("SelectBookmarks", "edit, key: " + itemId);
        return false;
    }

    @Override
    public void onEntryClick(final String selected) {
            Log.d("SelectBookmarks", "setCurrentFolder:" + selected);
            currentFolder = selected;
    }

    @Override
    public final boolean showLanguage() {
        return false;
    }

    /**
     * Confirmation dialog for deleting bookmarks. It is cancelable only through its No button.
     */
    public static class AskDeleteAllDialog extends AppCompatDialogFragment {

        private void deleteAllBookmarks(final DialogInterface dialog, final int id) {
            Activity owner = getActivity();
            if (owner != null) {
                if (DictionaryActivity.userDatabase == null) DictionaryActivity.userDatabase = new UserDatabase(owner);
                // Removes the folder's bookmarks, then finishes the owner with RESULT_OK.
                DictionaryActivity.userDatabase.clearBookmarks(getArguments().getString("folder"));
                owner.setResult(Activity.RESULT_OK);
                owner.finish();
            } else {
                Log.i("SelectBookmarks", "AskDeleteAll_DF.onClick: null getActivity()");
            }
        }

        private static void cancelDeleteAll(final DialogInterface dialog, final int which) {
            dialog.cancel();
        }

        public static AskDeleteAllDialog newInstance(final String target) {
            final AskDeleteAllDialog f = new AskDeleteAllDialog();
            // Supply args as input
            final Bundle args = new Bundle();
            args.putString("folder", target);
            f.setArguments(args);
            return f;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            builder.setMessage(getString(StringResources.delete_all_confirm))
                .setCancelable(false)
                .setPositiveButton(getString(StringResources.confirm), (dialog, which) -> this.deleteAllBookmarks(dialog, which))
                .setNegativeButton(getString(StringResources.no), (dialog, which) -> cancelDeleteAll(dialog, which));
            return builder.create();
        }
    }
}
