/*
 * Checks that each kind of incoming intent puts its word into the word bar of the same running
 * DictionaryView: SEND text, a wiktionary link in SEND text, PROCESS_TEXT, a VIEW link, and the
 * colordict search action. Later intents go through MainScreen.deliver to the existing controller.
 * The test then checks that text which is not a word is escaped in the page, and that the
 * OPENSEARCH action starts the screen with its search view expanded.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5: words sent from other apps open in the running screen. */
@RunWith(RobolectricTestRunner.class)
public class SharedWordsTest {

    @Test
    public void sendProcessTextViewColordictAndOpenSearch() throws Exception {
        MainScreen.loadDictionary();
        // From «Кот» и пёс only the first word is kept, lower-cased and without the quotes.
        ActivityController<DictionaryView> controller = MainScreen.start(new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "«Кот» и пёс"));
        DictionaryView screen = controller.get();
        assertEquals("кот", MainScreen.wordBar(screen));

        // The word comes from the link's percent-encoded path, and the text after the line break
        // is ignored.
        MainScreen.deliver(controller, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://ru.wiktionary.org/wiki/%D0%BA%D0%BE%D1%80%D0%BE%D0%B2%D0%B0\nсм."));
        assertEquals("корова", MainScreen.wordBar(screen));

        MainScreen.deliver(controller, new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "собака"));
        assertEquals("собака", MainScreen.wordBar(screen));

        // A VIEW link on another host still yields the word from the last segment of its path.
        MainScreen.deliver(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("https://wiki.example/ru/wiki/%D0%BA%D0%BD%D0%B8%D0%B3%D0%B0")));
        assertEquals("книга", MainScreen.wordBar(screen));

        MainScreen.deliver(controller, new Intent("colordict.intent.action.SEARCH").putExtra("EXTRA_QUERY", "вода"));
        assertEquals("вода", MainScreen.wordBar(screen));

        // Text that is no word is named in the page as text, not as markup.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainScreen.deliver(controller, new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "<b>1</b>"));
        assertTrue(MainScreen.shown(screen).contains("&lt;b&gt;1&lt;/b&gt;"));

        // The first screen is stopped before a new one is started with OPENSEARCH.
        controller.pause().stop();
        ActivityController<DictionaryView> opened = MainScreen.start(new Intent("wellefen.intent.action.OPENSEARCH"));
        assertFalse(opened.get().searchView.isIconified());
    }
}
