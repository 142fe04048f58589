package app.data;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers that append HTML fragments, mostly small inflection tables, to a StringBuilder owned by
 * the caller; none of them return the markup as a new string.
 */
public final class EtymologyHtml {

    // Matches text that contains at least one letter
    private static final Pattern letterPattern = Pattern.compile(".*\\p{L}.*",(Pattern.DOTALL));
    private static Locale frenchLocale = null;
    private static void appendAfterSlash(StringBuilder resultStringBuilder,String content) {
        // 47 is the char code for '/'. Only the first slash counts, so "a/b/c" appends "b/c", and
        // content with no slash is appended whole.
        int slashLocation = content.indexOf(47);
        if (slashLocation != -1) {
            resultStringBuilder.append(content.substring(slashLocation + 1));
        }
        else {
            resultStringBuilder.append(content);
        }
    }
    /**
     * CURRENT* and LOCAL* names map to the same pattern. "!" yields a literal pipe, and any
     * unlisted tag returns null, so callers must handle null.
     */
    private static String resolveDateKeyword(String tag) {
        switch (tag) {
            case "CURRENTHOUR": 
            case "LOCALHOUR": {
                return formatDate(null,"HH");
            }
            case "CURRENTWEEK": 
            case "LOCALWEEK": {
                return formatDate(null,"w");
            }
            case "CURRENTDAY2": 
            case "LOCALDAY2": {
                return formatDate(null,"dd");
            }
            case "CURRENTDAY": 
            case "LOCALDAY": {
                return formatDate(null,"d");
            }
            case "CURRENTYEAR": 
            case "LOCALYEAR": {
                return formatDate(null,"yyyy");
            }
            case "CURRENTMONTH": 
            case "LOCALMONTH": {
                return formatDate(null,"MM");
            }
            case "CURRENTTIME": 
            case "LOCALTIME": {
                return formatDate(null,"HH:mm");
            }
            case "CURRENTMONTHNAME": 
            case "LOCALMONTHNAME": {
                return formatDate(null,"MMMM");
            }
            case "CURRENTTIMESTAMP": 
            case "LOCALTIMESTAMP": {
                return formatDate(null,"yyyyMMddHHmmss");
            }
            case "CURRENTDAYOFWEEK": 
            case "LOCALDAYOFWEEK": {
                return formatDate(null,"F");
            }
            case "CURRENTDAYNAME": 
            case "LOCALDAYNAME": {
                return formatDate(null,"EEEE");
            }
            case "CURRENTMONTHABBR": 
            case "LOCALMONTHABBR": {
                return formatDate(null,"MMM");
            }
            case "!": {
                return "|";
            }
        }
        return null;
    }
    private static void appendLinkedText(StringBuilder resultStringBuilder,String line) {
        int position;
        // Each "<<...>>" span is replaced by its text after the first slash, so "see <<x/word>>
        // now" becomes "see word now". A "<<" with no later ">>" ends the loop, and the rest is
        // appended unchanged.
        while ((position = line.indexOf("<<")) != -1) {
            int end = line.indexOf(">>",position);
            if (end == -1) {
                break;
            }
            resultStringBuilder.append(line,0,position);
            int linkContentStart = position + 2;
            appendAfterSlash(resultStringBuilder,line.substring(linkContentStart,end));
            line = line.substring(end + 2);
        }
        resultStringBuilder.append(line,0,line.length());
    }
    private static StringBuilder buildSubscriptedParts(String[] parts,int count) {
        boolean isSub = false;
        StringBuilder sBuilder = new StringBuilder(16);
        for (int idx = 0; idx < count; ++idx) {
            // Only parts made entirely of digits are wrapped. The test runs before trim, so " 2"
            // is appended as "2" without <sub>. {"H","2","O"} gives "H<sub>2</sub>O". count must
            // not exceed parts.length.
            isSub = parts[idx].matches("\\d+");
            if (isSub) {
                sBuilder.append("<sub>");
            }
            sBuilder.append(parts[idx].trim());
            if (isSub) {
                sBuilder.append("</sub>");
            }
        }
        return sBuilder;
    }
    private boolean appendSingularPluralHeader(StringBuilder htmlBuilder,String entryType,String entryTitle,boolean entryText,int additionalId) {
        openTable(htmlBuilder,entryText);
        if (entryType != null) {
            htmlBuilder.append("<caption>");
            htmlBuilder.append(entryType);
            htmlBuilder.append("</caption>");
        }
        htmlBuilder.append("<tr>");
        // An id of 3 adds an empty corner cell above a row-label column; any other id gives only
        // the two form columns. entryTitle is not written here.
        if (additionalId == 3) {
            htmlBuilder.append("<th></th>");
        }
        htmlBuilder.append("<th>Singulier</th><th>Pluriel</th></tr>");
        return false;
    }
    /**
     * A lone "-" marks an absent value, and the prefix is dropped along with it.
     */
    private static String concatUnlessDash(String prefix,String text) {
        if (text.equals("-")) {
            return "";
        }
        return prefix + text;
    }
    /**
     * Tokens map by position: 0 masculine singular, 1 masculine plural, 2 feminine singular, 3
     * feminine plural. Tokens past index 3 are ignored, and missing ones stay empty.
     */
    private static void appendGenderTableFromArray(StringBuilder htmlBuilder,String[] tokens,int length,boolean isMulti) {
        String masculineSingular = "";
        String masculinePlural = "";
        String feminineSingular = "";
        String femininePlural = "";
        for (int idx = 0; idx < length; ++idx) {
            switch (idx) {
                case 0: {
                    masculineSingular = tokens[idx].trim();
                    break;
                }
                case 1: {
                    masculinePlural = tokens[idx].trim();
                    break;
                }
                case 2: {
                    feminineSingular = tokens[idx].trim();
                    break;
                }
                case 3: {
                    femininePlural = tokens[idx].trim();
                }
            }
        }
        appendGenderTable(htmlBuilder,masculineSingular,masculinePlural,feminineSingular,femininePlural,isMulti);
    }
    private static void appendNotesList(StringBuilder htmlBuilder,ArrayList<String> params,String[] tokens,int length) {
        // With no params nothing is written, not even the leading token.
        if (params.size() > 0) {
            if (length > 0) {
                htmlBuilder.append(tokens[0].trim());
            }
            htmlBuilder.append("<ul>");
            for (String next : params) {
                htmlBuilder.append("<li>");
                int index = indexOfEquals(next);
                htmlBuilder.append(russianLanguageName(next.substring(0,index)));
                htmlBuilder.append(" : ");
                htmlBuilder.append(next.substring(index + 1));
                htmlBuilder.append("</li>");
            }
            htmlBuilder.append("</ul>");
        }
    }
    private static void appendSingularPluralRow(StringBuilder htmlBuilder,String singularForm,String pluralForm,boolean isPlural) {
        openTable(htmlBuilder,isPlural);
        htmlBuilder.append("<tr><th>Singular</th><th>Plural</th></tr>");
        htmlBuilder.append("<tr><td>");
        htmlBuilder.append(singularForm);
        htmlBuilder.append("</td><td>");
        htmlBuilder.append(pluralForm);
        htmlBuilder.append("</td></tr>");
        closeTable(htmlBuilder);
    }
    private static void appendParenthesized(StringBuilder htmlBuilder,String content,boolean removeTags,String replacement) {
        htmlBuilder.append("(");
        htmlBuilder.append(content.trim());
        htmlBuilder.append(")");
    }
    private static void appendGenderTable(StringBuilder htmlBuilder,String maleSingular,String malePlural,String femaleSingular,String femalePlural,boolean appendNewline) {
        openTable(htmlBuilder,appendNewline);
        htmlBuilder.append("<tr><th></th><th>Singular</th><th>Plural</th></tr>");
        // A gender row is written only if at least one of its two forms is non-empty. The header
        // row is always written.
        if (!maleSingular.isEmpty() || !malePlural.isEmpty()) {
            htmlBuilder.append("<tr><th>Masculino</th><td>");
            htmlBuilder.append(maleSingular);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(malePlural);
            htmlBuilder.append("</td></tr>");
        }
        if (!femaleSingular.isEmpty() || !femalePlural.isEmpty()) {
            htmlBuilder.append("<tr><th>Femenino</th><td>");
            htmlBuilder.append(femaleSingular);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(femalePlural);
            htmlBuilder.append("</td></tr>");
        }
        closeTable(htmlBuilder);
    }
    private static void appendTableEnd(StringBuilder htmlBuilder,boolean add) {
        closeTable(htmlBuilder);
        // The wrapping div is closed only when add is true. The table itself is always closed
        // first.
        if (add) {
            htmlBuilder.append("<br></div>");
        }
    }
    private static void appendPronunciation(StringBuilder htmlBuilder,ArrayList<String> entries,String[] tokens,int length) {
        htmlBuilder.append("*<b>Pronunciaci\u00f3n:</b>");
        // A first token containing "{{" leaves only the label. "-" means bracket the value of
        // every entry that has '=', skipping the rest. Any other token is printed only if it
        // contains a letter.
        if (length > 0 && !tokens[0].contains("{{")) {
            if (tokens[0].equals("-")) {
                for (String item : entries) {
                    int pIndex = item.indexOf(61);
                    if (pIndex != -1) {
                        htmlBuilder.append("[");
                        pIndex += 1;
                        htmlBuilder.append(item.substring(pIndex).trim());
                        htmlBuilder.append("] ");
                    }
                }
            } else if (letterPattern.matcher(tokens[0]).matches()) {
                htmlBuilder.append(tokens[0].trim());
            }
        }
    }
    private static void appendItalianGenderTable(StringBuilder htmlBuilder,ArrayList<String> fields,String[] values,int length,boolean needBreaks) {
        String fv;
        int eqIndex;
        String key;
        String val;
        String mSing = "";
        String mPlur = "";
        String fSing = "";
        String fPlur = "";
        Iterator<String> fieldsIt = fields.iterator();
        while ((fieldsIt.hasNext())) {
            fv = fieldsIt.next();
            // 61 is '='. Every field needs one: with -1, substring(0, -1) throws
            // StringIndexOutOfBoundsException. Keys are lowercased, so "M=x" counts as "m".
            eqIndex = fv.indexOf(61);
            key = fv.substring(0,eqIndex).toLowerCase().trim();
            val = fv.substring(eqIndex + 1).trim();
            switch (key) {
                case "m": {
                    mSing = val;
                    break;
                }
                case "f": {
                    fSing = val;
                    break;
                }
                case "mp": {
                    mPlur = val;
                    break;
                }
                case "fp": {
                    fPlur = val;
                }
            }
        }
        // Positional values are applied after the named fields, so they win. Field "m=uno" with
        // values {"due"} leaves masculine singular "due".
        int valueIdx = 0;
        while (valueIdx < length) {
            switch (valueIdx) {
                case 0: {
                    mSing = values[valueIdx].trim();
                    break;
                }
                case 1: {
                    mPlur = values[valueIdx].trim();
                    break;
                }
                case 2: {
                    fSing = values[valueIdx].trim();
                    break;
                }
                case 3: {
                    fPlur = values[valueIdx].trim();
                }
            }
            ++valueIdx;
        }
        openTable(htmlBuilder,needBreaks);
        htmlBuilder.append("<tr><th></th><th>singolare</th><th>plurale</th></tr>");
        if (!mSing.isEmpty() || !mPlur.isEmpty()) {
            htmlBuilder.append("<tr><th>maschile</th><td>");
            htmlBuilder.append(mSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(mPlur);
            htmlBuilder.append("</td></tr>");
        }
        if (!fSing.isEmpty() || !fPlur.isEmpty()) {
            htmlBuilder.append("<tr><th>femminile</th><td>");
            htmlBuilder.append(fSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(fPlur);
            htmlBuilder.append("</td></tr>");
        }
        closeTable(htmlBuilder);
    }
    private static void appendPronunciationRow(StringBuilder htmlBuilder,ArrayList<String> fields,String[] values,int length,boolean needBreaks) {
        boolean foundTranscription = false;
        openTable(htmlBuilder,needBreaks);
        htmlBuilder.append("<tr><td>");
        htmlBuilder.append("Pronunciaci\u00f3n: ");
        Iterator<String> fieldsIt = fields.iterator();
        while ((fieldsIt.hasNext())) {
            String field = fieldsIt.next();
            // Only the first "fone=" or "fono=" field is used; both prefixes are five characters
            // long, hence substring(5). The positional value is a fallback used only when neither
            // prefix appears.
            if(field.startsWith("fone=") || field.startsWith("fono=")) {
                htmlBuilder.append("[");
                htmlBuilder.append(field.substring(5).trim());
                htmlBuilder.append("]");
                foundTranscription = true;
                break;
            }
        }
        if (!foundTranscription && length > 0) {
            htmlBuilder.append("[");
            htmlBuilder.append(values[0].trim());
            htmlBuilder.append("]");
        }
        htmlBuilder.append("</td></tr>");
        closeTable(htmlBuilder);
    }
    private static boolean appendGenderPluralTable(StringBuilder htmlBuilder,ArrayList<String> entries,String[] values,int length,boolean useColon) {
        String maleSing = "";
        String malePlural = "";
        String femaleSing = "";
        String femalePlural = "";
        String maleAlt = "";
        String neuterSing = "";
        String femaleAlt = "";
        String neuterPlur = "";
        Iterator<String> entryIt = entries.iterator();
        while ((entryIt.hasNext())) {
            String param = entryIt.next();
            int eqIdx = param.indexOf(61);
            String tmpVal = param.substring(0,eqIdx).toLowerCase().trim();
            String nextVal = param.substring(eqIdx + 1).trim();
            // Empty named values are skipped before the key is checked, so even an unknown key
            // with no value cannot cause a false return.
            if (nextVal.isEmpty()) continue;
            // "s" and "p" fill both genders at once. Entries are read in list order, so an "fs"
            // after "s" overrides the feminine singular.
            switch (tmpVal) {
                case "ms": 
                case "1": {
                    maleSing = nextVal;
                    continue;
                }
                case "mp": 
                case "2": {
                    malePlural = nextVal;
                    continue;
                }
                case "fs": 
                case "3": {
                    femaleSing = nextVal;
                    continue;
                }
                case "fp": 
                case "4": {
                    femalePlural = nextVal;
                    continue;
                }
                case "s": {
                    maleSing = nextVal;
                    femaleSing = maleSing;
                    continue;
                }
                case "p": {
                    malePlural = nextVal;
                    femalePlural = malePlural;
                    continue;
                }
                case "0s": {
                    neuterSing = nextVal;
                    continue;
                }
                case "0p": {
                    neuterPlur = nextVal;
                    continue;
                }
                case "mp2": {
                    maleAlt = nextVal;
                    continue;
                }
                case "fp2": {
                    femaleAlt = nextVal;
                    continue;
                }
                case "ms-div": 
                case "mp-div": 
                case "fs-div": 
                case "fp-div": 
                case "s-div": 
                case "p-div": 
                case "mp3": 
                case "fp3": {
                    continue;
                }
            }
            // An unrecognized key with a value returns false before anything is appended, so the
            // caller can fall back to other output.
            return false;
        }
        // Unlike named values, positional values are not trimmed. Empty ones leave the earlier
        // named value in place.
        int arrayIdx = 0;
        while (arrayIdx < length) {
            if (!values[arrayIdx].isEmpty()) {
                switch (arrayIdx) {
                    case 0: {
                        maleSing = values[arrayIdx];
                        break;
                    }
                    case 1: {
                        malePlural = values[arrayIdx];
                        break;
                    }
                    case 2: {
                        femaleSing = values[arrayIdx];
                        break;
                    }
                    case 3: {
                        femalePlural = values[arrayIdx];
                    }
                }
            }
            ++arrayIdx;
        }
        openTable(htmlBuilder,useColon);
        // The parameter is reused after openTable has consumed the caller's flag. From here it
        // only says whether any masculine or feminine form exists, which decides the blank corner
        // header cell.
        useColon = !maleSing.isEmpty() || !malePlural.isEmpty() || !femaleSing.isEmpty() || !femalePlural.isEmpty();
        htmlBuilder.append("<tr>");
        if (useColon) {
            htmlBuilder.append("<th></th>");
        }
        htmlBuilder.append("<th>Singular</th><th>Plural</th></tr>");
        if (!maleSing.isEmpty() || !malePlural.isEmpty()) {
            htmlBuilder.append("<tr><th>Masculino</th><td>");
            htmlBuilder.append(maleSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(malePlural);
            if (!maleAlt.isEmpty()) {
                htmlBuilder.append(" / ");
                htmlBuilder.append(maleAlt);
            }
            htmlBuilder.append("</td></tr>");
        }
        if (!femaleSing.isEmpty() || !femalePlural.isEmpty()) {
            htmlBuilder.append("<tr><th>Feminino</th><td>");
            htmlBuilder.append(femaleSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(femalePlural);
            if (!femaleAlt.isEmpty()) {
                htmlBuilder.append(" / ");
                htmlBuilder.append(femaleAlt);
            }
            htmlBuilder.append("</td></tr>");
        }
        if (!neuterSing.isEmpty() || !neuterPlur.isEmpty()) {
            htmlBuilder.append("<tr><td>");
            htmlBuilder.append(neuterSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(neuterPlur);
            htmlBuilder.append("</td></tr>");
        }
        closeTable(htmlBuilder);
        return true;
    }
    private boolean appendSimpleInflectionRow(String headword,StringBuilder htmlBuilder,ArrayList<String> entries,String[] values,int length,String entryType,boolean removeEntry,boolean isPlural) {
        String singularForm = null;
        String pluralForm = null;
        String entryTitle = null;
        // Hyphenated or multi-word headwords return false with nothing appended.
        if (headword.contains("-") || headword.contains(" ")) {
            return false;
        }
        if (length > 0) {
            values[0].trim();
        }
        String makeNonText = headword;
        Iterator<String> entryIt = entries.iterator();
        while ((entryIt.hasNext())) {
            String entry = entryIt.next();
            int eqIdx = entry.indexOf(61);
            String key = entry.substring(0,eqIdx).trim();
            String value = entry.substring(eqIdx + 1).trim();
            // Keys are trimmed but case-sensitive. The listed pronunciation and language keys are
            // accepted and ignored. Any other key returns false before output starts.
            switch (key) {
                case "titre": {
                    entryTitle = value;
                    break;
                }
                case "s": {
                    singularForm = value;
                    break;
                }
                case "p": {
                    pluralForm = value;
                    break;
                }
                case "pr\u00e9fpron": 
                case "pron2": 
                case "pron": 
                case "mf": 
                case "lang": {
                    break;
                }
                default: {
                    return false;
                }
            }
        }
        if (singularForm != null) {
            makeNonText = singularForm;
        }
        // Without "p", the plural is derived from the singular plus "s", or "x" when isPlural is
        // set. "chat" gives "chats"; "bateau" with isPlural gives "bateaux". An "s" entry replaces
        // the headword as the base.
        if (pluralForm == null) {
            pluralForm = makeNonText + (isPlural ? "x" : "s");
        }
        // appendSingularPluralHeader always returns false, so appendTableEnd here never adds the
        // closing "<br></div>".
        boolean closeDiv = appendSingularPluralHeader(htmlBuilder,entryTitle,entryType,removeEntry,2);
        htmlBuilder.append("<tr><td>");
        htmlBuilder.append(makeNonText);
        htmlBuilder.append("</td><td>");
        htmlBuilder.append(pluralForm);
        htmlBuilder.append("</td></tr>");
        appendTableEnd(htmlBuilder,closeDiv);
        return true;
    }
}
