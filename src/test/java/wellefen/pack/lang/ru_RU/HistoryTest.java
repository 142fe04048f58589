/*
 * Checks that lookups fill the history and what the history screen then does with it. Three words
 * are looked up with the history size set to 2, so the oldest one is trimmed. The history screen
 * is then opened from the main screen's menu, sorted, shared, partly deleted and cleared. The
 * delete-all result is passed back to the main screen by hand with receiveResult, and the database
 * count then shows that the history was cleared.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import app.data.UserDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void lookupsFillTheHistoryScreen() throws Exception {
        UserDatabase db = UserDataScreens.start();
        // A history size of 2 means the third lookup pushes the first word out.
        PreferenceManager.getDefaultSharedPreferences(UserDataScreens.context).edit().putString("history_size", "2").commit();
        DictionaryView main = null;
        for (String word : new String[]{"дом", "вода", "кот"}) {
            // The pause of more than a second gives each word a distinct time, so the newest-first
            // order of the list is fixed.
            Thread.sleep(1100); // history times are in seconds
            main = UserDataScreens.lookUp(word);
            // the lookup records the word on a thread of its own: wait for its add and trim
            for (int wait = 0; !db.hasHistory("ru_RU|" + word) || db.getHistoryCount() > 2; wait++) {
                // Polls every 10 ms for at most 500 tries, about five seconds, and on failure
                // reports the word along with the stored history.
                assertTrue(word + db.getHistory(true), wait < 500);
                Thread.sleep(10);
            }
        }
        shadowOf(main).clickMenuItem(R.id.historyItem);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        SelectHistory screen = Robolectric.buildActivity(SelectHistory.class, open).setup().get();
        // Newest first, and дом is gone because the size limit trimmed it.
        assertEquals(Arrays.asList("кот", "вода"), UserDataScreens.rows(screen));
        shadowOf(screen).clickMenuItem(R.id.action_sort_history);
        UserDataScreens.dialogClick(screen, "sort_dialog", R.id.alphaSortButton, R.id.okButton);
        assertEquals(Arrays.asList("вода", "кот"), UserDataScreens.rows(screen));
        shadowOf(screen).clickMenuItem(R.id.action_share_history);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("вода\nкот\n", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // With вода checked, this menu item deletes the checked rows, leaving one row on screen
        // and one entry in the database.
        UserDataScreens.check(screen, "вода");
        shadowOf(screen).clickMenuItem(R.id.action_show_history_path);
        assertEquals("Checked items deleted", UserDataScreens.snackbar(screen));
        assertEquals(Arrays.asList("кот"), UserDataScreens.rows(screen));
        assertEquals(1, db.getHistoryCount());
        // deleting all closes the screen with result 4, and the main screen clears the history
        shadowOf(screen).clickMenuItem(R.id.action_delete_all_history);
        UserDataScreens.alertClick(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(open, 4, null);
        assertEquals(0, db.getHistoryCount());
    }
}
