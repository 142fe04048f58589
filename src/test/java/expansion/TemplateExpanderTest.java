/*
 * Checks the exact HTML that Dictionary.appendWordHtml produces for sample entries once the
 * dictionary is loaded before each test. The html helper fixes the rendering options and passes in
 * the default shared preferences, so a preference a test writes first, such as disabled_items,
 * changes what the renderer leaves out.
 */
package expansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import dictionary.Dictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entries of the sample dictionary rendered to HTML, as the entry pages get them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateExpanderTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The renderer gets these same preferences through html, so values written here reach it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void loadData() throws Exception {
        assertEquals(Dictionary.DictStatus.loaded, Dictionary.loadData(context));
    }

    private String html(String word, String[] tags) throws Exception {
        // Renders the entry with ещё as the fold label and см. также as the see-also heading; tags
        // name the words offered under that heading.
        StringBuilder html = new StringBuilder();
        Dictionary.appendWordHtml(html, context, Dictionary.getWord(word, context), false, true, "ещё", prefs,
                true, null, tags, "см. также", false, true);
        return html.toString();
    }

    @Test
    public void entryWithTemplatesLinksAndFoldedSection() throws Exception {
        // The section after the meaning is folded: an anchor that calls toggle for sec0 comes
        // first, followed by the div sec0 of class expand.
        assertEquals("<div class=\"head2\">Значение</div><ol><li><i>разг.</i> <a href=\"wi:"
                + "%D0%BA%D0%B8%D0%BD%D0%BE%D1%82%D0%B5%D0%B0%D1%82%D1%80\">кинотеатр</a>"
                + "<dl><dd>&#9670;&nbsp;Вечером пойдём в кино.</dd></dl></li></ol>"
                + "<div class=\"head\">Этимология</div>"
                + "<a onclick=\"javascript:toggle('sec0', this)\"> \u25BC&nbsp;ещё</a><div id=\"sec0\" class=\"expand\">"
                + "<div>Сокращение от <a href=\"wi:%D0%BA%D0%B8%D0%BD%D0%B5%D0%BC%D0%B0%D1%82%D0%BE%D0%B3%D1%80%D0%B0%D1%84\">"
                + "кинематограф</a>.</div></div>", html("кино", null));
    }

    @Test
    public void disabledSectionIsLeftOutAndSuggestionsListed() throws Exception {
        // commit writes synchronously, so the setting is in place before rendering starts.
        prefs.edit().putString("disabled_items", "Этимология").commit();
        String html = html("сиеста", new String[] {"сиеста", "кот"});
        assertFalse(html.contains("Этимология"));
        // Neither the disabled heading nor the text siesta may appear.
        assertFalse(html.contains("siesta"));
        assertTrue(html.contains("<i>После сиесты мы будем говорить</i> (исп. <a href=\"conj://es/hablar/ar|habl\">hablar</a>)"));
        // Of the two tags only кот is listed; сиеста, the entry itself, is not.
        assertTrue(html.endsWith("<div class=\"head2\">см. также</div><ul><li><a href=\"wi:%D0%BA%D0%BE%D1%82\">кот</a></li></ul>"));
    }
}
