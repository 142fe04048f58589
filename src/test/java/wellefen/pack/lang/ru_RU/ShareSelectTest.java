/*
 * Tests DictionaryView's share button and the text-selection menu of its page for the word кот.
 * Robolectric shadows capture the started intents, the clipboard, the spoken text and the
 * WebView's JavaScript callbacks. The test runs as one sequence: the share chooser and its
 * clipboard target first, then an action mode on the shown page. Each of that mode's four items
 * asks the page for its selection and acts on the value handed back through select.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Job 6: sharing the entry and the page's text selection menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectTest {

    @Test
    public void shareButtonAndSelectionMenu() throws Exception {
        MainScreen.loadDictionary();
        DictionaryView screen = MainScreen.start(MainScreen.search("кот")).get();
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ru", "RU"));
        // The ru_RU locale is made available and init is reported as successful, so the speak item
        // finds a ready engine later on.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ArrayList<View> share = new ArrayList<>();
        // The share button is found by its content description within the navigation toolbar, and
        // the first match is used.
        screen.findViewById(R.id.navigation_toolbar).findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        share.get(0).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with the word and its page URL on one line, followed by the
        // entry.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("кот (http://ru.wiktionary.org/wiki/%D0%BA%D0%BE%D1%82)\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("самец"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("животное\n"));
        Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The chooser's first initial intent goes to the clipboard target; building that activity
        // copies the text.
        Robolectric.buildActivity(tools.ShareToClipboardActivity.class, (Intent) extra[0]).setup();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // (?s) lets .* span line breaks: the word, one or more line breaks, then the entry body.
        assertTrue(copied.matches("(?s)кот\n+Морфологические.*"));

        WebView page = (WebView) MainScreen.shownPage(screen);
        // A long press on the text focuses the page. Robolectric's WebView leaves focus to its
        // provider, which takes none: the page tells its parents it has the focus, as it does.
        ((ViewGroup) page.getParent()).requestChildFocus(page, page);
        // The callback adds no items, so the four counted below all come from the app's own code.
        ActionMode mode = page.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) {}
        }, ActionMode.TYPE_PRIMARY);
        Menu menu = mode.getMenu();
        assertEquals(4, menu.size());

        // Each item is checked twice: by its effect, and by the value the page returns.
        select(menu, page, R.id.menu_copy, "самец");
        assertEquals("самец", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the page hands the selection back as a JSON string, escapes and all
        select(menu, page, R.id.menu_copy, "\\u0451ж\\n\\\"кот\\\"");
        assertEquals("ёж\n\"кот\"", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        select(menu, page, R.id.menu_share, "самец");
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals("самец", ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        select(menu, page, R.id.menu_speak, "самец");
        // Waits until the engine's last spoken text is the selection.
        MainScreen.waitFor(() -> "самец".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
        assertEquals("самец", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        select(menu, page, R.id.menu_lookup, "кошка");
        // Lookup puts the selected word into the word bar.
        assertEquals("кошка", MainScreen.wordBar(screen));
    }

    /** Picks a menu item with the page's selection, which the page hands back to its script. */
    private static void select(Menu menu, WebView page, int item, String selection) {
        // The item makes the page evaluate a script. The test then plays the page's part and
        // answers that script's callback with the selection as a quoted JSON string.
        menu.performIdentifierAction(item, 0);
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + selection + "\"");
        // Runs the work the callback posted before the caller makes its assertions.
        MainScreen.idle();
    }
}
