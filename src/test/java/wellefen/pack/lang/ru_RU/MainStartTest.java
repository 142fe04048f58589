/*
 * Starts the main screen in three situations. In the first, the dictionary is unloaded, so the
 * screen's own load runs the package check. In the second, the data is loaded and the screen
 * starts with a search intent. In the third, the screen starts from the launcher with persistent
 * search turned on. Each test sets the Dictionary's static data itself before starting the screen.
 * The last test also follows the drawer's help row into the help activity and checks the page it
 * loads.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import dictionary.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1 (start) and the start with and behind the package check. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    /**
     * The launcher's intent, used by the tests that start without a query.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void startWithTheCheckInForceShowsErrorPage115() throws Exception {
        // With nothing loaded, the start runs the package check, which ends here with error code
        // 115, shown as a link on page 0.
        MainScreen.unloadDictionary();
        DictionaryView screen = MainScreen.start(LAUNCHER).get();
        assertEquals(115, Dictionary.errorCode);
        assertEquals(0, MainScreen.page(screen));
        assertTrue(MainScreen.shown(screen).contains(">115</a>"));
    }

    @Test
    public void searchIntentBehindTheCheckShowsTheEntry() throws Exception {
        MainScreen.loadDictionary();
        DictionaryView screen = MainScreen.start(MainScreen.search("кот")).get();
        assertEquals("кот", MainScreen.wordBar(screen));
        assertEquals(MainScreen.pageOf("кот"), MainScreen.page(screen));
        assertTrue(MainScreen.shown(screen).contains("самец"));
    }

    @Test
    public void startShowsToolbarSearchFieldAboutDialogAndTheDrawerMenu() throws Exception {
        MainScreen.loadDictionary();
        // commit writes the preference before the start, so the search field is already open when
        // the screen comes up.
        PreferenceManager.getDefaultSharedPreferences(MainScreen.context()).edit().putBoolean("persistent_search", true).commit();
        DictionaryView screen = MainScreen.start(LAUNCHER).get();
        assertEquals("Русский словарь", screen.getSupportActionBar().getTitle());
        assertFalse(screen.searchView.isIconified());
        // On this start, the dialog fragment tagged first is showing.
        assertTrue(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("first")).getDialog().isShowing());
        Toolbar toolbar = screen.findViewById(R.id.my_toolbar);
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        ListView drawer = screen.findViewById(R.id.drawerList);
        ListAdapter items = drawer.getAdapter();
        assertEquals(9, items.getCount());
        // Row 7 is the help row; its label is expected in black, to stay readable on the light
        // screen.
        TextView help = items.getView(7, null, drawer).findViewById(R.id.LABEL);
        assertEquals("Help", help.getText().toString());
        assertEquals(Color.BLACK, help.getCurrentTextColor());
        // the settings row has no icon, also in a row that showed one before
        assertNull(((ImageView) items.getView(4, items.getView(0, null, drawer), drawer).findViewById(R.id.ICON)).getDrawable());
        // The click starts the help activity with dict as its help extra; building that activity
        // checks that it loads the help asset.
        drawer.performItemClick(help, 7, items.getItemId(7));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("dict", started.getStringExtra("help"));
        ShowHelp page = Robolectric.buildActivity(ShowHelp.class, started).setup().get();
        WebView helpPage = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/help.html", shadowOf(helpPage).getLastLoadedUrl());
    }
}
