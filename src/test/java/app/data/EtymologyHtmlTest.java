package app.data;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import org.junit.Test;

/** Built-in templates whose output was wrong. */
public class EtymologyHtmlTest {

    private static String render(String lang, String word, String body) {
        return new EtymologyHtml().renderTemplate(null, word, body, new HashMap(), null, lang, null, null, false);
    }

    @Test
    public void frenchAgreementWithoutPluralAddsS() {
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
}
