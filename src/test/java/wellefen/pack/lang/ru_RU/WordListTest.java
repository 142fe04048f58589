/*
 * Tests the ShowList screen in three setups. The first is a list of every word started from extras
 * (typelist 3, initial word, key set, title), and the second is a list handed over as a
 * CharSequence array in an "args" bundle. The third, on a wide configuration, shows a details pane
 * with the entry, note, bookmark, speech and conjugation controls. Each test starts from the empty
 * database UserDataScreens.start gives, and list() reads the ListView of the ListFragment in
 * R.id.listFragment after idling.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.data.UserDatabase;

import dictionary.Dictionary;
import dictionary.backend.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {
    private UserDatabase db;

    @Before
    public void setUp() throws Exception {
        // A fresh, empty database for each test; db is also the instance in
        // DictionaryActivity.userDatabase, so rows added here are the rows the screen sees.
        db = UserDataScreens.start();
    }

    private static ListView list(ShowList screen) {
        UserDataScreens.idle();
        // The idle comes first so the fragment's list view exists and is bound before it is read.
        return ((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.listFragment)).getListView();
    }

    private static String text(View row) {
        // Rows are read from android.R.id.text1, the text view of each list row.
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void wordListsShowTheirWordsAndOpenThem() {
        Intent all = new Intent(UserDataScreens.context, ShowList.class).putExtra("typelist", 3)
            .putExtra("initial", "кот").putExtra("keyset", Dictionary.getChars()).putExtra("title", "All words");
        ShowList screen = Robolectric.buildActivity(ShowList.class, all).setup().get();
        ListView words = list(screen);
        assertEquals("All words", screen.getTitle().toString());
        // The list count equals the dictionary's word count, so typelist 3 lists every word.
        assertEquals(Dictionary.getWordCount(), words.getCount());
        // Child 0 is the first laid-out row, so the list must be positioned at the "initial" word
        // rather than at the start of the dictionary.
        assertEquals("кот", text(words.getChildAt(0)));
        shadowOf(words).performItemClick(0);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        // The word is passed under "query", the key of SearchManager.QUERY.
        assertEquals("кот", search.getStringExtra("query"));
        // a list handed over in the intent; a long one gets the fast scroller
        String[] many = new String[120];
        // 120 entries, "слово0" to "слово119", enough for the list to enable its fast scroller.
        for (int i = 0; i < many.length; i++) many[i] = "слово" + i;
        Bundle args = new Bundle();
        args.putCharSequenceArray("list", many);
        screen = Robolectric.buildActivity(ShowList.class, new Intent(UserDataScreens.context, ShowList.class).putExtra("args", args)).setup().get();
        words = list(screen);
        assertEquals("слово0", text(words.getChildAt(0)));
        assertTrue(words.isFastScrollEnabled());
    }

    /**
     * The w1000dp-h700dp qualifiers give a wide screen, where ShowList shows the details pane
     * beside the list.
     */
    @Test
    @Config(qualifiers = "w1000dp-h700dp")
    public void twoPanesShowEntryNoteBookmarkSpeechAndConjugation() {
        // Bookmark keys join language and word with "|", while addNote takes them as separate
        // arguments.
        db.addBookmark("ru_RU|дом", 100);
        db.addNote("ru_RU", "дом", "мой", "", "", 100);
        // Constants.locale is marked as available in the shadow engine, so the screen can speak in
        // that locale.
        ShadowTextToSpeech.addLanguageAvailability(Constants.locale);
        Intent all = new Intent(UserDataScreens.context, ShowList.class).putExtra("typelist", 3).putExtra("initial", "дом");
        ShowList screen = Robolectric.buildActivity(ShowList.class, all).setup().get();
        UserDataScreens.idle();
        View details = screen.findViewById(R.id.detailsPane);
        assertEquals("дом", ((TextView) details.findViewById(R.id.diagTextView)).getText().toString());
        // Showing the details already sets result code 2 with the key of the shown word in the
        // result intent.
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("ru_RU|дом", shadowOf(screen).getResultIntent().getStringExtra("key"));
        WebView page = details.findViewById(R.id.diagwebview);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the assertion message, so a failure prints the whole page; it must
        // hold both the definition text and the note in its legend.
        assertTrue(html, html.contains("для жилья") && html.contains("<legend>Note</legend>мой"));
        // bookmark
        ImageButton star = details.findViewById(R.id.diagBookmarkIcon);
        // A yellow filter marks a bookmarked word; a click removes the bookmark from db and turns
        // the filter white.
        assertEquals(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP), star.getColorFilter());
        star.performClick();
        assertFalse(db.hasBookmark("ru_RU|дом"));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), star.getColorFilter());
        // note
        details.findViewById(R.id.diagNoteIcon).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        // The note editor is started for result with request code 6 and gets the current note text
        // as "note".
        assertEquals(6, edit.requestCode);
        assertEquals("мой", edit.intent.getStringExtra("note"));
        // speech: the entry, then the note
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        details.findViewById(R.id.diagSpeakIcon).performClick();
        assertEquals("мой", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // a conjugation link opens the conjugation screen
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "conj://fr/aller/x");
        Intent conj = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainConjugator.class.getName(), conj.getComponent().getClassName());
        assertEquals("aller", conj.getStringExtra("lemma"));
        // another word of the list replaces the details
        ListView words = list(screen);
        // Clicking position 1 must replace the details with that row's word, read back from the
        // row's own text.
        shadowOf(words).performItemClick(1);
        UserDataScreens.idle();
        assertEquals(text(words.getChildAt(1)), ((TextView) details.findViewById(R.id.diagTextView)).getText().toString());
    }
}
