/*
 * Builds German conjugation tables from a '|'-separated verb record. parseVerbEntry splits the
 * record and picks a branch from the template name in the first field. It numbers the fields by
 * position into a key map and rejects records whose keys it cannot handle. conjugateRegular (plain
 * or reflexive), conjugateWeakSeparable or conjugateIrregular then return one TenseEntry per name
 * in tenseNames, in that order. Simple tenses are built from comma-separated templates, with
 * per-person overrides keyed by personCodes, while compound tenses come from buildAuxiliaryForms
 * using the haben or sein row of auxiliaryVerbs. A null result means the record is not supported;
 * in check mode an empty list means it is accepted, which is what isKnownVerb tests.
 */
package conjugation;

import app.data.TenseEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Conjugator for German verbs.
 */
public final class GermanVerbConjugator extends Conjugator
{
    /**
     * Subject pronouns by person index 0 to 5 (ich to sie); the same index selects the matching
     * entry in the two reflexive pronoun arrays below and in personCodes.
     */
    private static final String[] subjectPronouns   = { "ich", "du", "er/sie/es", "wir", "ihr", "sie" };
    private static final String[] accusativePronouns = { "mich", "dich", "sich", "uns", "euch", "sich" };
    /**
     * Dative reflexive pronouns, chosen when the record has Akkusativ=0, as for merken ("mir",
     * "dir").
     */
    private static final String[] dativePronouns     = { "mir",  "dir",  "sich", "uns", "euch", "sich" };

    /**
     * Keys for the per-person replacement maps: index i names the same person as
     * subjectPronouns[i], so an entry "2s" overrides the du form. In the two-form Imperativ tables
     * the irregular code puts the du form (e.g. "gib") under "1s".
     */
    private static final String[] personCodes =
    {
        "1s",
        "2s",
        "3s", "1p", "2p", "3p"
    };

    /** Tense names - 13 entries. */
    public static final String[] tenseNames = new String[]
    {
        "Infinitiv Präsens",
        "Infinitiv Perfekt",
        "Partizip Präsens",
        "Partizip Perfekt",
        "Präsens",
        "Präteritum",
        "Perfekt",
        "Plusquamperfekt",
        "Futur I",
        "Futur II",
        "Konjunktiv I",
        "Konjunktiv II",
        "Imperativ"
    };

    /** Empty list returned for "check only" (isKnownVerb) calls. */
    private static final List noResults = new ArrayList();

    /**
     * Lazily created single instance handed out by getInstance; the conjugation methods are static
     * and keep no state in it.
     */
    private static GermanVerbConjugator instance = null;

    ////////////////////////////////////////////////////////////////////////////////////////////
    //          person form templates
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Templates for regular and weak separable verbs.
     * Parameters:
     * 1: the stem
     * 2: an infinitive form
     */
    private static final String[] mainTemplates = new String[]
    {
        "%1$se,"  + "%1$sst,"  + "%1$st,"  + "%2$s,"           + "%1$st,"    + "%2$s",  // Präsens (ich, du, er/sie/es, wir, ihr, sie)
        "%1$ste," + "%1$stest," + "%1$ste," + "%1$sten,"        + "%1$stet,"  + "%1$sten",    // Präteritum
        "werde %2$s," + "wirst %2$s," + "wird %2$s,"
         + "werden %2$s," + "werdet %2$s," + "werden %2$s",    // Futur I
        "%1$se,"  + "%1$sest,"  + "%1$se,"  + "%2$s,"           + "%1$set,"   + "%2$s",   // Konjunktiv I
        "%1$ste," + "%1$stest," + "%1$ste," + "%1$sten,"        + "%1$stet,"  + "%1$sten", // Konjunktiv II
        "%1$s,"   + "%1$st"                                                                   // Imperativ (du, ihr)
    };

    /**
     * Templates for irregular verbs.
     * Parameters:
     * 1: the stem
     * 2: an infinitive form
     */
    private static final String[] subTemplates = new String[]
    {
        "%1$se,"  + "%1$sst,"  + "%1$st,"  + "%2$s,"           + "%1$st,"  + "%2$s",    // Präsens (ich, du, er/sie/es, wir, ihr, sie)
        "%1$s,"   + "%1$sst,"  + "%1$s,"   + "%1$sen,"         + "%1$st,"  + "%1$sen",  // Präteritum
        "werde %2$s," + "wirst %2$s," + "wird %2$s,"
         + "werden %2$s," + "werdet %2$s," + "werden %2$s",    // Futur I
        "%1$se,"  + "%1$sest,"  + "%1$se,"  + "%2$s,"           + "%1$set,"  + "%2$s",   // Konjunktiv I
        "%1$se,"  + "%1$sest,"  + "%1$se,"  + "%1$sen,"         + "%1$set,"  + "%1$sen", // Konjunktiv II
        "%1$s"    + ",%1$st"                                                             // Imperativ (du, ihr)
    };

    /**
     * Indices:
     * 0: forms with "haben"
     * 1: forms with "sein"
     */
    private static final String[][] auxiliaryVerbs = new String[][]
    {
        {
        // 0=Perfekt
        // 1=Plusquamperfekt
        // 2=Futur II
        // 3=Infinitiv Perfekt
                "habe $pp,hast $pp," +
                "hat $pp,haben $pp,"   + "habt $pp,haben $pp",
            "hatte $pp,hattest $pp,"  + "hatte $pp,hatten $pp,"  + "hattet $pp,hatten $pp",
            "werde $pp haben,wirst $pp haben," +
                "wird $pp haben,werden $pp haben," +
                "werdet $pp haben,werden $pp haben",
            "haben"
        },
        {
            "bin $pp,bist $pp,"      + "ist $pp,sind $pp,"       + "seid $pp,sind $pp",
            "war $pp,warst $pp,"     + "war $pp,waren $pp,"      + "wart $pp,waren $pp",
            "werde $pp sein,wirst $pp sein,"      + "wird $pp sein,werden $pp sein,"  + "werdet $pp sein,werden $pp sein",
            "sein"
        }
    };

    /**
     * Sample verb entries: infinitive|template name|template fields.
     * Template fields are positional or have the form <keyword>=<value>.
     */
    static final String[] verbData = new String[]
    {
        "machen|Deutsch Verb regelmäßig|m|a|ch|e|n|gemacht|zp=zp3|vp=vp3",
        "ändern|Deutsch Verb regelmäßig|än|d|e|r|n|geändert|vp=|zp=|gerund=|veraltet=0",
        "reisen|Deutsch Verb regelmäßig|re|i|s|e|n|gereist|vp=uvp|zp=0|haben=0",
        "gneißen|Deutsch Verb regelmäßig|gne|i|ß|e|n|gegneißt|vp=uvp|zp=uzp|gerund=|haben=|veraltet=0|unpersönlich=",
        "adeln|Deutsch Verb regelmäßig|a|d|e|l|n|geadelt|vp=|zp=|gerund=|veraltet=0",
        "backen|Deutsch Verb regelmäßig|ba|c|k|e|n|gebackt|zp=0|vp=vp3|veraltet=",
        "erspüren|Deutsch Verb regelmäßig|ersp|ü|r|e|n|ersp\u00FCrt|vp=|zp=|gerund=|haben=|veraltet=0",
        "altern|Deutsch Verb regelmäßig|al|t|e|r|n|gealtert|vp=0|gerund=0|haben=0",
        "winken|Deutsch Verb regelmäßig|wi|n|k|e|n|gewinkt|gerund=0|zp=0|vp=uvp|Partizip+=gewunken|unregelmäßig=1",
        "waschen|Deutsch Verb unregelmäßig|2=wasch|3=wusch|4=w\u00fcsch|5=gewaschen|6=w\u00e4sch|vp=ja|zp=ja|gerund=ja",
        "backen|Deutsch Verb unregelmäßig|2=back|3=buk|4=b\u00fck|5=gebacken|6=b\u00e4ck|vp=sie_werden|zp=sie_sind|gerund=ja",
        "verstreichen|Deutsch Verb unregelmäßig|2=verstreich|3=verstrich|4=verstrich|5=verstrichen|Hilfsverb=sein|vp=nein|zp=es_ist|gerund=nein",
        "abwaschen|Deutsch Verb unregelmäßig|1=ab|2=wasch|3=wusch|4=w\u00fcsch|5=gewaschen|6=w\u00e4sch|vp=ja|zp=ja|gerund=ja|Indikativ Pr\u00E4sens Alternativform (du)=w\u00E4scht",
        "sinnen|Deutsch Verb unregelmäßig|2=sinn|3=sann|4=s\u00e4nn|5=gesonnen|9=s\u00f6nn|vp=es_wird|zp=es_ist|gerund=nein|VA Partizip II=0",
        "inzidieren|Deutsch Verb regelmäßig|1=inzidi|2=e|3=r|4=e|5=n|6=inzidiert",
        "hängen|Deutsch Verb regelmäßig|hä|n|g|e|n|gehängt|vp=|zp=|gerund=|haben=|veraltet=0",
        "umstellen|Deutsch Verb schwach trennbar|um|ste|l|l|e|n|umgestellt|vp=|zp=|gerund=",
        "wegschieben|Deutsch Verb unregelmäßig|weg|2=schieb|3=schob|4=sch\u00f6b|5=geschoben|vp=ja|zp=ja|gerund=ja",
        "putzen|Deutsch Verb regelmäßig|pu|t|z|e|n|geputzt|vp=vp3|zp=zp3|gerund=|haben=|veraltet=0",
        "abaasen|Deutsch Verb regelmäßig|a|a|s|e|n|abgeaast|Teil 1=ab|vp=vp3|zp=zp3|gerund=0|haben=|Infinitiv=einteilig|Nebensatzkonjugation=einteilig|veraltet=0|VA Partizip I=0|VA Partizip II=0",
        "abatmen|Deutsch Verb regelmäßig|a|t|m|e|n|abgeatmet|Teil 1=ab|vp=vp3|zp=zp3|gerund=|haben=|Infinitiv=einteilig|Nebensatzkonjugation=einteilig|veraltet=0",
        "dicht machen|Deutsch Verb regelmäßig|Teil 1=dicht|ma|c|h|e|n|dicht gemacht|vp=vp3|zp=zp3|Infinitiv=zweiteilig|Nebensatzkonjugation=zweiteilig",
        "ausfindig machen|Deutsch Verb regelmäßig|Infinitiv=zweiteilig|Teil 1=ausfindig|m|a|ch|e|n|ausfindig gemacht|vp=|zp=|VA Partizip I=0|VA Partizip II=0|gerund=0",
        "sein|Deutsch Verb unregelmäßig|2=sei|3=war|4=w\u00e4r|5=gewesen|6=b\u0069|Hilfsverb=sein|vp=nein|zp=nein|gerund=nein|VA Partizip I=0" +
            "|Infinitiv Pr\u00E4sens=sein|Imperativ (du)=sei|Imperativ (ihr)=seid|Indikativ Pr\u00E4sens (ich)=bin|Indikativ " +
            "Pr\u00E4sens (du)=bist|Indikativ Pr\u00E4sens (man)=ist|Indikativ Pr\u00E4sens (wir)=sind|Indikativ " +
            "Pr\u00E4sens (ihr)=seid|Indikativ Pr\u00E4sens (sie)=sind|Konjunktiv Pr\u00E4sens (ich)=sei|Konjunktiv Pr\u00E4sens (du)=seiest|" +
            "Konjunktiv Pr\u00E4sens Alternativform (du)=seist|Konjunktiv Pr\u00E4sens (man)=sei|Konjunktiv Pr\u00E4sens " +
            "(wir)=seien|Konjunktiv Pr\u00E4sens (ihr)=seiet|Konjunktiv Pr\u00E4sens (sie)=seien",
        "akklimatisieren|Deutsch Verb schwach untrennbar reflexiv|akklimatisi|e|r|e|n|akklimatisiert",
        "verlieben|Deutsch Verb schwach untrennbar reflexiv|verli|e|b|e|n|verliebt|zr=1",
        "aalen|Deutsch Verb regelmäßig|a|a|l|e|n|geaalt|vp=vp3|zp=0|gerund=|haben=|veraltet=0|VA Partizip II=0",
        "aalen|Deutsch Verb schwach untrennbar reflexiv|a|a|l|e|n|geaalt|VA Partizip II=0",
        "ergötzen|Deutsch Verb schwach untrennbar reflexiv|erg\u00f6|t|z|e|n|erg\u00f6tzt",
        "merken|Deutsch Verb schwach untrennbar reflexiv|me|r|k|e|n|gemerkt|gerund=1|Akkusativ=0",
        "vorgeben|Deutsch Verb unregelmäßig|vor|2=geb|3=gab|4=g\u00e4b|5=gegeben|6=gib|8=i|vp=sie_werden|zp=sie_sind|gerund=ja",
        "denken|Deutsch Verb unregelmäßig|2=denk|3=dachte|4=d\u00e4cht|5=gedacht|8=n|vp=es_wird|zp=es_ist|gerund=0|Hilfsverb=haben",
    };

    ////////////////////////////////////////////////////////////////////////////////////////////
    //          internal methods
    ////////////////////////////////////////////////////////////////////////////////////////////

    private GermanVerbConjugator() {}

    /**
     * Builds the six lines of a compound tense by walking the comma-separated forms of
     * auxiliaryTemplate and replacing "$pp" in each with the participle. Each line can be preceded
     * by the subject pronoun and can carry the person's reflexive pronoun. Example: the sein
     * Perfekt row with pp "gereist" gives "ich bin gereist\n" up to "sie sind gereist\n". The
     * template must contain six forms; the bare auxiliary at index 3 of a row is used directly by
     * the callers instead.
     */
    private static String buildAuxiliaryForms(String auxiliaryTemplate, String pp, String[] reflexivePronouns, boolean omitSubject)
    {
        // buffer is a field kept between calls, so it is emptied first or the previous tense's
        // lines would be returned as well.
        buffer.setLength(0);

        // idx1 marks the start of the current form.
        int idx1 = 0;
        // idx2 is the comma that ends the current form, or -1 once the last form is reached.
        int idx2 = auxiliaryTemplate.indexOf(',');
        for (int i = 0; i < 6; ++i)
        {
            String aux;
            if (idx2 != -1)
            {
                // Takes the text up to the comma, then moves both indexes on to the next form.
                aux = auxiliaryTemplate.substring(idx1, idx2);
                idx1 = idx2 + 1;
                idx2 = auxiliaryTemplate.indexOf(',', idx1);
            }
            else
            {
                // The sixth form has no trailing comma, so it runs to the end of the template.
                aux = auxiliaryTemplate.substring(idx1);
                idx1 = idx2;
            }

            // With omitSubject each line starts directly with the auxiliary.
            if (!omitSubject)
            {
                String subjectPronoun = subjectPronouns[i];
                if (subjectPronoun != null)
                    buffer.append(subjectPronoun).append(" ");
            }

            // For reflexive verbs the pronoun goes between auxiliary and participle, e.g. "habe
            // mich akklimatisiert"; the pronoun array uses the same person index i.
            String actualPp = reflexivePronouns == null ? pp : reflexivePronouns[i] + " " + pp;
            buffer.append(aux.replace("$pp", actualPp)).append('\n');
        }

        return buffer.toString();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //          conjugation of a regular verb
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Conjugates a regular (or weak inseparable reflexive) verb. Entries whose "Infinitiv"
     * field is other than "einteilig" are not supported.
     */
    private static List conjugateRegular(String verbSourceName, String infinitive, TreeMap map, boolean reflexive, String reflexivePronouns, boolean omitSubject, boolean check)
    {
        String[] tenseNames         = GermanVerbConjugator.tenseNames;
        String[][] auxiliaryVerbs   = GermanVerbConjugator.auxiliaryVerbs;
        String[] mainTemplates      = GermanVerbConjugator.mainTemplates;
        String[] personCodes        = GermanVerbConjugator.personCodes;
        String[] subjectPronouns    = GermanVerbConjugator.subjectPronouns;

        // Stays null for non-separable verbs, and a null prefix later also means no detached
        // prefix in the tables.
        String prefix = null;

        // Two-part infinitives (Infinitiv=zweiteilig) are rejected before the check shortcut, so
        // isKnownVerb reports them as unknown too.
        String v = (String)map.get("Infinitiv");
        if ((v != null) && (!v.equals("einteilig")))
            return null;

        // Check mode only validates the record: the shared empty list signals success without any
        // table being built.
        if (check)
            return noResults;

        String m, ll, p, part, stem_base, stem_main, stem_subjunctive;

        // Positional fields as numbered by parseVerbEntry: 2 and 3 are the last stem letters, 4 is
        // the letter before the final n, and 6 is the participle.
        m = (String)map.get("2");
        ll = (String)map.get("3");
        p = (String)map.get("4");
        part = (String)map.get("6");

        // For machen (m|a|ch|e|n|gemacht), stem_base is "m" + "a" + "ch" = "mach", with m "a", ll
        // "ch", p "e" and part "gemacht".
        stem_base = (String)map.get("1") + m + ll;

        // Separable prefix, given in the field "Teil 1"
        v = (String)map.get("Teil 1");
        // The prefix comes only from the keyword field; for abatmen it is "ab".
        if (v != null)
            prefix = v;

        // Full infinitive rebuilt from the fields, with the prefix attached: abatmen gives "ab" +
        // "atm" + "e" + "n".
        String infinitive2 = (prefix != null ? prefix : "") + stem_base + p + 'n';
        String habenValue = (String)map.get("haben");

        // 0 selects the haben row of auxiliaryVerbs and 1 the sein row; any non-empty haben value,
        // including "0" as in reisen, selects sein.
        int auxDex = (habenValue == null) || habenValue.isEmpty() ? 0 : 1;

        // stem_main is the stem that takes the personal endings. It keeps the letter p when ll is
        // e, d or t, or when ll is m or n after one of the listed consonants or ch, or when r is
        // followed by l. Example atmen: m "t", ll "m" gives "atme", so du becomes "atmest"; machen
        // matches no case and keeps "mach".
        if (ll.equals("e") || ll.equals("d") || ll.equals("t"))
            stem_main = stem_base + p;
        else if (ll.equals("m") && (("bcdfgjkpstvwxzß".contains(m)) || (m.equals("ch"))))
            stem_main = stem_base + p;
        else if (ll.equals("n") && (("bcdfgjkmpstvwxzß".contains(m)) || (m.equals("ch"))))
            stem_main = stem_base + p;
        else if (ll.equals("r") && p.equals("l"))
            stem_main = stem_base + p;
        else
            stem_main = stem_base;

        stem_subjunctive = (ll.equals("e") || p.equals("l")) ? stem_base + p : stem_base;

        List list = new ArrayList();

        // The first four entries are the non-finite forms; a reflexive verb gets "sich " before
        // both infinitives and the Partizip Präsens, but not before the Partizip Perfekt.
        list.add(new TenseEntry(tenseNames[0],
            (reflexive ? "sich " : "") + infinitive2 + "\n"));
        // Infinitiv Perfekt is the participle plus the bare auxiliary from index 3 of the row,
        // e.g. "gemacht haben".
        list.add(new TenseEntry(tenseNames[1],
            (reflexive ? "sich " : "") + part + " " + auxiliaryVerbs[auxDex][3] + "\n"));
        // Partizip Präsens appends d to the full infinitive: "machend".
        list.add(new TenseEntry(tenseNames[2],
            (reflexive ? "sich " : "") + infinitive2 + "d\n"));
        list.add(new TenseEntry(tenseNames[3], part + "\n"));

        // accusativePronouns by default, dativePronouns if the verb data has the field "Akkusativ=0"
        String[] dativeAccusativePronouns = null;
        String[] pronounVariants = null;

        // Only reflexive verbs get pronoun arrays; for other verbs both stay null, and
        // buildAuxiliaryForms then adds no pronoun.
        if (reflexive)
        {
            v = (String)map.get("Akkusativ");
            // Akkusativ=0 switches to the dative pronouns; a missing or different value keeps the
            // accusative ones.
            dativeAccusativePronouns = (v != null) && (v.equals("0")) ? dativePronouns : accusativePronouns;

            // Each variant carries a leading space so it can be appended right after a finite
            // form, e.g. " mich".
            pronounVariants = new String[dativeAccusativePronouns.length];
            for (int i = 0; i < dativeAccusativePronouns.length; ++i)
                pronounVariants[i] = " " + dativeAccusativePronouns[i];
        }

        // A separable prefix follows the finite verb, so it is kept with a leading space for
        // appending, e.g. " ab".
        String detachedPrefix = prefix != null ? " " + prefix : null;
        TreeMap replacements = new TreeMap();

        // Präsens overrides where the template endings do not fit, and at most one branch applies.
        // A stem ending in s, ß or z gets du in -t (putz gives "putzt", not "putzst"). A stem
        // ending in el drops that e for ich (adel gives "adle"). A stem ending in e takes no
        // second e (atme, not "atmee"). Each override already includes the prefix and the
        // reflexive pronoun.
        if (stem_main.endsWith("s") || stem_main.endsWith("ß") || stem_main.endsWith("z"))
            replacements.put("2s", stem_main + "t" + (detachedPrefix != null ? detachedPrefix : "")
                + (reflexive ? pronounVariants[1] : ""));
        else if (stem_main.endsWith("el"))
            replacements.put("1s", stem_main.substring(0, stem_main.length() - 2) + "le"
                + (detachedPrefix != null ? detachedPrefix : "") + (reflexive ? pronounVariants[0] : ""));
        else if (stem_main.endsWith("e"))
            replacements.put("1s", stem_main + (detachedPrefix != null ? detachedPrefix : "")
                + (reflexive ? pronounVariants[0] : ""));

        // infinitive without the separable prefix
        String plainInfinitive = stem_base + p + "n";

        // Präsens gets the infinitive without prefix for wir and sie; the prefix arrives only
        // through detachedPrefix.
        list.add(new TenseEntry(tenseNames[4],
            formatTableWithSuffix(mainTemplates[0], infinitive, stem_main, plainInfinitive, replacements, personCodes, subjectPronouns, pronounVariants, true, 0, omitSubject, false, false, detachedPrefix)));

        // Präteritum needs no overrides: the weak template adds -te endings to stem_main, e.g.
        // "machte", "machtest".
        list.add(new TenseEntry(tenseNames[5],
            formatTableWithSuffix(
                mainTemplates[1], infinitive, stem_main, infinitive2, null, null, subjectPronouns, pronounVariants, true, 0, omitSubject, false, false, detachedPrefix)));
        // Perfekt, Plusquamperfekt and Futur II all come from the chosen auxiliary row with the
        // participle substituted.
        list.add(new TenseEntry(tenseNames[6],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][0], part, dativeAccusativePronouns, omitSubject)));
        list.add(new TenseEntry(tenseNames[7],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][1], part, dativeAccusativePronouns, omitSubject)));

        list.add(new TenseEntry(tenseNames[8],
            formatTable(reflexive ? "werde " + dativeAccusativePronouns[0] + " %2$s,wirst " + dativeAccusativePronouns[1] + " %2$s," + "wird sich %2$s,werden uns %2$s," + "werdet euch %2$s,werden sich %2$s" : mainTemplates[2],
                infinitive, stem_main, infinitive2, null, null, subjectPronouns, null, true, 0, omitSubject, false, false)));
        list.add(new TenseEntry(tenseNames[9],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][2], part, dativeAccusativePronouns, omitSubject)));

        // The map is reused for Konjunktiv I, so the Präsens overrides are cleared first;
        // otherwise "putzt" would replace the subjunctive "putzest".
        replacements.clear();

        // Stems ending in er (ll e, p r) take the short du and ihr endings: ändern gives "änderst"
        // and "ändert" instead of the template's "änderest" and "änderet".
        if (ll.equals("e") && p.equals("r"))
        {
            // add the 2nd and 5th forms for stems ending with "er"
            replacements.put("2s", stem_main + "st" + (detachedPrefix != null ? detachedPrefix : "") + (reflexive ? pronounVariants[1] : ""));
            replacements.put("2p", stem_main + "t" + (detachedPrefix != null ? detachedPrefix : "") + (reflexive ? pronounVariants[4] : ""));
        }

        list.add(new TenseEntry(tenseNames[10],
            formatTableWithSuffix(mainTemplates[3], infinitive, stem_subjunctive, plainInfinitive, replacements, personCodes, subjectPronouns, pronounVariants, true, 0, omitSubject, false, false, detachedPrefix)));
        list.add(new TenseEntry(tenseNames[11],
            formatTableWithSuffix(mainTemplates[4], infinitive, stem_main, infinitive2, null, null, subjectPronouns, pronounVariants, true, 0, omitSubject, false, false, detachedPrefix)));

        // The Imperativ has only du and ihr, so only the reflexive pronouns at indexes 1 and 4 are
        // passed, and the subject is left out whatever omitSubject says.
        list.add(new TenseEntry(tenseNames[12],
            formatTableWithSuffix(mainTemplates[5], infinitive, stem_main, infinitive2, null, null, subjectPronouns,
                reflexive ? new String[] {pronounVariants[1], pronounVariants[4]} : null, false, 0, true, false, false, detachedPrefix)));

        return list;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //          conjugation of weak separable verb
    ////////////////////////////////////////////////////////////////////////////////////////////

    private static List conjugateWeakSeparable(String verbSourceName, String infinitive, TreeMap map, String reflexivePronouns, boolean omitSubject, boolean check)
    {
        // Check mode returns before any field is read, so every record that reaches this method is
        // accepted.
        if (check)
            return noResults;

        String[] tenseNames         = GermanVerbConjugator.tenseNames;
        String[][] auxiliaryVerbs   = GermanVerbConjugator.auxiliaryVerbs;
        String[] mainTemplates      = GermanVerbConjugator.mainTemplates;
        String[] subjectPronouns    = GermanVerbConjugator.subjectPronouns;

        String m, ll, p, stem_base, part, stem_subjunctive, stem_main;

        // Fields are shifted by one compared with conjugateRegular because field 1 holds the
        // separable prefix. For umstellen (um|ste|l|l|e|n|umgestellt) this gives prefix "um",
        // stem_base "ste" + "l" + "l" = "stell", m "l", ll "l", p "e" and part "umgestellt".
        m = (String)map.get("3");
        ll = (String)map.get("4");
        p = (String)map.get("5");
        part = (String)map.get("7");
        stem_base = (String)map.get("2") + m + ll;

        // The separable prefix is the first field of the verb data
        String infinitive2 = (String)map.get("1") + stem_base + p + 'n';

        String habenValue = (String)map.get("haben");

        // 0 selects the haben row and 1 the sein row; any non-empty haben value selects sein.
        int auxDex = (habenValue == null) || habenValue.isEmpty() ? 0 : 1;

        // Same stem rule as in conjugateRegular; for umstellen ll "l" matches no case and keeps
        // "stell".
        if (ll.equals("e") || ll.equals("d") || ll.equals("t"))
            stem_main = stem_base + p;
        else if (ll.equals("m") && (("bcdfgjkpstvwxzß".contains(m)) || (m.equals("ch"))))
            stem_main = stem_base + p;
        else if (ll.equals("n") && (("bcdfgjkmpstvwxzß".contains(m)) || (m.equals("ch"))))
            stem_main = stem_base + p;
        else if (ll.equals("r") && p.equals("l"))
            stem_main = stem_base + p;
        else
            stem_main = stem_base;

        stem_subjunctive = p.equals("e") ? stem_base : stem_base + p;

        List list = new ArrayList();

        // Non-finite forms keep the prefix attached: "umstellen", "umgestellt haben",
        // "umstellend", "umgestellt".
        list.add(new TenseEntry(tenseNames[0], infinitive2 + "\n"));
        list.add(new TenseEntry(tenseNames[1], part + " " + auxiliaryVerbs[auxDex][3] + "\n"));
        list.add(new TenseEntry(tenseNames[2], infinitive2 + "d\n"));
        list.add(new TenseEntry(tenseNames[3], part + "\n"));

        TreeMap replacements = new TreeMap();
        // Detached prefix with a leading space, e.g. " um", appended after the finite forms of the
        // simple tenses.
        String detachedPrefix = " " + (String)map.get("1");

        // Same Präsens overrides as for regular verbs, each ending with the detached prefix.
        if (stem_main.endsWith("s") || stem_main.endsWith("ß") || stem_main.endsWith("z"))
            replacements.put("2s", stem_main + "t" + detachedPrefix);
        else if (stem_main.endsWith("el"))
            replacements.put("1s", stem_main.substring(0, stem_main.length() - 2) + "le" + detachedPrefix);
        else if (stem_main.endsWith("e"))
            replacements.put("1s", stem_main + detachedPrefix);

        // infinitive without the separable prefix
        String plainInfinitive = stem_base + p + "n";

        list.add(new TenseEntry(tenseNames[4],
            formatTableWithSuffix(mainTemplates[0], infinitive, stem_main, plainInfinitive, replacements, personCodes, subjectPronouns, null, true, 0, omitSubject, false, false, detachedPrefix)));

        list.add(new TenseEntry(tenseNames[5],
            formatTableWithSuffix(
                mainTemplates[1], infinitive, stem_main, plainInfinitive, null, null, subjectPronouns, null, true, 0, omitSubject, false, false, detachedPrefix)));
        list.add(new TenseEntry(tenseNames[6],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][0], part, null, omitSubject)));
        list.add(new TenseEntry(tenseNames[7],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][1], part, null, omitSubject)));

        list.add(new TenseEntry(tenseNames[8],
            formatTable(mainTemplates[2],
                infinitive, (String)map.get("1") + stem_main, infinitive2, null, null, subjectPronouns, null, true, 0, omitSubject, false, false)));
        list.add(new TenseEntry(tenseNames[9],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][2], part, null, omitSubject)));

        list.add(new TenseEntry(tenseNames[10],
            formatTableWithSuffix(mainTemplates[3], infinitive, stem_subjunctive, plainInfinitive, null, null, subjectPronouns, null, true, 0, omitSubject, false, false, detachedPrefix)));
        list.add(new TenseEntry(tenseNames[11],
            formatTableWithSuffix(mainTemplates[4], infinitive, stem_main, plainInfinitive, null, null, subjectPronouns, null, true, 0, omitSubject, false, false, detachedPrefix)));

        // The Imperativ never shows a subject; its two forms are du and ihr.
        list.add(new TenseEntry(tenseNames[12],
            formatTableWithSuffix(mainTemplates[5], infinitive, stem_main, plainInfinitive, null, null, subjectPronouns,
                null, false, 0, true, false, false, detachedPrefix)));

        return list;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //          conjugation of an irregular verb
    ////////////////////////////////////////////////////////////////////////////////////////////

    private static List conjugateIrregular(String verbSourceName, String infinitive, TreeMap map, String reflexivePronouns, boolean omitSubject, boolean check)
    {
        String[] tenseNames         = GermanVerbConjugator.tenseNames;
        String[][] auxiliaryVerbs   = GermanVerbConjugator.auxiliaryVerbs;
        String[] subTemplates       = GermanVerbConjugator.subTemplates;
        String[] personCodes        = GermanVerbConjugator.personCodes;
        String[] subjectPronouns    = GermanVerbConjugator.subjectPronouns;

        // Records that use field 7 or 10 are rejected before the check shortcut, so isKnownVerb
        // reports them as unknown.
        if (map.containsKey("7"))
            return null;

        if (map.containsKey("10"))
            return null;

        // Check mode stops here with the shared empty list as the sign of success.
        if (check)
            return noResults;

        // 0: forms with "haben", 1: forms with "sein"
        int auxDex = (map.get("haben") != null) && (!((String)map.get("haben")).isEmpty()) ? 1 : 0;
        // Hilfsverb=sein also selects the sein row, as for verstreichen ("ist verstrichen"); any
        // other Hilfsverb value leaves the choice made from the haben field.
        String v = (String)map.get("Hilfsverb");
        if ((v != null) && v.equals("sein"))
            auxDex = 1;

        String infinitive2;

        String prefix;
        String stem_present, stem_preterite, stem_past_subjunctive;

        // Field 1 is the optional separable prefix (positional, as "vor" in vorgeben); 2 is the
        // present stem, 3 the Präteritum form and 4 the Konjunktiv II stem.
        prefix = (String)map.get("1");
        stem_present = (String)map.get("2");
        stem_preterite = (String)map.get("3");
        stem_past_subjunctive = (String)map.get("4");

        // The prefix is joined directly to the participle and the infinitive: vorgeben gives
        // "vorgegeben" and "vorgeben".
        String part = (prefix != null ? prefix : "") + (String)map.get("5");

        infinitive2 = (prefix != null ? prefix : "") + stem_present + "en";

        List list = new ArrayList();

        list.add(new TenseEntry(tenseNames[0], infinitive2 + "\n"));
        list.add(new TenseEntry(tenseNames[1], part + " " + auxiliaryVerbs[auxDex][3] + "\n"));
        list.add(new TenseEntry(tenseNames[2], infinitive2 + "d\n"));
        list.add(new TenseEntry(tenseNames[3], part + "\n"));

        String detachedPrefix = prefix != null ? " " + prefix : null;

        TreeMap replacements = new TreeMap();
        // Field 6 is the changed present stem for du and er/sie/es; field 8 is tested for letters,
        // with n for the Präteritum variant and i for the Imperativ.
        String v6 = (String)map.get("6");
        String v8 = (String)map.get("8");
        // An n in field 8 together with a Präteritum form ending in e selects the variant template
        // below.
        boolean endsWithN = (v8 != null) && v8.contains("n");

        // Vowel change for du and er/sie/es: waschen with 6=wäsch gives "wäschst" and "wäscht";
        // vorgeben gives "gibst vor" and "gibt vor".
        if (v6 != null)
        {
            replacements.put("2s", v6 + "st"+ (detachedPrefix != null ? detachedPrefix : ""));
            replacements.put("3s", v6 + "t"+ (detachedPrefix != null ? detachedPrefix : ""));
        }

        // wir and sie use the present stem + "en" without the prefix, e.g. "waschen"; the prefix
        // is appended separately.
        list.add(new TenseEntry(tenseNames[4],
            formatTableWithSuffix(subTemplates[0], infinitive, stem_present, stem_present + "en", replacements, personCodes, subjectPronouns, null, true, 0, omitSubject, false, false, detachedPrefix)));
        // With 8=n and a form ending in e, no second e is added: denken (3=dachte) gives "dachte",
        // "dachtest", "dachten", "dachtet". Otherwise the strong template applies: "wusch",
        // "wuschst", "wuschen", "wuscht".
        list.add(new TenseEntry(tenseNames[5],
            formatTableWithSuffix(
                endsWithN && stem_preterite.endsWith("e") ? "%1$s,%1$sst,%1$s,%1$sn,%1$st,%1$sn" : subTemplates[1], infinitive, stem_preterite, infinitive2, null, null, subjectPronouns, null, true, 0, omitSubject, false, false, detachedPrefix)));
        list.add(new TenseEntry(tenseNames[6],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][0], part, null, omitSubject)));
        list.add(new TenseEntry(tenseNames[7],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][1], part, null, omitSubject)));

        list.add(new TenseEntry(tenseNames[8],
            formatTable(subTemplates[2],
                infinitive, stem_present, infinitive2, null, null, subjectPronouns, null, true, 0, omitSubject, false, false)));
        list.add(new TenseEntry(tenseNames[9],
            buildAuxiliaryForms(auxiliaryVerbs[auxDex][2], part, null, omitSubject)));

        list.add(new TenseEntry(tenseNames[10],
            formatTableWithSuffix(subTemplates[3], infinitive, stem_present, stem_present + "en", null, null, subjectPronouns, null, true, 0, omitSubject, false, false, detachedPrefix)));
        // Konjunktiv II adds e-endings to field 4: wüsch gives "wüsche", "wüschest", "wüschen".
        list.add(new TenseEntry(tenseNames[11],
            formatTableWithSuffix(subTemplates[4], infinitive, stem_past_subjunctive, infinitive2, null, null, subjectPronouns, null, true, 0, omitSubject, false, false, detachedPrefix)));

        // Cleared so that the du and er/sie/es Präsens overrides do not reach the Imperativ.
        replacements.clear();

        // With i in field 8 the du Imperativ is the bare changed stem: vorgeben gives "gib vor"
        // instead of "geb vor". The two-form table keys du as "1s".
        if ((v8 != null) && (v8.contains("i")) && (v6 != null))
            replacements.put("1s", v6 + (detachedPrefix != null ? detachedPrefix : ""));

        list.add(new TenseEntry(tenseNames[12],
            formatTableWithSuffix(subTemplates[5], infinitive, stem_present, infinitive2, replacements, personCodes, subjectPronouns,
                null, false, 0, true, false, false, detachedPrefix)));

        return list;
    }

    /**
     * Parses the verb data and conjugates the verb.
     * Note: weak inseparable reflexive verbs are conjugated like regular verbs.
     */
    private static List parseVerbEntry(String infinitive, String verbData, boolean omitSubject, boolean check)
    {
        // A null record gives null, the same result as an unsupported one.
        if (verbData == null)
            return null;

        // Template names are matched exactly against field 0; getTenses accepts the same four
        // names followed by '|'.
        final String regularVerb = "Deutsch Verb regelmäßig";
        final String irregularVerb = "Deutsch Verb unregelmäßig";
        final String weakSeperableVerb = "Deutsch Verb schwach trennbar";
        final String weakInseperableRerflexiveVerb = "Deutsch Verb schwach untrennbar reflexiv";

        // Field 0 selects the branch, and the remaining fields are read into the key map.
        String[] fields = verbData.split("\\|");

        String verbSourceName = fields[0];
        int fieldNumber = 1, equalsSignDex;

        if (verbSourceName.equals(regularVerb))
        {
            // Records shorter than the branch needs are rejected; the minimum counts, including
            // the name field, are 7, 6, 8 and 7 for the four branches.
            if (fields.length < 7)
                return null;

            TreeMap map = new TreeMap();
            String key, value;

            fieldNumber = 1;
            // Fields without '=' get consecutive numeric keys starting at 1. A numeric keyword
            // field such as "2=wasch" resets the counter to its number plus one, so the next
            // positional field becomes "3"; other keyword fields leave the counter alone. Example:
            // "a|t|m|e|n|abgeatmet|Teil 1=ab" yields 1=a up to 6=abgeatmet, plus Teil 1=ab.
            for (int i = 1; i < fields.length; ++i)
            {
                equalsSignDex = fields[i].indexOf('=');
                if (equalsSignDex != -1)
                {
                    key = fields[i].substring(0, equalsSignDex).trim();
                    // Records with a second part (Teil 2) are not handled by this branch.
                    if (key.equals("Teil 2"))
                        return null;

                    if (key.equals("unpersönlich"))
                        return null;

                    value = fields[i].substring(equalsSignDex + 1).trim();
                    // Numeric keys, optionally negative, move the positional numbering on.
                    if (key.matches("-?\\d+"))
                        fieldNumber = Integer.parseInt(key) + 1;

                    // A later duplicate key overwrites the earlier value.
                    map.put(key, value);
                }
                else
                {
                    map.put(String.valueOf(fieldNumber), fields[i].trim());
                    ++fieldNumber;
                }
            }

            // The regular branch is conjugated as non-reflexive.
            return conjugateRegular(verbSourceName, infinitive, map, false, null, omitSubject, check);
        }
        else if (verbSourceName.equals(irregularVerb))
        {
            if (fields.length < 6)
                return null;

            TreeMap map = new TreeMap();
            String key, value;

            fieldNumber = 1;
            for (int i = 1; i < fields.length; ++i)
            {
                equalsSignDex = fields[i].indexOf('=');
                if (equalsSignDex != -1)
                {
                    key = fields[i].substring(0, equalsSignDex).trim();
                    value = fields[i].substring(equalsSignDex + 1).trim();

                    // Any of these keys makes the whole record unsupported, so the method returns
                    // null at once.
                    if (key.equals("Partizip+"))
                        return null;
                    if (key.equals("Wv"))
                        return null;
                    if (key.equals("T2"))
                        return null;
                    if (key.equals("reflexiv"))
                        return null;

                    if (key.equals("unpersönlich"))
                        return null;

                    // explicitly given forms are not supported
                    if (key.startsWith("Infinitiv"))
                        return null;

                    if (key.startsWith("Imperativ"))
                        return null;

                    if (key.startsWith("Indikativ"))
                        return null;

                    if (key.startsWith("Konjunktiv"))
                        return null;

                    if (key.matches("-?\\d+"))
                        fieldNumber = Integer.parseInt(key) + 1;

                    map.put(key, value);
                }
                else
                {
                    map.put(String.valueOf(fieldNumber), fields[i].trim());
                    ++fieldNumber;
                }
            }

            return conjugateIrregular(verbSourceName, infinitive, map, null, omitSubject, check);
        }
        else if (verbSourceName.equals(weakSeperableVerb))
        {
            // Weak separable records need one more field because the prefix takes the first
            // position.
            if (fields.length < 8)
                return null;

            TreeMap map = new TreeMap();
            String key, value;

            fieldNumber = 1;
            for (int i = 1; i < fields.length; ++i)
            {
                equalsSignDex = fields[i].indexOf('=');
                if (equalsSignDex != -1)
                {
                    key = fields[i].substring(0, equalsSignDex).trim();

                    // Records that carry an explicit reflexiv key are rejected in this branch.
                    if (key.equals("reflexiv"))
                        return null;

                    value = fields[i].substring(equalsSignDex + 1).trim();
                    if (key.matches("-?\\d+"))
                        fieldNumber = Integer.parseInt(key) + 1;

                    map.put(key, value);
                }
                else
                {
                    map.put(String.valueOf(fieldNumber), fields[i].trim());
                    ++fieldNumber;
                }
            }

            return conjugateWeakSeparable(verbSourceName, infinitive, map, null, omitSubject, check);
        }
        else if (verbSourceName.equals(weakInseperableRerflexiveVerb))
        {
            if (fields.length < 7)
                return null;

            TreeMap map = new TreeMap();
            String key, value;

            fieldNumber = 1;
            for (int i = 1; i < fields.length; ++i)
            {
                equalsSignDex = fields[i].indexOf('=');
                if (equalsSignDex != -1)
                {
                    key = fields[i].substring(0, equalsSignDex).trim();

                    if (key.equals("reflexiv"))
                        return null;

                    // Records with a zr key are rejected, so verlieben (zr=1) is unsupported.
                    if (key.equals("zr"))
                        return null;

                    value = fields[i].substring(equalsSignDex + 1).trim();
                    if (key.matches("-?\\d+"))
                        fieldNumber = Integer.parseInt(key) + 1;

                    map.put(key, value);
                }
                else
                {
                    map.put(String.valueOf(fieldNumber), fields[i].trim());
                    ++fieldNumber;
                }
            }

            // Passes reflexive = true, so conjugateRegular adds "sich" to the non-finite forms and
            // inserts the reflexive pronouns into every table.
            return conjugateRegular(verbSourceName, infinitive, map, true, null, omitSubject, check);
        }

        // Any other template name is unsupported.
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //          interface
    ////////////////////////////////////////////////////////////////////////////////////////////

    public static synchronized GermanVerbConjugator getInstance()
    {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null)
        {
            instance = new GermanVerbConjugator();
        }

        return instance;
    }

    public static boolean isKnownVerb(String infinitive, String verbData)
    {
        // Runs the parser in check mode: null means rejected, and the empty noResults list means
        // accepted; no tables are built.
        return parseVerbEntry(infinitive, verbData, false, true) != null;
    }

    @Override
    public List conjugate(String infinitive, String verbData, boolean omitSubject)
    {
        // Returns null for null or unsupported records, otherwise the 13 tense entries in
        // tenseNames order.
        return parseVerbEntry(infinitive, verbData, omitSubject, false);
    }

    @Override
    public String[] getTenses(String verbData)
    {
        if (verbData == null)
            return null;

        // Only the template prefix, including its trailing '|', is tested; all four supported
        // templates share tenseNames, and anything else gives null.
        if (verbData.startsWith("Deutsch Verb regelmäßig|"))
            return tenseNames;
        if (verbData.startsWith("Deutsch Verb unregelmäßig|"))
            return tenseNames;
        if (verbData.startsWith("Deutsch Verb schwach trennbar|"))
            return tenseNames;
        if (verbData.startsWith("Deutsch Verb schwach untrennbar reflexiv|"))
            return tenseNames;

        return null;
    }
}
