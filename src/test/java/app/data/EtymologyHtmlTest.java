/*
 * Checks fixed outputs of EtymologyHtml.renderTemplate for single templates in several languages.
 * It also checks that formatDate stays correct when called from two threads at once.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

/** Built-in templates whose output was wrong. */
public class EtymologyHtmlTest {

    private static String render(String lang, String word, String body) {
        // Only the language, word and template body vary. Every other argument is null, false or
        // an empty map.
        return new EtymologyHtml().renderTemplate(null, word, body, new HashMap(), null, lang, null, null, false);
    }

    @Test
    public void frenchAgreementWithoutPluralAddsS() {
        // With one pronunciation given, the plural adds s and repeats that pronunciation.
        assertEquals("<silence><table><tr><th>Singulier</th><th>Pluriel</th></tr><tr><td>rapide<br>\\ʁa.pid\\</td>"
                + "<td>rapides<br>\\ʁa.pid\\</td></tr></table></silence>", render("fr", "rapide", "fr-accord-mf|ʁa.pid"));
    }

    @Test
    public void englishAdjectiveWithOnlySuperlativeIsClosed() {
        assertEquals("<b>good</b> (<em>best</em>)", render("en", "good", "en-adj|sup=best"));
    }

    @Test
    public void portugueseNeuterRowHasItsHeader() {
        assertEquals("<silence><table><tr><th></th><th>Singular</th><th>Plural</th></tr>"
                + "<tr><th>Masculino</th><td>menino</td><td>meninos</td></tr>"
                + "<tr><th>Neutro</th><td>isso</td><td>issos</td></tr></table></silence>",
                render("pt", "x", "flex.pt|ms=menino|mp=meninos|0s=isso|0p=issos"));
    }

    @Test
    public void templatesMissingAnArgumentRenderWithoutThrowing() {
        // Templates given fewer arguments than they use must still return output rather than
        // throw.
        assertEquals("[[Determinativkompositum]] aus [[Arbeit]] und [[s]]", render("de", "x", "dk|Arbeit|s"));
        assertEquals("", render("es", "hablar", "es.v.conj"));
        assertNull(render("en", "a", "latn-def")); // as for any other language than "en"
    }

    @Test
    public void datesFormattedOnTwoThreadsKeepTheirPatterns() throws Exception {
        // The same instant is formatted with different patterns on two threads. Any result
        // carrying the other thread's pattern counts as wrong.
        Date date = new Date(0);
        AtomicInteger wrong = new AtomicInteger();
        Thread other = new Thread(() -> {
            for (int i = 0; i < 100000; i++) if (!EtymologyHtml.formatDate(date, "MM").equals("01")) wrong.incrementAndGet();
        });
        other.start();
        for (int i = 0; i < 100000; i++) if (!EtymologyHtml.formatDate(date, "yyyy").equals("1970")) wrong.incrementAndGet();
        other.join();
        // Each loop runs 100000 times to give interleavings many chances to occur.
        assertEquals(0, wrong.get());
    }
}
