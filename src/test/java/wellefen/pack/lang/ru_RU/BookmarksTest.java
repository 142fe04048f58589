/*
 * Tests bookmarks through the UI and the UserDatabase: the star in the main screen's word bar, and
 * the SelectBookmarks list with its sorting, sharing, deleting, opening of words, folders and
 * two-pane layout. A final test checks a database created at schema version 2. setUp starts from
 * an empty database and adds three bookmarks with times 100, 300 and 200, so that name order and
 * date order differ.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.data.UserDatabase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    private UserDatabase db;

    @Before
    public void setUp() throws Exception {
        db = UserDataScreens.start();
        // Name order gives абрикос, ёж, кот, while newest first gives ёж, абрикос, кот.
        db.addBookmark("ru_RU|кот", 100);
        db.addBookmark("ru_RU|ёж", 300);
        db.addBookmark("ru_RU|абрикос", 200);
    }

    @Test
    public void wordBarTogglesTheBookmark() {
        // lookUp opens дом in the main screen, so the star refers to that word.
        DictionaryView main = UserDataScreens.lookUp("дом");
        ImageButton star = main.findViewById(R.id.show_bookmark);
        star.performClick();
        assertTrue(db.hasBookmark("ru_RU|дом"));
        // A bookmarked word tints the star yellow and an unbookmarked one white, both with
        // SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP), star.getColorFilter());
        star.performClick();
        assertFalse(db.hasBookmark("ru_RU|дом"));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), star.getColorFilter());
    }

    @Test
    public void screenListsSortsSharesDeletesAndOpens() {
        SelectBookmarks screen = Robolectric.buildActivity(SelectBookmarks.class).setup().get();
        // The screen opens in name order, with ё placed after а and before к.
        assertEquals(Arrays.asList("абрикос", "ёж", "кот"), UserDataScreens.rows(screen));
        // by date, newest first
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        // dialogClick picks the date button in sort_dialog and confirms with OK.
        UserDataScreens.dialogClick(screen, "sort_dialog", R.id.dateSortButton, R.id.okButton);
        assertEquals(Arrays.asList("ёж", "абрикос", "кот"), UserDataScreens.rows(screen));
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Share starts a chooser whose wrapped intent holds the listed words in their current
        // order, each followed by a newline.
        assertEquals("ёж\nабрикос\nкот\n", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // a row opens its word in the main screen
        UserDataScreens.row(screen, "абрикос").performClick();
        // Clicking a row sends ACTION_SEARCH with the word as query, limited to this package.
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("абрикос", search.getStringExtra("query"));
        assertEquals(screen.getPackageName(), search.getPackage());
        // action_summary deletes the checked row from both the list and the database.
        UserDataScreens.check(screen, "кот");
        shadowOf(screen).clickMenuItem(R.id.action_summary);
        assertEquals("Checked items deleted", UserDataScreens.snackbar(screen));
        assertEquals(Arrays.asList("ёж", "абрикос"), UserDataScreens.rows(screen));
        assertFalse(db.hasBookmark("ru_RU|кот"));
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        // After the confirmation the screen finishes with RESULT_OK.
        UserDataScreens.alertClick(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getBookmarkCount(null));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenOpensAtTheWordOfTheMainScreen() {
        // Thirty extra bookmarks with times 10 to 39 make the list longer; the key extra names the
        // word the screen must bring into its rows.
        for (int i = 10; i < 40; i++) db.addBookmark("ru_RU|слово" + i, i);
        Intent open = new Intent(UserDataScreens.context, SelectBookmarks.class).putExtra("key", "ru_RU|слово39");
        SelectBookmarks screen = Robolectric.buildActivity(SelectBookmarks.class, open).setup().get();
        assertTrue(UserDataScreens.rows(screen).contains("слово39"));
    }

    @Test
    public void foldersHoldTheirBookmarks() {
        SelectBookmarks screen = Robolectric.buildActivity(SelectBookmarks.class).setup().get();
        // Folders are listed ahead of all bookmarks.
        UserDataScreens.nameFolder(screen, R.id.action_new_folder, "new_folder_dialog", "звери");
        UserDataScreens.nameFolder(screen, R.id.action_new_folder, "new_folder_dialog", "пусто");
        assertEquals(Arrays.asList("звери", "пусто", "абрикос", "ёж", "кот"), UserDataScreens.rows(screen));
        UserDataScreens.check(screen, "кот");
        UserDataScreens.check(screen, "ёж");
        // pickFolder moves the checked words into the folder at position 0, звери, so they leave
        // the top level.
        UserDataScreens.pickFolder(screen, R.id.action_move, 0);
        assertEquals(Arrays.asList("звери", "пусто", "абрикос"), UserDataScreens.rows(screen));
        // Opening a folder keeps the folder rows listed above its contents.
        UserDataScreens.row(screen, "звери").performClick();
        assertEquals(Arrays.asList("звери", "пусто", "ёж", "кот"), UserDataScreens.rows(screen));
        // Back closes the open folder instead of the screen.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Arrays.asList("звери", "пусто", "абрикос"), UserDataScreens.rows(screen));
        UserDataScreens.check(screen, "звери");
        // With звери checked, the rename turns it into птицы.
        UserDataScreens.nameFolder(screen, R.id.action_rename_folder, "rename_folder_dialog", "птицы");
        UserDataScreens.check(screen, "птицы");
        UserDataScreens.check(screen, "пусто");
        // Deleting the checked folders keeps those that still hold bookmarks: пусто goes, while
        // птицы stays with its two words.
        shadowOf(screen).clickMenuItem(R.id.action_summary);
        assertEquals("Folders that are not empty were kept", UserDataScreens.snackbar(screen));
        // a new screen shows the folders from its start
        screen = Robolectric.buildActivity(SelectBookmarks.class).setup().get();
        assertEquals(Arrays.asList("птицы", "абрикос"), UserDataScreens.rows(screen));
        assertEquals(2, db.getBookmarkCount("птицы"));
        // delete all empties the open folder only
        UserDataScreens.row(screen, "птицы").performClick();
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        // абрикос, which lies outside the open folder, must survive this.
        UserDataScreens.alertClick(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getBookmarkCount("птицы"));
        assertTrue(db.hasBookmark("ru_RU|абрикос"));
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp")
    public void twoPanesOpenTheWordInTheDetails() {
        Intent open = new Intent(UserDataScreens.context, SelectBookmarks.class).putExtra("key", "ru_RU|кот");
        SelectBookmarks screen = Robolectric.buildActivity(SelectBookmarks.class, open).setup().get();
        UserDataScreens.idle();
        TextView word = screen.findViewById(R.id.diagTextView);
        assertEquals("кот", word.getText().toString());
        UserDataScreens.row(screen, "абрикос").performClick();
        UserDataScreens.idle();
        assertEquals("абрикос", word.getText().toString());
        // Result code 2 with key ru_RU|абрикос tells the caller which word was shown last, and no
        // activity is started.
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("ru_RU|абрикос", shadowOf(screen).getResultIntent().getStringExtra("key"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void foldersWorkInADatabaseUpgradedFromVersion2() throws Exception {
        UserDataScreens.start();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(UserDataScreens.context.getDatabasePath("user.db"), null);
        // user.db is rebuilt with tables that have no folder columns, to look like an old
        // database.
        old.execSQL("CREATE TABLE History (_id INTEGER PRIMARY KEY, word TEXT, timestamp INTEGER)");
        old.execSQL("CREATE TABLE Bookmarks (_id INTEGER PRIMARY KEY, word TEXT, timestamp INTEGER)");
        old.execSQL("CREATE TABLE Notes (_id INTEGER PRIMARY KEY, language TEXT, word TEXT, timestamp INTEGER, content TEXT, anchor TEXT, style TEXT)");
        old.execSQL("INSERT INTO Bookmarks (word, timestamp) VALUES ('ru_RU|кот', 100)");
        // Marking the file as version 2 means the UserDatabase opened next finds an older schema.
        old.setVersion(2);
        old.close();
        UserDatabase upgraded = new UserDatabase(UserDataScreens.context);
        assertTrue(upgraded.addFolder("звери", 1, 50));
        assertTrue(upgraded.moveBookmarkToFolder("ru_RU|кот", "звери", 100));
        assertEquals(1, upgraded.getBookmarkCount("звери"));
        // After the move, кот lies in звери, so nothing is counted under " Home".
        assertEquals(0, upgraded.getBookmarkCount(" Home"));
    }
}
