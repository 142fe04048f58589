/*
 * Stores a dictionary user's lookup history, bookmarks, per-language notes and named folders in a
 * local SQLite file, through one shared open helper that builds or migrates the four tables to
 * schema version 3 on first open. The add methods delete any matching row before inserting, so
 * each word keeps one row with a fresh timestamp. Readers skip rows whose timestamp text starts
 * with "-", and the SQL filters keep only timestamps above 0, so a non-positive timestamp hides a
 * row without deleting it. Bookmarks and notes point at folders through folder_id, where null
 * means the " Home" folder and a folder row's parent is 1 for bookmark folders and 2 for note
 * folders. Rows leave as "|"-joined strings or JSON and come back through the import methods, with
 * importFolders mapping exported folder ids to local ones.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import dictionary.SQLiteDowngradeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserDatabase
{
        final static AtomicReference cache = new AtomicReference();

        /**
         * Every UserDatabase holds the same helper, because getInstance returns one process-wide
         * instance.
         */
        private final DatabaseHelper helper;

        public UserDatabase(Context context)
        {
                // The helper wraps one SQLite connection, so instances made from different
                // Contexts share it.
                helper = DatabaseHelper.getInstance(context);
        }

        /**
         * SQLiteOpenHelper opens "user.db" on the first getReadableDatabase or getWritableDatabase
         * call and, by comparing the stored version with DATABASE_VERSION, runs onCreate,
         * onUpgrade or onDowngrade before returning it.
         */
        static class DatabaseHelper extends SQLiteOpenHelper
        {
                /**
                 * Raising this number makes the next open call onUpgrade with the stored version
                 * as oldVersion, so each raise needs a matching step there and the same change in
                 * onCreate.
                 */
                static final protected int DATABASE_VERSION = 3;

                private static DatabaseHelper instance;

                private DatabaseHelper(Context context)
                {
                        super(context, "user.db", null, DATABASE_VERSION);
                }

                /**
                 * Synchronized so two threads cannot both see null and build two helpers; keeping
                 * the application context means the helper holds no reference to a passed
                 * Activity.
                 */
                static synchronized DatabaseHelper getInstance(Context context)
                {
                        if (instance == null) {
                                instance = new DatabaseHelper(context.getApplicationContext());
                        }
                        return instance;
                }

                @Override
                public void onCreate(SQLiteDatabase db)
                {
                        Log.d("UserDB", "onCreate");
                        // onCreate builds the version-3 schema directly and onUpgrade does not run
                        // on a fresh install, so a new column must be added both here and in
                        // onUpgrade.
                        db.execSQL("CREATE TABLE History (_id INTEGER PRIMARY KEY, word TEXT, timestamp INTEGER)");
                        db.execSQL("CREATE TABLE Bookmarks (_id INTEGER PRIMARY KEY, word TEXT, timestamp INTEGER, folder_id INTEGER)");
                        // Here folder_id sits before anchor, while an upgraded Notes table gets it
                        // appended last; all reads look columns up by name, so the order does not
                        // matter.
                        db.execSQL("CREATE TABLE Notes (_id INTEGER PRIMARY KEY, language TEXT, word TEXT, timestamp INTEGER, content TEXT, folder_id INTEGER, anchor TEXT, style TEXT)");
                        db.execSQL("CREATE TABLE FoldersName (_id INTEGER PRIMARY KEY, folder TEXT, parent INTEGER, timestamp INTEGER)");
                }

                @Override
                public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
                {
                        // Opening a file written with a higher schema version fails with this
                        // exception instead of running against unknown columns.
                        throw new SQLiteDowngradeException("Can't downgrade database from version " +
                                                                        oldVersion + " to " + newVersion);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
                {
                        Log.d("UserDB", "onUpgrade");
                        // The steps are cumulative: oldVersion 1 runs both blocks, creating Notes
                        // without folder_id and then adding it below, while oldVersion 2 runs only
                        // the second block.
                        if (oldVersion < 2) {
                                db.execSQL("CREATE TABLE Notes (_id INTEGER PRIMARY KEY, language TEXT, word TEXT, timestamp INTEGER, content TEXT, anchor TEXT, style TEXT)");
                        }
                        if (oldVersion < 3) {
                                // An ALTER failure, for example when the column already exists, is
                                // logged and ignored so the rest of the upgrade still runs.
                                try {
                                        db.execSQL("ALTER TABLE Notes ADD COLUMN folder_id INTEGER");
                                } catch (SQLiteException sqle) {
                                        Log.w("UserDB", "Failure adding column to Notes: " + sqle.getMessage());
                                }
                                try {
                                        db.execSQL("ALTER TABLE Bookmarks ADD COLUMN folder_id INTEGER");
                                } catch (SQLiteException sqle) {
                                        Log.w("UserDB", "Failure adding column to Bookmarks: " + sqle.getMessage());
                                }
                                // IF NOT EXISTS lets this step pass when the table is already
                                // present.
                                db.execSQL("CREATE TABLE IF NOT EXISTS FoldersName (_id INTEGER PRIMARY KEY, folder TEXT, parent INTEGER, timestamp INTEGER)");
                        }
                }
        }

        /**
         * Delete-then-insert keeps one History row per word, with a new _id and the given
         * timestamp. SQLite's LIKE without wildcards compares ASCII letters case-insensitively, so
         * adding "Apple" replaces "apple"; a % or _ in the input acts as a LIKE wildcard.
         */
        public void addHistory(String input, long timestamp)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                        db.delete("History", "word LIKE ?", new String[]{input});
                } catch (SQLiteFullException sqlfe) {
                        Log.d("UserDB", "UserDB.insertHistory db.delete failed", sqlfe);
                }
                ContentValues values = new ContentValues();
                values.put("word", input);
                values.put("timestamp", timestamp);
                // No _id is supplied, so a new rowid is assigned and CONFLICT_REPLACE only comes
                // into play on a rowid clash.
                db.insertWithOnConflict("History", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /**
         * Same delete-then-insert as addHistory; because folder_id is not set, re-adding an
         * existing bookmark puts it back in " Home".
         */
        public void addBookmark(String input, long timestamp)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                        db.delete("Bookmarks", "word LIKE ?", new String[]{input});
                } catch (SQLiteFullException sqlfe) {
                        Log.d("UserDB", "UserDB.insertBookmark db.delete failed", sqlfe);
                }
                ContentValues values = new ContentValues();
                values.put("word", input);
                values.put("timestamp", timestamp);
                db.insertWithOnConflict("Bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /**
         * Notes are keyed by language plus a case-insensitive UPPER comparison of the word; a note
         * re-added for an existing word loses its folder, since folder_id is not set.
         */
        public void addNote(String language, String word, String html, String anchor, String style, long timestamp)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                        db.delete("Notes", "language = ? AND UPPER(word) = UPPER(?)", new String[]{language, word});
                } catch (SQLiteFullException sqlfe) {
                        Log.d("UserDB", "UserDB.insertNote db.delete failed", sqlfe);
                }
                ContentValues values = new ContentValues();
                values.put("language", language);
                values.put("word", word);
                values.put("timestamp", timestamp);
                values.put("content", html);
                values.put("anchor", anchor);
                values.put("style", style);
                db.insertWithOnConflict("Notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public boolean moveBookmarkToFolder(String input, String folderName, long timestamp)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                // " Home", with its leading space, stands for the root and is stored as a null
                // folder_id; other names are looked up among bookmark folders (parent 1), and a
                // name with no live folder also yields null, moving the bookmark to Home.
                Integer folderId = folderName.equals(" Home") ? null : findFolderId(db, folderName, 1);
                ContentValues values = new ContentValues();
                values.put("folder_id", folderId);
                values.put("timestamp", timestamp);
                // This update matches the word with case-sensitive "=", unlike the LIKE used by
                // addBookmark and removeBookmark; true means at least one row changed.
                return db.updateWithOnConflict("Bookmarks", values, "word = ?",
                        new String[]{input}, SQLiteDatabase.CONFLICT_REPLACE) > 0;
        }

        public boolean moveNoteToFolder(String language, String input, String folderName, long timestamp)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                // Same as moveBookmarkToFolder, but folder names resolve among note folders
                // (parent 2).
                Integer folderId = folderName.equals(" Home") ? null : findFolderId(db, folderName, 2);
                ContentValues values = new ContentValues();
                values.put("folder_id", folderId);
                values.put("timestamp", timestamp);
                // Uses the same language and UPPER(word) match as addNote, so a note moves
                // whatever case the caller passes.
                return db.updateWithOnConflict("Notes", values, "language = ? AND UPPER(word) = UPPER(?)",
                        new String[]{language, input}, SQLiteDatabase.CONFLICT_REPLACE) > 0;
        }

        /**
         * Returns false without writing when a live folder of that name exists at the location; a
         * hidden folder (timestamp not above 0) does not count, so a second row with the same name
         * is inserted beside it.
         */
        public boolean addFolder(String name, int location, long timestamp)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                if (!folderExists(db, name, location)) {
                        ContentValues values = new ContentValues();
                        values.put("folder", name);
                        values.put("parent", location);
                        values.put("timestamp", timestamp);
                        db.insertWithOnConflict("FoldersName", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        return true;
                }
                return false;
        }

        private boolean folderExists(SQLiteDatabase db, String folderName, int location) // location 1 is bookmarks, 2 is notes
        {
                // Only live folders (timestamp above 0) are matched.
                Cursor cursor = db.rawQuery("SELECT * FROM FoldersName WHERE folder = ? AND parent = ? AND timestamp > 0",
                        new String[]{folderName, String.valueOf(location)});
                try {
                        // True as soon as one matching row exists; the cursor is closed either
                        // way.
                        return cursor.moveToFirst();
                } finally {
                        cursor.close();
                }
        }

        /**
         * Returns the _id of the first live folder with that name at the location, or null when
         * there is none or the database cannot be opened (logged).
         */
        private Integer findFolderId(SQLiteDatabase db, String folderName, int location)
        {
                Integer id = null;
                try {
                        Cursor cursor = db.rawQuery("SELECT * FROM FoldersName WHERE folder = ? AND parent = ? AND timestamp > 0",
                                new String[]{folderName, String.valueOf(location)});
                        try {
                                if (cursor.moveToFirst()) {
                                        id = cursor.getInt(cursor.getColumnIndex("_id"));
                                }
                        } finally {
                                cursor.close();
                        }
                } catch (SQLiteCantOpenDatabaseException scode) {
                        Log.d("UserDB", "getFolderId", scode);
                }
                return id;
        }

        /**
         * Refuses with false when a live folder at the location already has newName; otherwise
         * renames the row in place, keeping its _id so the bookmarks or notes pointing at it stay
         * in it.
         */
        public boolean renameFolder(String oldName, String newName, int location)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                if (!folderExists(db, newName, location)) {
                        ContentValues values = new ContentValues();
                        values.put("folder", newName);
                        // When oldName has no live folder, id is null, String.valueOf gives
                        // "null", no _id matches, and the method returns false.
                        Integer id = findFolderId(db, oldName, location);
                        return db.updateWithOnConflict("FoldersName", values, "_id = ?",
                                new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_REPLACE) > 0;
                }
                return false;
        }

        /** The live folders of a location as {id: name}, so that exported folder ids read back. */
        public JSONObject getFolders(int location) throws JSONException
        {
                JSONObject folders = new JSONObject();
                // Keys are _id values read as text, so the JSON maps for example "3" to "Verbs".
                Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM FoldersName WHERE parent = ? AND timestamp > 0",
                        new String[] {String.valueOf(location)});
                try {
                        while (cursor.moveToNext()) {
                                folders.put(cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("folder")));
                        }
                } finally {
                        cursor.close();
                }
                return folders;
        }

        /**
         * Adds the exported folders ({id: name}, may be null) missing at this location and maps each
         * exported id to the id of the folder of that name here.
         */
        public HashMap<String, Long> importFolders(JSONObject folders, int location)
        {
                // Example: exported {"7": "Verbs"} with a live local "Verbs" at _id 3 skips the
                // insert and maps "7" to 3L; with no local folder of that name one is created and
                // its new _id is mapped.
                HashMap<String, Long> ids = new HashMap<>();
                if (folders != null) {
                        for (Iterator<String> keys = folders.keys(); keys.hasNext(); ) {
                                String key = keys.next(), name = folders.optString(key);
                                // addFolder skips names that already exist, so folders merge by
                                // name and the timestamp is the current time in seconds.
                                addFolder(name, location, System.currentTimeMillis() / 1000);
                                Integer id = findFolderId(helper.getWritableDatabase(), name, location);
                                // A name that still cannot be found is left out of the map.
                                if (id != null) ids.put(key, (long) id);
                        }
                }
                return ids;
        }

        public void clearHistory()
        {
                // Removes every History row, hidden ones included.
                helper.getWritableDatabase().delete("History", null, null);
        }

        public void clearBookmarks(String folder)
        {
                // Only bookmark rows are deleted; the folder rows themselves stay in FoldersName.
                helper.getWritableDatabase().delete("Bookmarks", inFolder(folder), folderArgs(folder, 1));
        }

        public void clearNotes(String folder)
        {
                // Same folder rules as clearBookmarks, resolving names among note folders (parent
                // 2).
                helper.getWritableDatabase().delete("Notes", inFolder(folder), folderArgs(folder, 2));
        }

        /**
         * Keeps the maximumItems rows with the newest timestamps and deletes the rest, hidden rows
         * included; 0 clears the table. Example: 5 rows with maximumItems 3 removes the 2 oldest.
         * In SQLite a negative LIMIT means no limit, so a negative value removes nothing.
         */
        public void trimHistory(int maximumItems)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                if (maximumItems == 0) {
                        db.delete("History", null, null);
                } else {
                        // The count is an int, so only its digits and sign enter the SQL text.
                        db.execSQL("DELETE FROM History WHERE _id NOT IN (SELECT _id FROM History ORDER BY timestamp DESC LIMIT " +
                                                                                        maximumItems + ")");
                }
        }

        public void removeHistory(String input)
        {
                // Uses the same LIKE match as addHistory, so it removes the rows addHistory would
                // replace.
                helper.getWritableDatabase().delete("History", "word LIKE ?", new String[]{input});
        }

        public void removeBookmark(String input)
        {
                helper.getWritableDatabase().delete("Bookmarks", "word LIKE ?", new String[]{input});
        }

        public void removeNote(String language, String input)
        {
                // Same condition as addNote's delete, so the language must match exactly and the
                // word in any case.
                helper.getWritableDatabase().delete("Notes", "language = ? AND UPPER(word) = UPPER(?)", new String[]{language, input});
        }

        public void removeFolder(String name, int location)
        {
                // Deletes folder rows of that name at the location, hidden ones included;
                // bookmarks and notes in it are left with their folder_id still holding the
                // removed _id.
                helper.getWritableDatabase().delete("FoldersName", "folder = ? AND parent = ?", new String[]{name, String.valueOf(location)});
        }

        /**
         * Appends the names of live folders at the location to the caller's list without clearing
         * it, in the order the cursor returns them.
         */
        public void collectFolders(ArrayList folders, int location)
        {
                Cursor cursor = helper.getReadableDatabase().
                        rawQuery("SELECT * FROM FoldersName WHERE parent = ? AND timestamp > 0",
                        new String[] {String.valueOf(location)});
                try {
                        if (cursor.moveToFirst()) {
                                do {
                                        int tsIndex = cursor.getColumnIndex("timestamp");
                                        int nameIndex = cursor.getColumnIndex("folder");
                                        String timestamp = cursor.getString(tsIndex);
                                        if (!timestamp.startsWith("-")) {
                                                folders.add(cursor.getString(nameIndex));
                                        }
                                } while (cursor.moveToNext());
                        }
                } finally {
                        cursor.close();
                }
        }

        /**
         * Returns entries newest first, skipping timestamps starting with "-"; with withTimeStamp
         * each is "word|timestamp", for example "apple|1234", else the bare word.
         */
        public ArrayList getHistory(boolean withTimeStamp)
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                ArrayList history = new ArrayList();
                Cursor cursor = db.rawQuery("SELECT * FROM History ORDER BY timestamp DESC", null);
                try {
                        int wordIndex = cursor.getColumnIndex("word");
                        int timestampIndex = cursor.getColumnIndex("timestamp");
                        if (cursor.moveToFirst()) {
                                do {
                                        // getString on an INTEGER column yields its decimal text,
                                        // so the "-" prefix test spots negative timestamps.
                                        String timestamp = cursor.getString(timestampIndex);
                                        if (!timestamp.startsWith("-")) {
                                                if (withTimeStamp) {
                                                        history.add(cursor.getString(wordIndex) + "|" + timestamp);
                                                } else {
                                                        history.add(cursor.getString(wordIndex));
                                                }
                                        }
                                } while (cursor.moveToNext());
                        }
                } finally {
                        cursor.close();
                }
                return history;
        }

        /**
         * The query has no ORDER BY, so the order is whatever SQLite returns. With withTimeStamp a
         * bookmark in a folder reads "folderId|word|timestamp", for example "3|apple|1234", and
         * one in Home reads "apple|1234"; without it only the word is added.
         */
        public ArrayList getBookmarks(boolean withTimeStamp, String unused)
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                ArrayList bookmarks = new ArrayList();
                Cursor cursor = db.rawQuery("SELECT * FROM Bookmarks", null);
                try {
                        int wordIndex = cursor.getColumnIndex("word");
                        int timestampIndex = cursor.getColumnIndex("timestamp");
                        int folderIndex = cursor.getColumnIndex("folder_id");
                        if (cursor.moveToFirst()) {
                                do {
                                        String timestamp = cursor.getString(timestampIndex);
                                        if (!timestamp.startsWith("-")) {
                                                StringBuilder bookmarkEntry = new StringBuilder(cursor.getString(wordIndex));
                                                if (withTimeStamp) {
                                                        bookmarkEntry.append("|").append(timestamp);
                                                        String folderId = cursor.getString(folderIndex);
                                                        if (folderId != null) {
                                                                // The folder id goes in front, so the entry gains a
                                                                // field only when folder_id is not null.
                                                                bookmarkEntry.insert(0, folderId + "|");
                                                        }
                                                }
                                                bookmarks.add(bookmarkEntry.toString());
                                        }
                                } while (cursor.moveToNext());
                        }
                } finally {
                        cursor.close();
                }
                return bookmarks;
        }

        /**
         * The condition that keeps the rows in a folder: every row for a null folder, the rows in
         * no folder for " Home", else the rows in the folder of that name (folderArgs binds it).
         */
        private static String inFolder(String folder)
        {
                // "1" is an always-true condition, so a null folder keeps every row; the subquery
                // has no timestamp filter, so hidden folders of that name also match.
                return folder == null ? "1" : folder.equals(" Home") ? "folder_id IS NULL"
                        : "folder_id IN (SELECT _id FROM FoldersName WHERE folder = ? AND parent = ?)";
        }

        private static String[] folderArgs(String folder, int location)
        {
                // The argument count must match the placeholders from inFolder: two for a named
                // folder and none for null or " Home".
                return folder == null || folder.equals(" Home") ? null : new String[]{folder, String.valueOf(location)};
        }

        public int getBookmarkCount(String folder)
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                // Counts the bookmarks of the folder (all of them for null) with a positive timestamp.
                Cursor cursor = db.rawQuery("SELECT * FROM Bookmarks WHERE timestamp > 0 AND " + inFolder(folder), folderArgs(folder, 1));
                try {
                        return cursor.getCount();
                } finally {
                        cursor.close();
                }
        }

        public int getHistoryCount()
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                // Only rows with a timestamp above 0 are counted.
                Cursor cursor = db.rawQuery("SELECT * FROM History WHERE timestamp > 0", null);
                try {
                        return cursor.getCount();
                } finally {
                        cursor.close();
                }
        }

        public int getItemCount(String folder, int type) // type 1 is bookmarks, 2 is notes
        {
                if (type == 1) {
                        return getBookmarkCount(folder);
                } else if (type == 2) {
                        return getNoteCount(folder);
                }
                // Any other type counts as 0.
                return 0;
        }

        public int getNoteCount(String folder)
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                // Counts live notes in the folder, resolving names among note folders (parent 2).
                Cursor cursor = db.rawQuery("SELECT * FROM Notes WHERE timestamp > 0 AND " + inFolder(folder), folderArgs(folder, 2));
                try {
                        return cursor.getCount();
                } finally {
                        cursor.close();
                }
        }

        /**
         * Returns the content of the first live note for that language and case-insensitive word,
         * or null when none exists or a SQLite error occurs, which is logged.
         */
        public String getNoteContent(String language, String input)
        {
                try {
                        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM Notes WHERE language = ? AND UPPER(word) = UPPER(?) AND timestamp > 0",
                                                                                new String[]{language, input});
                        try {
                                if (cursor.moveToFirst()) {
                                        int index = cursor.getColumnIndex("content");
                                        return cursor.getString(index);
                                }
                        } finally {
                                cursor.close();
                        }
                } catch (SQLiteException cbe) {
                        Log.d("UserDB", "getNote", cbe);
                }
                return null;
        }

        /**
         * Builds "language|word|timestamp" strings for the notes in the folder, skipping
         * timestamps starting with "-", and sorts them with the comparator, which therefore
         * receives the whole joined string.
         */
        public String[] getSortedNotes(Comparator<String> comparator, String folder)
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                List sortedNotes = new ArrayList();
                Cursor cursor = db.rawQuery("SELECT * FROM Notes WHERE " + inFolder(folder), folderArgs(folder, 2));
                try {
                        int languageIndex = cursor.getColumnIndex("language");
                        int wordIndex = cursor.getColumnIndex("word");
                        int timestampIndex = cursor.getColumnIndex("timestamp");
                        if (cursor.moveToFirst()) {
                                do {
                                        String timestamp = cursor.getString(timestampIndex);
                                        if (!timestamp.startsWith("-")) {
                                                sortedNotes.add(cursor.getString(languageIndex) + "|" + cursor.getString(wordIndex) + "|" + timestamp);
                                        }
                                } while (cursor.moveToNext());
                        }
                        // toArray with a String[] argument returns a String[], so the cast holds.
                        String [] notesArray = (String[]) sortedNotes.toArray(new String[0]);
                        // A null comparator makes Arrays.sort fall back to the strings' natural
                        // order.
                        Arrays.sort(notesArray, comparator);
                        return notesArray;
                } finally {
                        cursor.close();
                }
        }

        /**
         * Each live note becomes a 7-element array: language, word, timestamp, content, anchor,
         * style and folder id, in the same order as the columns of importNotes' INSERT.
         */
        public JSONArray getNotesAsJson()
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                ArrayList notesList = new ArrayList();
                Cursor cursor = db.rawQuery("SELECT * FROM Notes", null);
                try {
                        int languageIndex = cursor.getColumnIndex("language");
                        int wordIndex = cursor.getColumnIndex("word");
                        int timestampIndex = cursor.getColumnIndex("timestamp");
                        int htmlIndex = cursor.getColumnIndex("content");
                        int anchorIndex = cursor.getColumnIndex("anchor");
                        int styleIndex = cursor.getColumnIndex("style");
                        int folderIndex = cursor.getColumnIndex("folder_id");
                        if (cursor.moveToFirst()) {
                                do {
                                        String timestamp = cursor.getString(timestampIndex);
                                        if (!timestamp.startsWith("-")) {
                                                String[] note = new String[7];
                                                note[0] = cursor.getString(languageIndex);
                                                note[1] = cursor.getString(wordIndex);
                                                note[2] = timestamp;
                                                note[3] = cursor.getString(htmlIndex);
                                                note[4] = cursor.getString(anchorIndex);
                                                note[5] = cursor.getString(styleIndex);
                                                String folderId = cursor.getString(folderIndex);
                                                if (folderId != null) {
                                                        note[6] = folderId;
                                                } else {
                                                        // A note in Home gets "" instead of null in the
                                                        // folder position.
                                                        note[6] = "";
                                                }
                                                notesList.add(note);
                                        }
                                } while (cursor.moveToNext());
                        }
                } finally {
                        cursor.close();
                }
                return new JSONArray(notesList);
        }

        public int getDatabaseVersion()
        {
                // Returns the version stored in the file, 3 once an open has run onCreate or
                // onUpgrade.
                return helper.getReadableDatabase().getVersion();
        }

        public boolean hasHistory(String input)
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                // This match is exact and case-sensitive, while addHistory and removeHistory match
                // with LIKE.
                Cursor cursor = db.rawQuery("SELECT * FROM History WHERE word = ? AND timestamp > 0", new String[] {input});
                try {
                        if (cursor.moveToFirst()) {
                                return true;
                        }
                } finally {
                        cursor.close();
                }
                return false;
        }

        /**
         * A database that cannot be opened is logged and reported as having no such bookmark.
         */
        public boolean hasBookmark(String input)
        {
                try {
                        SQLiteDatabase db = helper.getReadableDatabase();
                        Cursor cursor = db.rawQuery("SELECT * FROM Bookmarks WHERE word = ? AND timestamp > 0", new String[] {input});
                        try {
                                if (cursor.moveToFirst()) {
                                        return true;
                                }
                        } finally {
                                cursor.close();
                        }
                } catch (SQLiteCantOpenDatabaseException sqcode) {
                        Log.d("UserDB", "getNote", sqcode);
                }
                return false;
        }

        public boolean hasNote(String language, String input)
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                // Same language and UPPER(word) match as getNoteContent, limited to live notes.
                Cursor cursor = db.rawQuery("SELECT * FROM Notes WHERE language = ? AND UPPER(word) = UPPER(?) AND timestamp > 0",
                        new String[]{language, input});
                try {
                        if (cursor.moveToFirst()) {
                                return true;
                        }
                } finally {
                        cursor.close();
                }
                return false;
        }

        /**
         * Builds "word|timestamp" strings for the bookmarks in the folder, without folder ids, and
         * sorts them with the comparator.
         */
        public String[] getSortedBookmarks(Comparator<String> comparator, String folder)
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                List sortedBookmarks = new ArrayList();
                Cursor cursor = db.rawQuery("SELECT * FROM Bookmarks WHERE " + inFolder(folder), folderArgs(folder, 1));
                try {
                        int wordIndex = cursor.getColumnIndex("word");
                        int timestampIndex = cursor.getColumnIndex("timestamp");
                        if (cursor.moveToFirst()) {
                                do {
                                        String timestamp = cursor.getString(timestampIndex);
                                        if (!timestamp.startsWith("-")) {
                                                sortedBookmarks.add(cursor.getString(wordIndex) + "|" + timestamp);
                                        }
                                } while (cursor.moveToNext());
                        }
                        String [] bookmarksArray = (String[]) sortedBookmarks.toArray(new String[0]);
                        Arrays.sort(bookmarksArray, comparator);
                        return bookmarksArray;
                } finally {
                        cursor.close();
                }
        }

        /**
         * Every insert runs in one transaction: if getString throws JSONException,
         * setTransactionSuccessful is skipped and endTransaction rolls back all rows of this call.
         * Entries for which the binder returns false are skipped, and nothing is deleted first, so
         * a word already present gets a second row.
         */
        public void importBookmarks(JSONArray bookmarks, StringBinder binder) throws JSONException
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                SQLiteStatement statement = db.compileStatement("INSERT INTO Bookmarks (word, timestamp, folder_id) VALUES (?, ?, ?)");
                try {
                        for (int index = 0; index < bookmarks.length(); ++index) {
                                if (binder.bindString(statement, bookmarks.getString(index))) {
                                        statement.execute();
                                        // Clearing the bindings keeps one entry's values from
                                        // carrying over into the next when the binder binds fewer
                                        // parameters.
                                        statement.clearBindings();
                                }
                        }
                        db.setTransactionSuccessful();
                } finally {
                        // The compiled statement is closed before the transaction ends, on both
                        // the normal and the exception path.
                        statement.close();
                        db.endTransaction();
                }
        }

        /**
         * Same transaction and skip rules as importBookmarks, for the two History columns.
         */
        public void importHistory(JSONArray history, StringBinder binder) throws JSONException
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                SQLiteStatement statement = db.compileStatement("INSERT INTO History (word, timestamp) VALUES (?, ?)");
                try {
                        for (int index = 0; index < history.length(); ++index) {
                                if (binder.bindString(statement, history.getString(index))) {
                                        statement.execute();
                                        statement.clearBindings();
                                }
                        }
                        db.setTransactionSuccessful();
                } finally {
                        statement.close();
                        db.endTransaction();
                }
        }

        /**
         * optJSONArray yields null for an entry that is not an array, and that null goes to the
         * binder; nothing here throws JSONException.
         */
        public void importNotes(JSONArray notes, JsonArrayBinder jsonArrayBinder)
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.beginTransaction();
                SQLiteStatement statement = db.compileStatement("INSERT INTO Notes (language, word, timestamp, content, anchor, style, folder_id) VALUES (?, ?, ?, ?, ?, ?, ?)");
                try {
                        for (int index = 0; index < notes.length(); ++index) {
                                if (jsonArrayBinder.bindArray(statement, notes.optJSONArray(index))) {
                                        statement.execute();
                                        statement.clearBindings();
                                }
                        }
                        db.setTransactionSuccessful();
                } finally {
                        statement.close();
                        db.endTransaction();
                }
        }

        /**
         * Runs SQLite's integrity check on the open database and returns its verdict.
         */
        public boolean checkIntegrity()
        {
                SQLiteDatabase db = helper.getReadableDatabase();
                return db.isDatabaseIntegrityOk();
        }

        /**
         * VACUUM rebuilds the file to reclaim free pages; an SQLException is logged and not
         * rethrown, so callers get no failure signal.
         */
        public void compactDatabase()
        {
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                        db.execSQL("VACUUM");
                } catch (SQLException sqle) {
                        Log.d("UserDB", "UserDB.compactDatabase failed", sqle);
                }
        }
}
