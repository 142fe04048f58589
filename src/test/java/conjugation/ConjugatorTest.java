/*
 * Checks chosen tenses of conjugation tables for Spanish, French, German, Italian and Portuguese
 * verbs, each given as a lemma and a spec string. It also checks how unknown languages and bad
 * specs are rejected. The tense helper builds the whole table, so every tense of the spec is
 * produced even when only one is inspected.
 */
package conjugation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.TenseEntry;
import java.util.List;
import org.junit.Test;

/** One table per language, as the conjugation screen gets it from Conjugator.getInstance(lang). */
public class ConjugatorTest {

    private static String tense(String lang, String lemma, String spec, String name) {
        Conjugator conjugator = Conjugator.getInstance(lang);
        List<TenseEntry> tenses = conjugator.conjugate(lemma, spec, false);
        // Every tense that getTenses lists for the spec must come back from conjugate.
        assertEquals(conjugator.getTenses(spec).length, tenses.size());
        for (TenseEntry entry : tenses) {
            if (entry.name.equals(name))
                return entry.forms.replace("\n", " | ");
        }
        // null means the tense is absent from the table, as for the defective Portuguese
        // subjunctive.
        return null;
    }

    @Test
    public void spanish() {
        // The second person singular carries a second variant after a slash.
        assertEquals("hablo | hablas / hablás | habla | hablamos | habláis | hablan | ",
                tense("es", "hablar", "ar|habl", "Presente indicativo"));
        // The arse model puts the reflexive pronoun before each form.
        assertEquals("me levanto | te levantas / levantás | se levanta | nos levantamos | os levantáis | se levantan | ",
                tense("es", "levantarse", "arse|levant", "Presente indicativo"));
    }

    @Test
    public void french() {
        assertEquals("je finis | tu finis | il/elle finit | nous finissons | vous finissez | ils/elles finissent | ",
                tense("fr", "finir", "fin:ir", "Indicatif présent"));
        // The stem's final i stays before the endings -ions and -iez, giving the double i.
        assertEquals("je référenciais | tu référenciais | il/elle référenciait | nous référenciions | vous référenciiez | ils/elles référenciaient | ",
                tense("fr", "référencier", "référenci:er", "Indicatif imparfait"));
    }

    @Test
    public void german() {
        // The 1=ab prefix ends up after each form, and the 6=wäsch stem gives the second and third
        // person singular.
        assertEquals("ich wasche ab | du wäschst ab | er/sie/es wäscht ab | wir waschen ab | ihr wascht ab | sie waschen ab | ",
                tense("de", "abwaschen", "Deutsch Verb unregelmäßig|1=ab|2=wasch|3=wusch|4=wüsch|5=gewaschen|6=wäsch", "Präsens"));
        // The imperative has only the second persons, each followed by its reflexive pronoun.
        assertEquals("verlieb dich | verliebt euch | ",
                tense("de", "verlieben", "Deutsch Verb schwach untrennbar reflexiv|verli|e|b|e|n|verliebt", "Imperativ"));
        // dative reflexive pronouns in Futur I; separable prefix and pronoun on the override forms
        assertEquals("ich werde mir merken | du wirst dir merken | er/sie/es wird sich merken | wir werden uns merken | ihr werdet euch merken | sie werden sich merken | ",
                tense("de", "merken", "Deutsch Verb schwach untrennbar reflexiv|me|r|k|e|n|gemerkt|Akkusativ=0", "Futur I"));
        assertEquals("ich reise ab | du reist ab | er/sie/es reist ab | wir reisen ab | ihr reist ab | sie reisen ab | ",
                tense("de", "abreisen", "Deutsch Verb schwach trennbar|ab|re|i|s|e|n|abgereist", "Präsens"));
        assertEquals("ich ändere mich | du änderst dich | er/sie/es ändere sich | wir ändern uns | ihr ändert euch | sie ändern sich | ",
                tense("de", "ändern", "Deutsch Verb schwach untrennbar reflexiv|ä|nd|e|r|n|geändert", "Konjunktiv I"));
    }

    @Test
    public void italian() {
        // With essere, the participle agrees in number: andato in the singular, andati in the
        // plural.
        assertEquals("io sono andato | tu sei andato | lui/lei è andato | noi siamo andati | voi siete andati | essi/esse sono andati | ",
                tense("it", "andare", "and|are|essere", "Passato prossimo"));
        // The imperative has five forms and no first person singular. Reflexive pronouns follow
        // the second persons and the first plural, and precede the polite forms.
        assertEquals("lavati | si lavi | laviamoci | lavatevi | si lavino | ",
                tense("it", "lavarsi", "lav|arsi|essere", "Imperativo"));
        assertEquals("poni | ponga | poniamo | ponete | pongano | ", tense("it", "porre", "p|orre|avere", "Imperativo"));
        // no auxiliary field: avere
        assertEquals("io ho parlato | tu hai parlato | lui/lei ha parlato | noi abbiamo parlato | voi avete parlato | essi/esse hanno parlato | ",
                tense("it", "parlare", "parl|are", "Passato prossimo"));
    }

    @Test
    public void portuguese() {
        assertEquals("tu ama | ele/ela ame | nós amemos | vós amai | eles/elas amem | ",
                tense("pt", "amar", "am|ar", "Imperativo"));
        // defective verbs drop the blanked persons and the whole present subjunctive
        assertEquals("nós falimos | vós falis | ", tense("pt", "falir", "fal|ir|tipo=defectivo.2", "Presente indicativo"));
        assertNull(tense("pt", "falir", "fal|ir|tipo=defectivo.2", "Presente subjuntivo"));
        // The conj.pt.ir form of the spec must give the same table as fal|ir.
        assertEquals("nós falimos | vós falis | ", tense("pt", "falir", "conj.pt.ir|fal|tipo=defectivo.2", "Presente indicativo"));
    }

    @Test
    public void unknownLanguageOrBadSpecIsRejected() {
        assertNull(Conjugator.getInstance("ru"));
        assertNull(Conjugator.getInstance(null));
        assertTrue(Conjugator.isValid("pt", "amar", "am|ar"));
        // a stem-changing model without its second stem throws inside the validator
        assertFalse(Conjugator.isValid("es", "pensar", "-ie-ue-.ar|pens"));
    }
}
