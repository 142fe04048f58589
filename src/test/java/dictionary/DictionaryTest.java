/*
 * Exercises the Dictionary engine and PosIndex lookups against the sample dictionary under
 * Robolectric. Before each test, Dictionary.loadData runs and must report loaded; the engine keeps
 * its status and data in static fields that every test in the class shares, so a test that clears
 * them has to reload before it ends. The tests cover exact and prefix lookup, cursor search,
 * similar words, redirects, random and daily words, the letter grid and entry HTML. The index
 * helper builds a small binary headword index byte by byte for findMatch.
 */
package dictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;

import androidx.test.core.app.ApplicationProvider;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine on the sample dictionary (dictsrc/entries.txt), loaded behind the package check. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    /**
     * Robolectric's application context, passed to every load and lookup.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void loadData() throws Exception {
        // Anything but loaded fails the test here, before its body runs.
        assertEquals(Dictionary.DictStatus.loaded, Dictionary.loadData(context));
    }

    private static String text(PosIndex index) {
        return Dictionary.getWordText(index).toString();
    }

    @Test
    public void loadRefusesTheRealPackage() throws Exception {
        // Both fields are private and static, so reflection is the only way to put the engine back
        // into its unloaded state.
        Field status = Dictionary.class.getDeclaredField("status"), data = Dictionary.class.getDeclaredField("data");
        status.setAccessible(true);
        data.setAccessible(true);
        status.set(null, Dictionary.DictStatus.none); // as at a start, before any load
        data.set(null, null);
        // load is handed the app's own package name and must refuse it, returning null and setting
        // errorCode to 115.
        assertNull(Dictionary.load(context, context.getPackageName()));
        assertEquals(115, Dictionary.errorCode);
        // A refused load must leave the status at none and report no words.
        assertEquals(Dictionary.DictStatus.none, Dictionary.getStatus());
        assertEquals(0, Dictionary.getWordCount());
        Dictionary.loadData(context); // loaded again for the tests that follow
    }

    @Test
    public void findsWordsExactlyAndByPrefix() throws Exception {
        // Lookups ignore case and match е against ё, as these three show; a word missing from the
        // sample gives null.
        assertEquals("кот", text(Dictionary.getWord("КоТ", context)));
        assertEquals("ёлка", text(Dictionary.getWord("елка", context)));
        assertEquals("ёж", text(Dictionary.getWord("ЁЖ", context)));
        assertNull(Dictionary.getWord("котлета", context));
        // lookup resolves the bare prefix кн to the headword книга.
        assertEquals("книга", text(Dictionary.lookup("кн")));
        // Only column 1, the text, is read back from the cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "text", "data_id", "shortcut"});
        Dictionary.search(cursor, "Ко", 10, context);
        List<String> found = new ArrayList<>();
        while (cursor.moveToNext()) found.add(cursor.getString(1));
        // Matching ignores the capital К, and the rows come out in headword order.
        assertEquals(Arrays.asList("комната", "корова", "кот", "кошка"), found);
    }

    @Test
    public void suggestsSimilarWordsAndFollowsRedirects() {
        // The misspelt кошко, one letter off, yields кошка.
        assertEquals("кошка", Dictionary.getSimilarWords("кошко").toString());
        // getRedirect returns offsets; the first one leads to the entry for ноль.
        assertEquals("ноль", Dictionary.getWordTextAt(Dictionary.getRedirect("Нуль").offsets[0]).toString());
    }

    @Test
    public void picksRandomWordAndWordOfTheDay() throws Exception {
        // @random@ can give any entry, so only the range of its index is checked.
        assertTrue(Dictionary.getWordCount() > Dictionary.getWord("@random@", context).index);
        List<String> wotds = Arrays.asList("кот", "собака", "яблоко", "книга", "солнце", "вода", "ёлка");
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The list is walked one word a day: day 1 gives кот, day 7 ёлка, and day 8 wraps back to
        // кот because (8 - 1) % 7 = 0.
        assertEquals(wotds.get((day - 1) % wotds.size()), text(Dictionary.getWord("@wotd@", context)));
    }

    @Test
    public void letterGridListsInitialsOfTenWordsOrMore() {
        // Only к and я start enough headwords in the sample to get a cell.
        assertArrayEquals(new char[]{'к', 'я'}, Dictionary.getChars());
    }

    @Test
    public void readsEntryTwoAfterEntryZero() throws Exception {
        StringBuilder first = new StringBuilder(), third = new StringBuilder();
        // Entry 2 is read straight after entry 0, so it must come out right without entry 1 having
        // been read.
        Dictionary.appendWordHtml(first, context, Dictionary.createWordCursor(0), false, false, null, null, false, null, null, "see also", false, false);
        Dictionary.appendWordHtml(third, context, Dictionary.createWordCursor(2), false, false, null, null, false, null, null, "see also", false, false);
        // The HTML is also the failure message, so a failed check shows what was produced.
        assertTrue(first.toString(), first.toString().contains("плодовое"));
        assertTrue(third.toString(), third.toString().contains("пассажиров"));
    }

    /** A headword index of these sub-indexes, with every word stored whole. */
    private static byte[] index(String[]... subIndexes) {
        // The head holds two 3-byte big-endian values per sub-index: the offset of its first word,
        // counted from the start of the returned array, and the number of entries before it; the
        // words follow the head.
        ByteArrayOutputStream head = new ByteArrayOutputStream(), words = new ByteArrayOutputStream();
        int entry = 0;
        for (String[] sub : subIndexes) {
            // With two sub-indexes the head is 12 bytes. For {"abc"},{"ab:x"} the first entry is
            // (12, 0); abc then takes 4 bytes, so the second is (16, 1).
            for (int value : new int[]{6 * subIndexes.length + words.size(), entry})
                head.write(new byte[]{(byte) (value >> 16), (byte) (value >> 8), (byte) value}, 0, 3);
            for (String word : sub) {
                // A length byte with the high bit set precedes each word's bytes; the length is
                // counted in chars, so this holds only for single-byte text such as the ASCII used
                // here.
                words.write(0x80 | word.length());
                words.write(word.getBytes(), 0, word.length());
                // entry counts words over all sub-indexes, giving each sub-index the count of
                // entries before it.
                entry++;
            }
        }
        head.write(words.toByteArray(), 0, words.size());
        return head.toByteArray();
    }

    @Test
    public void findsWordsInSubIndexesSharingTheirFirstLetters() {
        // a pattern with ':' passes over a sub-index whose third letter is larger
        MatchedWord yomi = PosIndex.findMatch("ab:x".getBytes(), index(new String[]{"abc"}, new String[]{"ab:x"}), false, false, null, 0, 1, JetDictionary.charset, false);
        // ab:x is the only word of the second sub-index, so its index 1 is the one entry before
        // it.
        assertEquals(1, yomi.index);
        // the word ends a sub-index whose successor starts with the same three letters
        MatchedWord last = PosIndex.findMatch("abc".getBytes(), index(new String[]{"abb", "abc"}, new String[]{"abcd"}), false, false, null, 0, 1, JetDictionary.charset, false);
        assertEquals("abc", last.definition.toString());
        // abc is found in the first sub-index, after abb, even though the next sub-index begins
        // with abcd.
        assertEquals(1, last.index);
    }
}
