/*
 * Maps a language code to its conjugator singleton and offers the table formatter the subclasses
 * share. formatTableWithSuffix turns a comma-separated template of format strings into one text
 * line per person, taking overrides before generated forms. The static buffer is one StringBuilder
 * for all subclasses.
 */
package conjugation;

import java.util.List;
import java.util.TreeMap;

/**
 * Base of the per-language conjugators: a list of TenseEntry items per verb, the tense names in
 * the same order, and the shared table builder.
 */
public abstract class Conjugator {

    /** Scratch buffer shared by the subclasses; each user clears it and copies it out. */
    static StringBuilder buffer = new StringBuilder(256);

    protected Conjugator() {
    }

    /** TenseEntry items in display order, or null when the spec is not recognised. */
    public abstract List conjugate(String verb, String spec, boolean anki);

    /** Tense names in the order of conjugate's entries, or null when unsupported. */
    public abstract String[] getTenses(String spec);

    /** The conjugator of a language code (es, fr, de, it, pt), or null. */
    public static Conjugator getInstance(String lang) {
        // A null code gives null here rather than failing in the switch.
        if (lang == null)
            return null;
        switch (lang) {
            case "es": return VerbConjugator.getInstance();
            case "fr": return FrenchConjugator.getInstance();
            case "de": return GermanVerbConjugator.getInstance();
            case "it": return ItalianConjugator.getInstance();
            case "pt": return PortugueseConjugator.getInstance();
            default: return null;
        }
    }

    /** True when the conjugator of lang accepts the spec of lemma; a malformed spec gives false. */
    public static boolean isValid(String lang, String lemma, String spec) {
        // A null lang throws from the switch and a malformed spec from the checks; both are
        // RuntimeExceptions and give false.
        try {
            switch (lang) {
                case "es": return VerbConjugator.isValidSpec(lemma, spec);
                case "fr": return FrenchConjugator.isKnownVerb(lemma, spec);
                case "de": return GermanVerbConjugator.isKnownVerb(lemma, spec);
                case "it": return ItalianConjugator.isConjugable(lemma, spec);
                case "pt": return PortugueseConjugator.isConjugable(lemma, spec);
                default: return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Splits at every ',' keeping empty fields. */
    static String[] splitCsv(String s) {
        // The -1 limit keeps trailing empty fields: "a,,b," gives four fields, so every person
        // keeps its position.
        return s.split(",", -1);
    }

    static String formatTable(String template, String verb, String stem1, String stem2, TreeMap overrides,
            String[] keys, String[] pronouns, String[] suffixes, boolean pronounBefore, int offset, boolean anki,
            boolean skipEmpty, boolean nullIfEmpty) {
        // The same table with no common suffix.
        return formatTableWithSuffix(template, verb, stem1, stem2, overrides, keys, pronouns, suffixes,
                pronounBefore, offset, anki, skipEmpty, nullIfEmpty, null);
    }

    /**
     * One line per shown person: form k of the comma-separated template is person k+offset, hidden
     * when its pronoun is null. An override under keys[k] is taken as written; a generated form gets
     * suffixes[k+offset] and suffix after each '/' alternative. The pronoun goes before the line
     * (pronounBefore) or after each alternative, never with anki, which also joins the alternatives
     * with '|' instead of " / ". With skipEmpty an empty form drops its person; with nullIfEmpty a
     * table with no line gives null.
     */
    static String formatTableWithSuffix(String template, String verb, String stem1, String stem2, TreeMap overrides,
            String[] keys, String[] pronouns, String[] suffixes, boolean pronounBefore, int offset, boolean anki,
            boolean skipEmpty, boolean nullIfEmpty, String suffix) {
        StringBuilder sb = new StringBuilder();
        String[] forms = splitCsv(template);
        for (int k = 0; k < forms.length; k++) {
            // offset moves the template's first form to a later person, so pronouns and suffixes
            // need at least offset plus the number of forms entries.
            int p = k + offset;
            String pron = pronouns[p];
            if (pron == null)
                continue;
            // An override is looked up only when keys covers position k; a missing key gives null
            // and the form is generated.
            String value = overrides != null && keys != null && k < keys.length ? (String) overrides.get(keys[k]) : null;
            boolean generated = value == null;
            if (generated)
                value = String.format(forms[k], stem1, stem2);
            // Only skipEmpty drops an empty form; without it the line still shows, holding at most
            // its pronoun.
            if (skipEmpty && value.isEmpty())
                continue;
            // An empty pronoun is never printed, in either position.
            boolean pronounAfter = !anki && !pronounBefore && !pron.isEmpty();
            if (!anki && pronounBefore && !pron.isEmpty())
                sb.append(pron).append(' ');
            // Each '/' alternative gets its own suffixes and pronoun: "a/b" with pronoun "x" after
            // and no suffix gives "ax / bx", and with anki "a|b".
            String[] alternatives = value.split("/");
            for (int a = 0; a < alternatives.length; a++) {
                if (a > 0)
                    sb.append(anki ? "|" : " / ");
                sb.append(alternatives[a]);
                if (generated && suffixes != null && suffixes[p] != null)
                    sb.append(suffixes[p]);
                if (generated && suffix != null)
                    sb.append(suffix);
                if (pronounAfter)
                    sb.append(pron);
            }
            // Every shown person ends with a newline, the last one too.
            sb.append('\n');
        }
        // An empty result means every person was hidden or skipped.
        if (nullIfEmpty && sb.length() == 0)
            return null;
        return sb.toString();
    }
}
