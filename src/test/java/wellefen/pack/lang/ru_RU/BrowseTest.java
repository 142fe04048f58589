/*
 * Drives the main DictionaryView on a wide landscape screen, where the word index list sits beside
 * the ViewPager of pages. Each step (random word, index click, letter grid, swipe, word of the
 * day) is followed by MainScreen.idle, then by a wait until the lastword preference matches,
 * because the tests poll that preference instead of reading it once. Back then retraces the
 * visited words until the activity finishes.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import dictionary.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 3: browsing on a large screen, where the word index sits beside the pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class BrowseTest {

    private static String lastWord() {
        // Returns null until a word has been stored under lastword.
        return PreferenceManager.getDefaultSharedPreferences(MainScreen.context()).getString("lastword", null);
    }

    @Test
    public void indexLetterGridSwipeRandomWordOfTheDayAndBack() throws Exception {
        MainScreen.loadDictionary();
        DictionaryView screen = MainScreen.start(new Intent(Intent.ACTION_MAIN)).get();
        ViewPager pager = screen.findViewById(R.id.view_pager);

        screen.findViewById(R.id.btn_random).performClick();
        MainScreen.idle();
        String random = MainScreen.wordBar(screen);
        // The word's index is the pager position minus 2, so two pages come before the words; page
        // 1 holds the letter grid.
        assertEquals(Dictionary.getWordTextAt(pager.getCurrentItem() - 2).toString(), random);
        MainScreen.waitFor(() -> random.equals(lastWord()));

        ListView index = screen.findViewById(R.id.word_index);
        // pageOf gives a pager page, and subtracting 2 turns it into the row of the index list.
        int cat = MainScreen.pageOf("кот") - 2;
        // performItemClick needs the row's view, built here by the adapter, together with its
        // position and id.
        index.performItemClick(index.getAdapter().getView(cat, null, index), cat, cat);
        MainScreen.idle();
        assertEquals("кот", MainScreen.wordBar(screen));
        MainScreen.waitFor(() -> "кот".equals(lastWord()));

        pager.setCurrentItem(1);
        MainScreen.idle();
        // The ViewPager keeps neighbouring pages as children, so every RecyclerView child is
        // searched for the я cell.
        for (int p = 0; p < pager.getChildCount(); p++) {
            if (!(pager.getChildAt(p) instanceof RecyclerView)) continue;
            RecyclerView grid = (RecyclerView) pager.getChildAt(p);
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView letter = (TextView) grid.getChildAt(i);
                if (letter.getText().toString().equals("я")) letter.performClick();
            }
        }
        MainScreen.idle();
        assertEquals("я", MainScreen.wordBar(screen));
        MainScreen.waitFor(() -> "я".equals(lastWord()));

        // One page to the right of the я page shows яблоко.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        MainScreen.idle();
        assertEquals("яблоко", MainScreen.wordBar(screen));

        screen.findViewById(R.id.btn_wotd).performClick();
        MainScreen.idle();
        // The expected word comes from the same @wotd@ lookup the button uses.
        String wotd = Dictionary.getWordText(Dictionary.getWord("@wotd@", screen)).toString();
        assertEquals(wotd, MainScreen.wordBar(screen));
        MainScreen.waitFor(() -> wotd.equals(lastWord()));

        // Back skips the swiped page яблоко and returns to я, then to кот.
        screen.getOnBackPressedDispatcher().onBackPressed();
        MainScreen.idle();
        assertEquals("я", MainScreen.wordBar(screen));
        screen.getOnBackPressedDispatcher().onBackPressed();
        MainScreen.idle();
        assertEquals("кот", MainScreen.wordBar(screen));
        // No more than five further presses are allowed before the activity finishes.
        for (int i = 0; i < 5 && !screen.isFinishing(); i++) screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backFromTheFirstEntryGoesHomeThenLeaves() throws Exception {
        MainScreen.loadDictionary();
        ActivityController<DictionaryView> controller = MainScreen.start(new Intent(Intent.ACTION_MAIN));
        DictionaryView screen = controller.get();
        // deliver hands the search intent to the running activity, as a new intent would arrive.
        MainScreen.deliver(controller, MainScreen.search("абрикос"));
        MainScreen.waitFor(() -> "абрикос".equals(lastWord()));
        // абрикос is on page 2, the first page of words.
        assertEquals(2, MainScreen.page(screen));
        screen.getOnBackPressedDispatcher().onBackPressed();
        MainScreen.idle();
        // The first back from the first entry clears the word bar, and the second one leaves the
        // app.
        assertNull(MainScreen.wordBar(screen));
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
