/*
 * Lists the user's notes for the dictionary's language inside a FlexListFragment, grouped into
 * folders with " Home" as the root. The fragment calls back through FlexListener and
 * BookmarkListener to get its entries (saveEntries), its folder rows (savePinned), to move notes
 * (filterMatches) and to delete them (onItemRemoved); each of these reads or writes the static
 * DictionaryActivity.userDatabase, which several methods create on demand. Menu actions cover
 * sorting, sharing, folder creation, renaming and moves, deleting everything, and backup export
 * and import. Backup flows go through FileHelper, which calls back encodeBackup/decodeBackup and
 * the launch methods; every launcher result is funnelled into onActivityResult under a fixed
 * request code. currentFolder is the one piece of screen state and is saved across recreation.
 */
package wellefen.pack.lang.ru_RU;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import dictionary.backend.Constants;
import dictionary.backend.FlexListFragment;

import res.BoolResources;
import res.IntegerResources;
import res.DrawableResources;
import res.ViewIds;
import res.LayoutIds;
import res.MenuResources;
import res.XmlResources;
import res.StringResources;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import app.widgets.FileHelper;
import app.widgets.IconItemAdapter;
import app.widgets.ListItem;
import app.widgets.AppUtils;
import app.widgets.ScreenUtils;
import app.widgets.ThemeColors;
import app.widgets.BookmarkListener;

import app.data.UserDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.SortDialogFragment;
import ui.FolderNameDialogFragment;

public final class SelectNotes extends AppCompatActivity implements
		BookmarkListener, FlexListFragment.FlexListener {

	/**
	 * Captured in onCreate so onConfigurationChanged can tell when the large_screen resource flips
	 * and a rebuild is needed.
	 */
	private boolean largeScreen;
	/**
	 * Folder whose notes are listed; " Home" with its leading space marks the root. onEntryClick
	 * sets it, and onSaveInstanceState keeps it across recreate.
	 */
	private String  currentFolder;
	/**
	 * Derived from the chosen palette; it selects black or white for dialog icons and text so they
	 * contrast with the theme.
	 */
	private boolean darkTheme;
	/**
	 * Built from the language tag: a tag X gives "dict_X.notes". Export, save-as and import all
	 * use this name.
	 */
	private static final String notesFileName = "dict_" + Constants.languageTag + ".notes";
	/**
	 * Created as a field so it exists before onCreate, which may hand it a URI; it also dispatches
	 * launcher results and permission grants.
	 */
	private final FileHelper exportHelper = new FileHelper(this, this, false, DictionaryActivity.backupDirectory);
	private boolean needsRefresh = false;

	/**
	 * Registered in a field initializer because registerForActivityResult must run before the
	 * activity reaches STARTED; results arrive through onExportResult.
	 */
	private final ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(
			new StartActivityForResult(),
			result -> this.onExportResult(result));

	private final ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(
			new StartActivityForResult(),
			result -> this.onImportResult(result));

	/**
	 * Re-tags the result with request code 42 so exportHelper.handleActivityResult can recognise
	 * it as the import flow.
	 */
	private void onImportResult(final ActivityResult result) {
		onActivityResult(
				42,
				result.getResultCode(),
				result.getData());
	}

	/**
	 * Forwards save-as results under request code 44 into the same dispatch path as imports.
	 */
	private void onExportResult(final ActivityResult result) {
		onActivityResult(
				44,
				result.getResultCode(),
				result.getData());
	}

	/**
	 * Launcher used by launchFilePicker; its results are forwarded under request code 43.
	 */
	private final ActivityResultLauncher<Intent> safLauncher = registerForActivityResult(
			new StartActivityForResult(),
			result -> this.onSafResult(result));

	private void onSafResult(final ActivityResult result) {
		onActivityResult(
				43,
				result.getResultCode(),
				result.getData());
	}


	/**
	 * Handles results from the note editor (an edit, or request 8 from the add button) itself;
	 * every other code goes to exportHelper first and reaches super only when the helper does not
	 * claim it.
	 */
	@Override
	public void onActivityResult(
			final int requestCode,
			final int resultCode,
			final Intent data) {
		// 8: note added from this screen, 6: note edited
		if (requestCode == DictionaryActivity.EDIT_NOTE_REQUEST ||
			requestCode == 8) {
			// Cancelled edits fall through with nothing changed.
			if (resultCode == Activity.RESULT_OK) {
				final String newText  = data.getStringExtra("note");
				final String language = data.getStringExtra("lang");
				final String word     = data.getStringExtra("word");
				if (DictionaryActivity.userDatabase == null)
					DictionaryActivity.userDatabase = new UserDatabase(this);
				// An empty or missing text means the note was cleared, so it is deleted; if that
				// empties the current folder the screen closes, otherwise it is rebuilt to reload
				// the list.
				if (newText == null || newText.isEmpty()) {
					DictionaryActivity.userDatabase.removeNote(language, word);
					if (DictionaryActivity.userDatabase.getNoteCount(currentFolder) == 0)
						finish();
					else
						recreate();
				} else {
					// The timestamp is in seconds, and the two empty strings fill the remaining
					// fields. The rebuild is posted with a 1 ms delay so it runs after this
					// callback returns instead of during it.
					DictionaryActivity.userDatabase.addNote(
							language,
							word,
							newText,
							"",
							"",
							java.lang.System.currentTimeMillis() / 1000L);
					new Handler().postDelayed(this::recreate, 1L);
				}
			}
		} else if (!exportHelper.handleActivityResult(
				requestCode,
				resultCode,
				data))
			super.onActivityResult(
					requestCode,
					resultCode,
					data);
	}

	@Override
	public void onRequestPermissionsResult(
			final int requestCode,
			final String[] permissions,
			final int[] grantResults) {
		// Only the first grant result is checked. An empty array, as from an interrupted request,
		// counts as a denial and shows the snackbar.
		if (grantResults.length > 0 &&
			grantResults[0] == PackageManager.PERMISSION_GRANTED)
			exportHelper.onPermissionGranted(requestCode);
		else
			com.google.android.material.snackbar.Snackbar.make(
					findViewById(android.R.id.content),
					getString(StringResources.permission_denied),
					com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so a rebuild such as the one after a note edit stays in the same
		// folder.
		outState.putString("currentFolder", currentFolder);
	}

	/**
	 * Inside a subfolder, back returns to Home instead of closing. The dispatcher callback
	 * registered in onCreate routes system back here.
	 */
	@Override
	public void onBackPressed() {
		if (" Home".equals(currentFolder))
			finish();
		else {
			onEntryClick(" Home");
			// Only items are reloaded; the folder rows stay as they were.
			refreshList(false);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
		// Rebuilds only when the large_screen resource changed, for example when a new width
		// crosses the layout qualifier; other changes are handled in place.
		if (this.largeScreen != this.getResources().getBoolean(BoolResources.large_screen))
			new Handler().postDelayed(this::recreate, 1L);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The orientation preference is applied before super.onCreate. "standard" or any other
		// value leaves the system default.
		largeScreen = getResources().getBoolean(BoolResources.large_screen);
		final android.content.SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(this);
		final String screenOrientation = prefs.getString("orientation", "standard");
		if (screenOrientation.equals("portrait"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (screenOrientation.equals("landscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activitySelectNotes);
		setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
		final ActionBar ab = getSupportActionBar();
		if (null != ab)
			ab.setDisplayHomeAsUpEnabled(!ScreenUtils.isTabletLayout(this));
		final int themeIndex =
				SelectColors.getThemeIndex(
						prefs,
						getResources());
		// The first colour of the selected palette row decides whether the theme counts as dark.
		darkTheme = ThemeColors.isDark(
				ThemeColors.palettes[themeIndex][0]);
		final View fab      = (FloatingActionButton) findViewById(ViewIds.fab);
		if (fab != null)
			fab.setOnClickListener(
					(View v) -> onAddNoteClicked(v));
		// A fresh start opens at Home. When launched with ACTION_VIEW, the intent's data URI is
		// handed to exportHelper.openUri.
		if (savedInstanceState == null) {
			currentFolder = " Home";
			final Intent intent = getIntent();
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				final Uri returnUri = intent.getData();
				if (returnUri != null)
					exportHelper.openUri(returnUri);
			}
		} else
			currentFolder = savedInstanceState.getString("currentFolder");
		// The callback is always enabled, so every system back press passes through the folder
		// logic in onBackPressed.
		getOnBackPressedDispatcher().addCallback(
				this,
				new OnBackPressedCallback(true) {
					@Override
					public void handleOnBackPressed() {
						SelectNotes.this.onBackPressed();
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(MenuResources.selectNotes, menu);
		menu.findItem(ViewIds.menuSort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.findItem(ViewIds.menuShare).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.findItem(ViewIds.menuInfo).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Above Q the Import submenu is emptied, so tapping the item reaches
		// onOptionsItemSelected, which opens the document picker.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
			menu.findItem(ViewIds.menuImport).getSubMenu().clear();
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Launchers are unregistered after super.onDestroy so none stays registered with the
		// registry.
		exportLauncher.unregister();
		importLauncher.unregister();
		safLauncher.unregister();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		// Up behaves like back: leave a subfolder for Home, or finish when already at Home.
		if (id == android.R.id.home) {
			if (" Home".equals(currentFolder))
				finish();
			else {
				onEntryClick(" Home");
				refreshList(false);
			}
			return true;
		}
		// The listener is registered under "sort_key" before the dialog is shown, so its result
		// reaches saveSortOrder. Defaults are alphabetical and not reversed, the same defaults
		// saveEntries and shareNotes use.
		if (id == ViewIds.menuSort) {
			final android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			final boolean alphaSort = sp.getBoolean("sorting_notes", true);
			final boolean reverseSort = sp.getBoolean("sorting_reverse_notes", false);
			final FragmentResultListener listener =
					(key, bundle) -> {
						saveSortOrder(
								bundle.getBoolean("alpha_sort"),
								bundle.getBoolean("reverse_sort"));
					};
			getSupportFragmentManager().setFragmentResultListener("sort_key", this, listener);
			SortDialogFragment
					.newInstance(alphaSort, reverseSort)
					.show(getSupportFragmentManager(), "sort_dialog");
			return true;
		}
		if (id == ViewIds.menuShare) {
			if (DictionaryActivity.userDatabase.getNoteCount(currentFolder) > 0)
				shareNotes(currentFolder);
			else
				com.google.android.material.snackbar.Snackbar.make(
						findViewById(android.R.id.content),
						getString(StringResources.noNotes),
						com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
			return true;
		}
		// New-folder and rename both register on "folder_key". FragmentManager keeps one listener
		// per key, so the latest registration decides which handler receives the dialog result.
		if (id == ViewIds.menuNewFolder) {
			final FragmentResultListener listener =
					(key, bundle) -> {
						onNewFolderResult(key, bundle);
					};
			getSupportFragmentManager().setFragmentResultListener("folder_key", this, listener);
			FolderNameDialogFragment
					.newInstance(null)
					.show(getSupportFragmentManager(), "new_folder_dialog");
			return true;
		}
		if (id == ViewIds.menuMove) {
			final FlexListFragment fragment = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.notesList);
			// A move needs at least one checked entry; otherwise a hint is shown.
			if (fragment.getCheckedCount() > 0)
				showFolderPicker(fragment);
			else
				com.google.android.material.snackbar.Snackbar.make(
						findViewById(android.R.id.content),
						getString(StringResources.nothing_selected),
						com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
			return true;
		}
		if (id == ViewIds.menuRenameFolder) {
			final FlexListFragment fragment = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.notesList);
			// Renaming needs exactly one checked entry, and only a folder row, marked by its
			// leading newline, opens the dialog. A single checked note does nothing.
			if (fragment.getCheckedCount() == 1) {
				final String selection = fragment.getCheckedItems()[0];
				// folders are marked with a leading newline
				if (selection.startsWith("\n")) {
					final String folder = selection.substring(1);
					final FragmentResultListener listener =
							(key, bundle) -> {
								onRenameFolderResult(folder, key, bundle);
							};
					getSupportFragmentManager().setFragmentResultListener("folder_key", this, listener);
					FolderNameDialogFragment
							.newInstance(folder)
							.show(getSupportFragmentManager(), "rename_folder_dialog");
				}
			} else
				com.google.android.material.snackbar.Snackbar.make(
						findViewById(android.R.id.content),
						getString(StringResources.select_one_folder),
						com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
			return true;
		}
		if (id == ViewIds.menuDeleteAll) {
			// The confirmation dialog is given the folder name and clears only that folder's
			// notes.
			if (DictionaryActivity.userDatabase.getNoteCount(currentFolder) > 0)
				AskDeleteAllDialog.newInstance(currentFolder)
						.show(getSupportFragmentManager(), "deleteall");
			else
				Snackbar.make(
						findViewById(android.R.id.content),
						getString(StringResources.noNotes),
						Snackbar.LENGTH_SHORT)
						.show();
			return true;
		}
		if (id == ViewIds.menuInfo) {
			final FlexListFragment fragment = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.notesList);
			// removeChecked is called with the notes category and returns the text shown in the
			// snackbar.
			final String status = fragment.removeChecked(2);
			com.google.android.material.snackbar.Snackbar.make(
					findViewById(android.R.id.content),
					status,
					com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
			return true;
		}
		if (id == ViewIds.menuExport) {
			if (DictionaryActivity.userDatabase.getNoteCount(currentFolder) > 0) {
				// On Q and lower, and whenever saveToSharedStorage returns false, showExportDialog is
				// used. The colour passed contrasts with the theme: black on light, white on dark.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ||
					!exportHelper.saveToSharedStorage(notesFileName))
					exportHelper.showExportDialog(
							!darkTheme
									? android.graphics.Color.BLACK
									: android.graphics.Color.WHITE,
							notesFileName,
							notesFileName,
							"wellefen.pack.lang.ru_RU.FileProvider",
							XmlResources.filePaths);
			} else
				com.google.android.material.snackbar.Snackbar.make(
						findViewById(android.R.id.content),
						getString(StringResources.noNotes),
						com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
			return true;
		}
		// Opens exportHelper's import dialog, with the notes file name as both arguments.
		if (id == ViewIds.menuSaveAs) {
			exportHelper.showImportDialog(notesFileName, notesFileName);
			return true;
		}
		// Only acts above Q, matching the emptied submenu in onCreateOptionsMenu.
		if (id == ViewIds.menuImport) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
				exportHelper.openDocument("application/*", false);
			return true;
		}
		if (id == ViewIds.menuOptions) {
			// Backup files are listed with the same theme-contrasting colour used by the other
			// dialogs.
			exportHelper.showBackupFiles(
					!darkTheme
							? android.graphics.Color.BLACK
							: android.graphics.Color.WHITE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public int getHighlightColor() {
		return IntegerResources.highlight;
	}

	/**
	 * Moves one note and returns the database's answer. The tag is split at the first '|':
	 * "xx|cat" gives language "xx" and word "cat". A tag without '|' makes substring throw.
	 */
	@Override
	public boolean filterMatches(
			final String tag,
			final String folder) {
		final int p = tag.indexOf('|');
		final String language = tag.substring(0, p);
		final String word = tag.substring(p + 1);
		if (DictionaryActivity.userDatabase == null)
			DictionaryActivity.userDatabase = new UserDatabase(SelectNotes.this);
		return DictionaryActivity.userDatabase.moveNoteToFolder(
				language,
				word,
				folder,
				java.lang.System.currentTimeMillis() / 1000L);
	}

	@Override
	public void savePinned(final ArrayList<String> list) {
		// Folder rows are added only at Home, so a subfolder view never shows folders; names are
		// sorted, and " Home" is not among them.
		if (" Home".equals(currentFolder)) {
			if (DictionaryActivity.userDatabase == null)
				DictionaryActivity.userDatabase = new UserDatabase(this);
			// 2: notes category
			DictionaryActivity.userDatabase.collectFolders(list, 2);
			java.util.Collections.sort(list);
		}
	}

	/**
	 * Replaces the fragment's list with the current folder's titles, ordered by the saved sort
	 * preferences.
	 */
	@Override
	public void saveEntries(final ArrayList<String> list) {
		final android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final ArrayList<String> sortedTitles =
				getSortedTitles(
						currentFolder,
						prefs.getBoolean("sorting_notes", true),
						prefs.getBoolean("sorting_reverse_notes", false),
						this);
		list.clear();
		list.addAll(sortedTitles);
	}

	@Override
	public boolean allowLongClick(final boolean isFolder) {
		// Long clicks are allowed on notes only; onEntryLongClick then opens the editor for that
		// key.
		return !isFolder;
	}

	@Override
	public boolean onEntryLongClick(final String key) {
		Log.i("SelectNotes", "edit, key: " + key);
		DictionaryActivity.openEditNote(
				key,
				this);
		return true;
	}

	/**
	 * Only records the folder; callers such as onBackPressed reload the list afterwards.
	 */
	@Override
	public void onEntryClick(final String key) {
		currentFolder = key;
	}

	@Override
	public void launchImport(final Intent intent) {
		importLauncher.launch(intent);
	}

	@Override
	public void launchSaveAs(final Intent intent) {
		exportLauncher.launch(intent);
	}

	/**
	 * Returns false when no app can handle the picker intent, so exportHelper learns that the
	 * launch failed.
	 */
	@Override
	public boolean launchFilePicker(final Intent intent) {
		try {
			safLauncher.launch(intent);
			return true;
		} catch (final ActivityNotFoundException e) {
			Log.d("SelectNotes", "cannot launch SAF", e);
			return false;
		}
	}

	@Override
	public boolean showLanguage() {
		return false;
	}

	@Override
	public String getAppTitle() {
		return getString(StringResources.notesTitle);
	}

	@Override
	public int getItemLayout(final boolean checkMode) {
		// Check mode uses the item layout with checkboxes.
		return checkMode ? LayoutIds.listItemChecked : LayoutIds.listItem;
	}

	/**
	 * Confirms clearing every note in a folder. The folder travels in the arguments Bundle so it
	 * survives the fragment being recreated.
	 */
	public static class AskDeleteAllDialog extends AppCompatDialogFragment {



		public static AskDeleteAllDialog newInstance(final String folder) {
			final AskDeleteAllDialog instance = new AskDeleteAllDialog();
			final Bundle arguments = new Bundle();
			arguments.putString("folder", folder);
			instance.setArguments(arguments);
			return instance;
		}

		/**
		 * The dialog cannot be dismissed by back or an outside tap. Confirm clears the folder's notes and
		 * closes the activity with RESULT_OK.
		 */
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			return
					(new MaterialAlertDialogBuilder(getActivity()))
							.setMessage(getString(StringResources.deleteAllConfirm))
							.setCancelable(false)
							.setPositiveButton(getString(StringResources.confirm),
									(di, which) -> {
										// The activity can be gone if the fragment was detached
										// before the tap; in that case the click is only logged.
										final Activity activity = getActivity();
										if (null != activity) {
											if (DictionaryActivity.userDatabase == null)
												DictionaryActivity.userDatabase = new UserDatabase(getActivity());
											DictionaryActivity.userDatabase.clearNotes(getArguments().getString("folder"));
											activity.setResult(Activity.RESULT_OK);
											activity.finish();
										} else
											Log.i("SelectNotes", "AskDeleteAll_DF.onClick: null getActivity()");
									})
							.setNegativeButton(getString(StringResources.cancel), (di, which) -> { di.cancel(); })
							.create();
		}
	}

	/**
	 * Builds the backup JSON: version 1, the package name, a timestamp in milliseconds (notes
	 * themselves store seconds), the notes array and the notes-category folders.
	 */
	@Override
	public String encodeBackup() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("version", 1);
		json.put("name", getPackageName());
		json.put("timestamp", Calendar.getInstance().getTimeInMillis());
		json.put("notes", DictionaryActivity.userDatabase.getNotesAsJson());
		json.put("folders", DictionaryActivity.userDatabase.getFolders(2));
		return json.toString();
	}

	/**
	 * Imports folders first so each note's folder id can be mapped to the id created here. Returns
	 * false when the notes array is missing or empty, even if folders were imported.
	 */
	@Override
	public boolean decodeBackup(final String content) throws JSONException {
		final JSONObject json = new JSONObject(content);
		final long version = json.optLong("version");
		final String name = json.optString("name");
		final long timestamp = json.optLong("timestamp");
		// The exported folder ids, mapped to the ids of their folders here
		final HashMap folders = DictionaryActivity.userDatabase.importFolders(json.optJSONObject("folders"), 2);
		final JSONArray array = json.optJSONArray("notes");
		if (array != null && array.length() > 0) {
			final long now = java.lang.System.currentTimeMillis() / 1000L;
			DictionaryActivity.userDatabase.importNotes(
					array,
					(SQLiteStatement stmt, JSONArray item) -> {
						try {
							final String lang = item.getString(0);
							final String word =  item.getString(1);
							// only notes of this language that are not already present
							if (Constants.languageTag.equals(lang) &&
								!DictionaryActivity.userDatabase.hasNote(lang, word)) {
								long noteTime = Long.parseLong(item.getString(2));
								// A future time is clamped to now: with now 1000 and a stored
								// 1500, the note is saved with 1000.
								if (noteTime > now)
									noteTime = now;
								stmt.bindString(1, lang);
								stmt.bindString(2, word);
								stmt.bindLong(3, noteTime);
								stmt.bindString(4, item.getString(3));
								stmt.bindString(5, item.getString(4));
								stmt.bindString(6, item.getString(5));
								// An unknown or missing folder id leaves parameter 7 unbound.
								final Object folder = folders.get(item.optString(6));
								if (folder != null)
									stmt.bindLong(7, (Long) folder);
								return true;
							}
						} catch (final Exception e) {
							Log.w("SelectNotes", e);
						}
						return false;
					});
			// Rebuilds the screen after the import so the new notes and folders appear.
			new Handler().postDelayed(this::recreate, 1L);
			return true;
		}
		return false;
	}

	@Override
	public void onItemRemoved(
			final String key,
			final int category) {
		// Category 2 keys are "lang|word" notes; any other category is treated as a folder name
		// and removed from the notes folders.
		if (category == 2) {
			final int p = key.indexOf('|');
			final String language = key.substring(0, p);
			final String word = key.substring(p + 1);
			DictionaryActivity.userDatabase.removeNote(language, word);
		} else {
			DictionaryActivity.userDatabase.removeFolder(key, 2);
		}
	}

	/**
	 * NFD decomposition lets accented letters sort next to their base letter, since "é" becomes
	 * "e" plus a combining mark. Words equal apart from case are ordered by reversed
	 * case-sensitive comparison, so "apple" comes before "Apple".
	 */
	private static int compareTitles(
			final String tag1,
			final String tag2) {
		final String[] split1 = tag1.split("\\|");
		final String[] split2 = tag2.split("\\|");
		final String word1 = java.text.Normalizer.normalize(split1[1], java.text.Normalizer.Form.NFD);
		final String word2 = java.text.Normalizer.normalize(split2[1], java.text.Normalizer.Form.NFD);
		if (word1.compareToIgnoreCase(word2) == 0)
			return word2.compareTo(word1);
		return word1.compareToIgnoreCase(word2);
	}

	/**
	 * Sorts by the numeric third field, largest first: "x|a|5" against "x|b|2" gives 2 - 5 = -3,
	 * so "a" comes first. A tag with fewer than three fields is placed after the other.
	 */
	private static int compareByCount(
			final String tag1,
			final String tag2) {
		final String[] split1 = tag1.split("\\|");
		if (split1.length < 3)
			return 1;
		final String[] split2 = tag2.split("\\|");
		if (split2.length < 3)
			return -1;
		return Integer.parseInt(split2[2]) -
				Integer.parseInt(split1[2]);
	}

	private ArrayList<String> getSortedTitles(
			final String currentFolder,
			final boolean sortAlphabetically,
			final boolean sortReverse,
			final Context context) {
		if (DictionaryActivity.userDatabase == null)
			DictionaryActivity.userDatabase = new UserDatabase(context);
		// The database sorts with the chosen comparator; reverse order is produced by reading the
		// array from its end.
		final String[] notes =
				(sortAlphabetically
						? DictionaryActivity.userDatabase.getSortedNotes(SelectNotes::compareTitles, currentFolder)
						: DictionaryActivity.userDatabase.getSortedNotes(SelectNotes::compareByCount, currentFolder));
		final ArrayList<String> list = new ArrayList<>(notes.length);
		for (int i = 0; i < notes.length; ++i) {
			final String tag = notes[(sortReverse ? (notes.length - 1 - i) : i)];
			// Drops everything from the last '|' onward, so "lang|word|5" becomes "lang|word", the
			// key form the other callbacks split.
			final int pos = tag.lastIndexOf('|');
			list.add(
					i,
					tag.substring(
							0,
							pos));
		}
		return list;
	}

	public void renameFolder(
			final String currentName,
			final String newName) {
		if (DictionaryActivity.userDatabase == null)
			DictionaryActivity.userDatabase = new UserDatabase(this);
		// A successful rename reloads the folder rows; a failure, such as one refused by the
		// database, shows the folder error.
		if (DictionaryActivity.userDatabase.renameFolder(
				currentName,
				newName,
				2))
			refreshList(true);
		else
			com.google.android.material.snackbar.Snackbar.make(
					findViewById(android.R.id.content),
					getString(StringResources.folder_error),
					com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Shares the folder's notes as plain text in the same order as the list. Each note becomes
	 * "word [Language]" followed by its content and a blank line; the language name is shown in
	 * the device locale. With no app to receive the text, the failure is only logged.
	 */
	private void shareNotes(final String currentFolder) {
		try {
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			shareIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					getString(StringResources.shareSubject));
			final StringBuilder builder = new StringBuilder();
			final android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			final ArrayList<String> titles =
					getSortedTitles(
							currentFolder,
							prefs.getBoolean("sorting_notes", true),
							prefs.getBoolean("sorting_reverse_notes", false),
							this);
			for (final String tag : titles) {
				final String[] split = tag.split("\\|");
				final String word = split[1];
				builder.append(
						word);
				builder.append(
						" [");
				final String key = split[0];
				final String language = AppUtils.localeOf(key).getDisplayLanguage();
				builder.append(
						language);
				builder.append(
						"]\n");
				// Splits at the first '|' again to look up the note content with the same language
				// and word key the database stores.
				final int pos = tag.indexOf('|');
				final String note =
						DictionaryActivity.userDatabase.getNoteContent(
								tag.substring(0, pos),
								tag.substring(pos + 1));
				if (note != null) {
					builder.append(note);
					builder.append("\n\n");
				}
			}
			shareIntent.putExtra(
					Intent.EXTRA_TEXT,
					builder.toString());
			final String description = getString(StringResources.share_with);
			final Intent chooserIntent = Intent.createChooser(shareIntent, description);
			startActivity(chooserIntent);
		} catch (final ActivityNotFoundException e) {
			Log.d("SelectNotes", "ActivityNotFoundException: " + e.getMessage());
		}
	}

	private static void cancelDialog(
			final DialogInterface dialog,
			final int which) {
		dialog.cancel();
	}

	/**
	 * Passing true reloads the folder rows; false reloads only the note items. Without a fragment,
	 * it just logs.
	 */
	public void refreshList(final boolean updateFolders) {
		Log.d("SelectNotes", "refreshAdapter");
		final FlexListFragment titles = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.notesList);
		if (titles != null) {
			if (updateFolders)
				titles.reloadPinned();
			else
				titles.reloadItems();
		} else
			Log.d("SelectNotes", "refreshAdapter: titles is null");
	}

	private void saveSortOrder(
			final boolean alphaSort,
			final boolean reverseSort) {
		// apply writes to disk asynchronously but updates the in-memory preferences at once, so
		// resetAdapter's reload through saveEntries already sees the new order.
		final android.content.SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefEditor.putBoolean("sorting_notes", alphaSort);
		prefEditor.putBoolean("sorting_reverse_notes", reverseSort);
		prefEditor.apply();
		final FlexListFragment fragment = (FlexListFragment) getSupportFragmentManager().findFragmentById(ViewIds.notesList);
		if (fragment != null)
			fragment.resetAdapter();
		invalidateOptionsMenu();
	}


	/**
	 * Opens the editor with empty text and this language under request 8. onActivityResult saves
	 * the result, or ignores an empty one.
	 */
	private void onAddNoteClicked(final View v) {
		try {
			final Intent intent =
					new Intent(
							this,
							EditNote.class);
			intent.putExtra("note", "");
			intent.putExtra("lang", Constants.languageTag);
			startActivityForResult(
					intent,
					8);
		} catch (final ActivityNotFoundException e) { }
	}

	private void onNewFolderResult(final String key, final Bundle bundle) {
		final String newFolder = bundle.getString("folder");
		// Adds a notes-category folder stamped in seconds; success reloads the folder rows,
		// failure shows an error.
		if (DictionaryActivity.userDatabase.addFolder(
				newFolder,
				2,
				java.lang.System.currentTimeMillis() / 1000L))
			refreshList(true);
		else
			com.google.android.material.snackbar.Snackbar.make(
					findViewById(android.R.id.content),
					getString(StringResources.folder_error),
					com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
	}

	public void showFolderPicker(final FlexListFragment fragment) {
		if (DictionaryActivity.userDatabase == null)
			DictionaryActivity.userDatabase = new UserDatabase(this);
		final ArrayList<String> folders = new ArrayList<>();
		DictionaryActivity.userDatabase.collectFolders(
				folders,
				2);
		java.util.Collections.sort(folders);
		// Outside Home, Home is offered first and the current folder is removed: with folders B, A
		// and current A, sorting gives A, B, then " Home", A, B, and finally " Home", B.
		if (!currentFolder.equals(" Home")) {
			folders.add(0,  " Home");
			folders.remove(currentFolder);
		}
		// Array and adapter come from the same list, so the dialog's which index points at the
		// matching folder name.
		final String[] foldersArray =
				folders.toArray(new String[0]);
		final ArrayList<ListItem> list = new ArrayList<>();
		for (final String name : folders) {
			list.add(new ListItem(null, name, DrawableResources.folder_icon, null));
		}
		final int color = !darkTheme
				? android.graphics.Color.BLACK
				: android.graphics.Color.WHITE;
		final IconItemAdapter adapter =
				new IconItemAdapter(
						this,
						LayoutIds.icon_list_item,
						list,
						color);
		(new MaterialAlertDialogBuilder(this))
				.setTitle(StringResources.move_to_folder)
				.setAdapter(adapter, (DialogInterface dialog, int which) -> {
					onFolderPicked(foldersArray, fragment, dialog, which);
				})
				.setNegativeButton(android.R.string.cancel,
						(DialogInterface dialog, int which) -> {
							cancelDialog(dialog, which);
						})
				.show();
	}

	private void onFolderPicked(final String[] foldersArray, final FlexListFragment fragment,
								final DialogInterface dialog, final int which) {
		// resolveChecked moves the checked entries to the chosen folder and returns an error text,
		// or null on success.
		final String selected = foldersArray[which];
		if (!Objects.equals(selected, currentFolder)) {
			final String errorMessage = fragment.resolveChecked(selected);
			if (errorMessage != null)
				com.google.android.material.snackbar.Snackbar.make(
						findViewById(android.R.id.content),
						errorMessage,
						com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
		}
	}

	private void onRenameFolderResult(final String prevFolder, final String key, final Bundle bundle) {
		final String newFolder = bundle.getString("folder");
		// An unchanged name only reloads the folder rows; a different one goes through
		// renameFolder.
		if (!newFolder.equals(prevFolder))
			renameFolder(prevFolder, newFolder);
		else {
			refreshList(true);
			needsRefresh = true;
		}
	}

}
