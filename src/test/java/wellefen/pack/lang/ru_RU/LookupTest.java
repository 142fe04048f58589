/*
 * Sends search intents to one running main screen in sequence, delivering each query as a new
 * intent to the same activity. It checks, in turn: an entry and its history record; a redirected
 * word with its snackbar and a see-also block shown only on that page; a near-miss that lands on
 * page 0 with a suggestion link; a missing word with no network; and a blank query that changes
 * nothing. Each step starts from the page the previous step left, so the steps cannot be reordered
 * freely.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import app.data.UserDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2: looking a word up from the search field (ACTION_SEARCH). */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    @Test
    public void searchShowsEntryRedirectSuggestionsAndNotFound() throws Exception {
        MainScreen.loadDictionary();
        // Clearing the history first means the later hasHistory check proves that this lookup
        // recorded the word.
        new UserDatabase(MainScreen.context()).clearHistory();
        ActivityController<DictionaryView> controller = MainScreen.start(MainScreen.search("кот"));
        DictionaryView screen = controller.get();
        assertEquals("кот", MainScreen.wordBar(screen));
        assertTrue(MainScreen.shown(screen).contains("самец"));
        assertTrue(MainScreen.shown(screen).contains("<a href=\"https://ru.wiktionary.org/wiki/кот\">"));
        // The history is written off the main thread, so the test polls for it before asserting.
        MainScreen.waitFor(() -> DictionaryActivity.userDatabase.hasHistory("ru_RU|кот"));
        assertTrue(DictionaryActivity.userDatabase.hasHistory("ru_RU|кот"));

        MainScreen.deliver(controller, MainScreen.search("нуль"));
        MainScreen.idle();
        assertEquals("нуль: see (ноль)", MainScreen.snackbar(screen));
        // The redirect shows the target word's page rather than a page of its own.
        assertEquals(MainScreen.pageOf("ноль"), MainScreen.page(screen));
        assertTrue(MainScreen.shown(screen).contains("See also"));
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(MainScreen.pageOf("ноль") + 1);
        MainScreen.idle();
        assertFalse(MainScreen.shown(screen).contains("See also"));

        MainScreen.deliver(controller, MainScreen.search("кошко"));
        // A word with only close matches shows page 0, which lists the suggestions as wi: links.
        assertEquals(0, MainScreen.page(screen));
        Matcher link = Pattern.compile("href='(wi:[^']+)'>кошка<").matcher(MainScreen.shown(screen));
        assertTrue(link.find());
        WebView page = (WebView) MainScreen.shownPage(screen);
        // Handing the link to the page's client, as a tap would, lets the client handle it and
        // move to the suggested word's page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
        MainScreen.idle();
        assertEquals(MainScreen.pageOf("кошка"), MainScreen.page(screen));

        // With no active network, the missing word yields only the snackbar, and the pager stays
        // on кошка.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainScreen.deliver(controller, MainScreen.search("зебра"));
        assertEquals("No definition found", MainScreen.snackbar(screen));
        assertEquals(MainScreen.pageOf("кошка"), MainScreen.page(screen));

        // A blank query changes neither the page nor the word bar.
        MainScreen.deliver(controller, MainScreen.search(" "));
        assertEquals(MainScreen.pageOf("кошка"), MainScreen.page(screen));
        assertEquals("кошка", MainScreen.wordBar(screen));
    }
}
