/*
 * Tests exporting, importing and backing up bookmarks, history, notes and settings through the
 * app's screens under Robolectric. setUp fills a freshly started UserDatabase with two bookmarks
 * (кот in folder звери), two notes (кот in folder дела) and two history entries. export clicks a
 * screen's menu item so it writes into the in-memory stream file through the content resolver, and
 * then empties the database. open replays those bytes as a VIEW intent, so the screen imports
 * them. Because open reads whatever file holds at that moment, export must come first, unless a
 * test writes JSON into file itself.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.data.StringBinder;
import app.data.UserDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * This one content URI serves as both the export target and the import source; the shadow
     * resolver maps it to file.
     */
    private static final Uri DOWNLOAD = Uri.parse("content://media/external/downloads/1");
    /**
     * Collects every write to DOWNLOAD; tests that import without exporting write JSON into it
     * directly.
     */
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();
    /**
     * Reassigned each time UserDataScreens.start empties the database.
     */
    private UserDatabase db;

    @Before
    public void setUp() throws Exception {
        db = UserDataScreens.start();
        // The times are given explicitly, so the date order is fixed: ёж at 300 is newer than кот
        // at 100.
        db.addBookmark("ru_RU|ёж", 300);
        db.addBookmark("ru_RU|кот", 100);
        db.addFolder("звери", 1, 50);
        // Moving кот into звери means the export has to carry its folder, while ёж stays at the
        // top level.
        db.moveBookmarkToFolder("ru_RU|кот", "звери", 100);
        // The note on дом stays outside any folder, which the counts report under the name "
        // Home".
        db.addNote("ru_RU", "дом", "мой", "", "", 200);
        db.addNote("ru_RU", "кот", "мяукает", "", "", 100);
        db.addFolder("дела", 2, 50);
        db.moveNoteToFolder("ru_RU", "кот", "дела", 100);
        db.addHistory("ru_RU|вода", 100);
        db.addHistory("ru_RU|кот", 200);
    }

    /** Exports through the screen's menu item into the shared downloads, then empties the database. */
    private void export(Class<? extends Activity> screenClass, int menuId, String name) throws Exception {
        // setup carries the activity through creation to resume, so its menu can be clicked.
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        // Writes to DOWNLOAD now go into file instead of storage.
        shadowOf(screen.getContentResolver()).registerOutputStream(DOWNLOAD, file);
        shadowOf(screen).clickMenuItem(menuId);
        assertEquals("Saved: Download/" + name, UserDataScreens.snackbar(screen));
        // The database is emptied, so anything found after open must have come from file.
        db = UserDataScreens.start();
    }

    /** Opens the written file in the screen, as another app's VIEW intent does in a fresh process. */
    private Activity open(Class<? extends Activity> screenClass) {
        // Clearing the static handle makes the screen get its database anew, as a fresh process
        // would.
        DictionaryActivity.userDatabase = null;
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass, new Intent(Intent.ACTION_VIEW, DOWNLOAD));
        // The input is registered before setup because the screen reads the intent's data while it
        // is being created.
        shadowOf(screen.get().getContentResolver()).registerInputStream(DOWNLOAD, new ByteArrayInputStream(file.toByteArray()));
        screen.setup();
        // Gives tasks posted to the main looper during start-up 10 ms to run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return screen.get();
    }

    @Test
    public void bookmarksReadBackWithTheirFolder() throws Exception {
        export(SelectBookmarks.class, R.id.action_backup, "dict_ru_RU.bookmarks");
        Activity screen = open(SelectBookmarks.class);
        // Items read back as language, word and time joined by |, and a leading field ties кот to
        // its folder.
        assertEquals(Arrays.asList("ru_RU|ёж|300", "1|ru_RU|кот|100"), db.getBookmarks(true, null));
        // The screen lists folders before loose words.
        assertEquals(Arrays.asList("звери", "ёж"), UserDataScreens.rows(screen));
        assertEquals(1, db.getBookmarkCount("звери"));
    }

    @Test
    public void historyReadsBack() throws Exception {
        export(SelectHistory.class, R.id.action_export_history, "dict_ru_RU.history");
        open(SelectHistory.class);
        // History reads back newest first.
        assertEquals(Arrays.asList("ru_RU|кот|200", "ru_RU|вода|100"), db.getHistory(true));
    }

    @Test
    public void notesReadBackWithTheirFolder() throws Exception {
        export(SelectNotes.class, R.id.menuExport, "dict_ru_RU.notes");
        open(SelectNotes.class);
        assertEquals("мяукает", db.getNoteContent("ru_RU", "кот"));
        assertEquals(1, db.getNoteCount("дела"));
        // дом was never filed, so it counts under " Home", the name for items outside folders.
        assertEquals(1, db.getNoteCount(" Home"));
    }

    @Test
    public void importTakesOnlyNewItemsOfThisLanguageAndClampsTheirTime() throws Exception {
        // The file mixes a German bookmark, ёж with an older time, дом under folder 7 (which does
        // not exist here), яблоко with a far-future time and a 160-letter word.
        file.write(("{\"bookmarks\":[\"de_DE|Haus|5\",\"ru_RU|ёж|1\",\"7|ru_RU|дом|5\",\"ru_RU|яблоко|99999999999\",\"ru_RU|"
            + new String(new char[160]).replace('\0', 'я') + "|5\"]}").getBytes("UTF-8"));
        open(SelectBookmarks.class);
        // The existing ёж keeps its time 300 instead of taking 1, and дом arrives without the
        // unknown folder.
        assertEquals(Arrays.asList("ru_RU|ёж|300", "1|ru_RU|кот|100", "ru_RU|дом|5"), db.getBookmarks(true, null).subList(0, 3));
        String apple = (String) db.getBookmarks(true, null).get(3);
        // The time of яблоко is brought down to no later than now in seconds; substring(13) skips
        // the 13 characters of ru_RU|яблоко|.
        assertTrue(apple, apple.startsWith("ru_RU|яблоко|") && Long.parseLong(apple.substring(13)) <= System.currentTimeMillis() / 1000);
        // A total of four shows that neither the German entry nor the 160-letter word was taken.
        assertEquals(4, db.getBookmarkCount(null));
    }

    @Test
    public void historyImportReadsTheChosenFile() throws Exception {
        file.write("{\"history\":[\"ru_RU|дом|150\"]}".getBytes("UTF-8"));
        SelectHistory screen = Robolectric.buildActivity(SelectHistory.class).setup().get();
        // "import the saved file" (the import submenu up to Android 10): with no saved file, a file choice
        shadowOf(screen).clickMenuItem(R.id.action_save_history);
        // The screen asks for a file through ACTION_GET_CONTENT instead of reading one.
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        // The stream is registered only now, for the URI that comes back in the result.
        shadowOf(screen.getContentResolver()).registerInputStream(DOWNLOAD, new ByteArrayInputStream(file.toByteArray()));
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(DOWNLOAD));
        // дом at 150 is merged by time between the existing entries.
        assertEquals(Arrays.asList("ru_RU|кот|200", "ru_RU|дом|150", "ru_RU|вода|100"), db.getHistory(true));
    }

    @Test
    public void fullBackupRestoresItemsFoldersAndSettings() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UserDataScreens.context);
        // A string, a true and a false setting are stored; after the restore, sorting is absent
        // while expandall is true, so only the true boolean comes back.
        prefs.edit().putString("history_size", "7").putBoolean("expandall", true).putBoolean("sorting", false).commit();
        ActivityController<DictionaryView> controller = Robolectric.buildActivity(DictionaryView.class).setup();
        DictionaryView main = controller.get();
        shadowOf(main.getContentResolver()).registerOutputStream(DOWNLOAD, file);
        // writeBackupItem writes the full backup through DOWNLOAD.
        shadowOf(main).clickMenuItem(R.id.writeBackupItem);
        assertEquals("Saved: Download/dict_ru_RU.backup", UserDataScreens.snackbar(main));
        // with the file in the shared downloads, a second backup writes nothing
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // createNewFile must return true, so the file did not exist before; from now on a file of
        // that name sits in Download.
        assertTrue(new File(downloads, "dict_ru_RU.backup").createNewFile());
        int written = file.size();
        shadowOf(main).clickMenuItem(R.id.writeBackupItem);
        // The size of the stream is unchanged, so the second click wrote no bytes.
        assertEquals(written, file.size());
        db = UserDataScreens.start();
        // With the database and the settings both emptied, the backup file is the only source left
        // for the checks below.
        prefs.edit().clear().commit();
        shadowOf(main).clickMenuItem(R.id.openFileItem);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // openFileItem asks for a document through ACTION_OPEN_DOCUMENT; the result hands back
        // DOWNLOAD as its data.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(main.getContentResolver()).registerInputStream(DOWNLOAD, new ByteArrayInputStream(file.toByteArray()));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DOWNLOAD));
        assertEquals(1, db.getBookmarkCount("звери"));
        assertEquals(1, db.getBookmarkCount(" Home"));
        assertEquals(1, db.getNoteCount("дела"));
        assertEquals("мой", db.getNoteContent("ru_RU", "дом"));
        assertEquals("7", prefs.getString("history_size", null));
        assertTrue(prefs.getBoolean("expandall", false));
        assertFalse(prefs.contains("sorting"));
        // leaving the screen writes the weekly automatic backup
        controller.pause().stop().destroy();
        // backup.z in the app's external files dir, read as UTF-8, must hold the bookmarks in the
        // same form the export uses.
        String auto = new String(Files.readAllBytes(new File(main.getExternalFilesDir(null), "backup.z").toPath()), "UTF-8");
        assertTrue(auto, auto.contains("\"bookmarks\":[\"ru_RU|ёж|300\",\"1|ru_RU|кот|100\"]"));
    }

    @Test
    public void backupHintWritesTheBackupAfterARotation() throws Exception {
        for (String word : new String[]{"а", "б", "в", "г", "д", "е"}) db.addBookmark("ru_RU|" + word, 10);
        ActivityController<DictionaryView> controller = Robolectric.buildActivity(DictionaryView.class).setup();
        // the hint's 1 in 20 draw comes up
        ReflectionHelpers.setField(controller.get(), "rng", new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });
        // Pausing and then resuming the screen makes it check again whether to offer the hint.
        controller.pause().resume();
        UserDataScreens.idle();
        // recreate rebuilds the activity as a rotation does; the dialog's positive button must
        // still write through the new instance, whose resolver gets the stream.
        controller.recreate();
        shadowOf(controller.get().getContentResolver()).registerOutputStream(DOWNLOAD, file);
        UserDataScreens.alertClick(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved: Download/dict_ru_RU.backup", UserDataScreens.snackbar(controller.get()));
    }

    @Test
    public void importsStoppedByAnEntryLeaveTheDatabaseToOtherThreads() throws Exception {
        // The single entry has x where the time belongs.
        JSONArray entries = new JSONArray("[\"ru_RU|дом|x\"]");
        // The binder parses from index 10, just past ru_RU|дом|, and binds the result as parameter
        // 2; for x this throws NumberFormatException.
        StringBinder time = (statement, item) -> { statement.bindLong(2, Long.parseLong(item.substring(10))); return true; };
        assertThrows(NumberFormatException.class, () -> db.importBookmarks(entries, time));
        assertThrows(NumberFormatException.class, () -> db.importHistory(entries, time));
        // importNotes is expected to fail on this entry with NullPointerException.
        assertThrows(NullPointerException.class, () -> db.importNotes(entries, (statement, note) -> note.length() > 0));
        // The other thread's write can finish only if every failed import let go of the database;
        // join waits at most 5 s, and as a daemon the thread cannot keep the JVM alive if it
        // hangs.
        Thread other = new Thread(() -> db.addHistory("ru_RU|дом", 300));
        other.setDaemon(true);
        other.start();
        other.join(5000);
        assertFalse(other.isAlive());
        // None of the failed imports added anything, and the write from the other thread is newest
        // at 300.
        assertEquals(Arrays.asList("ru_RU|дом|300", "ru_RU|кот|200", "ru_RU|вода|100"), db.getHistory(true));
    }
}
