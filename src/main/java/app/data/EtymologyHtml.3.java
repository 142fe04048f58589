package app.data;

import dictionary.IsoCharSet;
import java.util.ArrayList;
import java.util.Map;

// Builds HTML fragments for etymology, plural and gender forms, and related notes.
public final class EtymologyHtml {
    public static final String[] defaultLocales = {"it_IT", "en_US", "fr_FR", "es_ES", "pt_BR", "ru_RU", "de_DE"};

    final StringBuilder buffer = new StringBuilder(128);
    int counter;

    private static void appendInterwikiLinks(String gloss, String langs, StringBuilder buffer, ArrayList<String> params,
                                             String[] values, int size, String prefix, String key) {
        if (langs != null) {
            buffer.append("<em>").append(langs).append("</em> ");
        }
        // With no param named key, lang stays gloss and every value becomes a local [[value]]
        // link. A named language that no defaultLocales entry accepts sets lang to null, and the
        // values are written as plain text.
        String lang = gloss;
        for (String param : params) {
            int idx = param.indexOf('=');
            // Every param is expected to contain '='. The key is compared untrimmed, unlike in
            // getParamValue.
            String k = param.substring(0, idx);
            if (k.equals(key)) {
                lang = param.substring(idx + 1).trim();
                // Only a language matching one of the known locales is linked
                boolean supported = false;
                for (String code : defaultLocales) {
                    if (EtymologyHtml.startsWithPrefix(code, lang, 3)) {
                        supported = true;
                        break;
                    }
                }
                if (!supported) {
                    lang = null;
                }
                break;
            }
        }
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (first) {
                first = false;
            } else {
                buffer.append(prefix);
            }
            if (lang != null) {
                // A language equal to gloss is linked locally, without the ":lang:" interwiki
                // prefix.
                if (lang.equals(gloss)) {
                    buffer.append("[[").append(values[i]).append("]]");
                } else {
                    buffer.append("[[:").append(lang).append(":").append(values[i]).append("]]");
                }
            } else {
                buffer.append(values[i]);
            }
        }
    }

    private static void appendBracketedList(String langs, StringBuilder buffer, String[] values, int size) {
        buffer.append("<em>").append(langs).append("</em> ");
        boolean first = true;
        for (int i = 0; i < size; i++) {
            // Entries for which indexOfEquals returns a position are skipped, so the separator
            // depends on first rather than on i.
            if (indexOfEquals(values[i]) != -1) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                buffer.append(", ");
            }
            buffer.append("[[").append(values[i].trim()).append("]]");
        }
    }

    private static void appendSilencedList(String langs, StringBuilder buffer, String[] values, int size,
                                           String separator, boolean wikilink) {
        if (langs != null) {
            buffer.append("<em>").append(langs).append("</em> ");
        }
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (first) {
                buffer.append("<silence>");
                first = false;
            } else {
                buffer.append(separator);
            }
            if (wikilink) {
                buffer.append("[[").append(values[i].trim()).append("]]");
            } else {
                buffer.append(values[i].trim());
            }
        }
        // The <silence> tag opens only before the first value, so it is closed only if at least
        // one value was written. With size 0, only the label is appended.
        if (!first) {
            buffer.append("</silence>");
        }
    }

    private static void appendUsageNotes(String gloss, StringBuilder buffer, ArrayList<String> params,
                                         String[] values, int size, boolean linked) {
        String head = gloss;
        // There is no break, so the last "tit=" param wins. The head gets an "s" whenever more
        // than one value follows.
        for (String param : params) {
            if (param.startsWith("tit=")) {
                head = param.substring(4);
            }
        }
        buffer.append("<b>").append(head);
        if (size > 1) {
            buffer.append("s");
        }
        buffer.append(":</b> ");
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (first) {
                first = false;
            } else {
                buffer.append(", ");
            }
            if (linked) {
                buffer.append("[[").append(values[i].trim()).append("]]");
                continue;
            }
            // The switch matches the untrimmed value while the fallback trims it, so a code with
            // surrounding spaces is printed as text instead of expanded.
            switch (values[i]) {
                case "utcs", "utcsmf", "setc" -> buffer.append("se emplea también como sustantivo");
                case "utcsm", "utcm" -> buffer.append("se emplea también como sustantivo masculino");
                case "utcsf", "utcf" -> buffer.append("se emplea también como sustantivo femenino");
                case "utcsma" -> buffer.append("se emplea también como sustantivo masculino o femenino");
                case "umcp" -> buffer.append("se emplea más como [[pronominal]]");
                case "utcp" -> buffer.append("se emplea también como [[pronominal]]");
                case "utca" -> buffer.append("se emplea también como adjetivo");
                case "utcadv" -> buffer.append("se emplea también como adverbio");
                case "utct" -> buffer.append("se emplea también como transitivo");
                case "utci" -> buffer.append("se emplea también como intransitivo");
                case "utcprnl" -> buffer.append("se emplea también como pronominal");
                default -> buffer.append(values[i].trim());
            }
        }
    }

    private static void appendPrefixForms(StringBuilder buffer, String[] values, int size) {
        boolean first = true;
        // Only values[1] and values[2] are ever used, because the loop breaks after the second
        // index. If values[1] is empty, first is still cleared, so values[2] is written with a
        // leading " + " and no part before it. Example: {"x", "re", "hacer"} gives
        // <em>[[re-]]</em> + <em>[[hacer]]</em>.
        for (int i = 1; i < size; i++) {
            if (!values[i].isEmpty()) {
                if (first) {
                    buffer.append("<em>[[").append(values[i].trim());
                    if (!values[i].endsWith("-")) {
                        buffer.append("-");
                    }
                    buffer.append("]]</em>");
                } else {
                    buffer.append(" + ");
                    buffer.append("<em>[[");
                    buffer.append(values[i].trim());
                    buffer.append("]]</em>");
                }
            }
            if (!first) {
                break;
            }
            first = false;
        }
    }

    private static void appendSuffixForms(StringBuilder buffer, String[] values, int size) {
        boolean first = true;
        // This walks the same two slots as the prefix form, but the hyphen goes on the second
        // part. Example: {"x", "feliz", "mente"} gives <em>[[feliz]]</em> + <em>[[-mente]]</em>.
        for (int i = 1; i < size; i++) {
            if (!values[i].isEmpty()) {
                if (first) {
                    buffer.append("<em>[[").append(values[i].trim()).append("]]</em>");
                } else {
                    buffer.append(" + ");
                    buffer.append("<em>[[");
                    if (!values[i].startsWith("-")) {
                        buffer.append("-");
                    }
                    buffer.append(values[i].trim()).append("]]</em>");
                }
            }
            if (!first) {
                break;
            }
            first = false;
        }
    }

    private static String getParamValue(ArrayList<String> params, String key) {
        for (String param : params) {
            // The key is trimmed before comparing, and the first match wins. Null means no param
            // has that key.
            int idx = EtymologyHtml.indexOfEquals(param);
            if (idx != -1) {
                String k = param.substring(0, idx).trim();
                if (k.equals(key)) {
                    idx += 1;
                    return param.substring(idx).trim();
                }
            }
        }
        return null;
    }

    private static String getVersionValue(ArrayList<String> params) {
        String version = "";
        for (String param : params) {
            // This matches the first param containing "v=" anywhere, not only as its key, and
            // returns the rest untrimmed. It returns "" when no param matches.
            if (param.contains("v=")) {
                version = param.substring(param.indexOf("v=") + 2);
                break;
            }
        }
        return version;
    }

    private static String firstNonEmpty(String[] values, int size) {
        for (int i = 0; i < size; i++) {
            // Emptiness is tested before trimming, so a whitespace-only value is returned as "".
            if (!values[i].isEmpty()) {
                return values[i].trim();
            }
        }
        return "";
    }

    private static String firstNonEmptyFrom(String[] values, int size, int start) {
        for (int i = start; i < size; i++) {
            if (!values[i].isEmpty()) {
                return values[i].trim();
            }
        }
        return "";
    }

    private static void appendEtymology(StringBuilder buffer, String[] values, int size, String wordLanguage) {
        // With three or more values, values[0] picks a named pattern and values past index 2 are
        // ignored. Any other kind is treated as a language code in values[0] and linked through
        // appendLink.
        if (size > 2) {
            switch (values[0].trim()) {
                case "prefijo" -> {
                    buffer.append("Del prefijo ").append(values[1].trim()).append(" y [[").append(values[2].trim()).append("]]");
                }
                case "confijo" -> {
                    buffer.append("Del prefijo ").append(values[1].trim()).append(" y el sufijo -").append(values[2].trim());
                }
                case "compuesto", "compuesta" -> {
                    buffer.append("Compuesto de [[").append(values[1].trim()).append("]] y [[").append(values[2].trim()).append("]]");
                }
                case "sufijo" -> {
                    buffer.append("De [[").append(values[1].trim()).append("]] y el sufijo -").append(values[2].trim());
                }
                default -> {
                    buffer.append("Del ").append(EtymologyHtml.spanishLanguageName(values[0])).append(" ");
                    EtymologyHtml.appendLink(wordLanguage, buffer, values[0], values[1]);
                }
            }
        } else if(size > 1) {
            switch (values[0].trim()) {
                case "femenino" -> {
                    buffer.append("De [[").append(values[1].trim()).append("]] y el sufijo flexivo -a para el femenino");
                }
                case "plural" -> {
                    buffer.append("De [[").append(values[1].trim()).append("]] y el sufijo flexivo -s");
                }
                case "acort", "acortamiento", "ACORT" -> {
                    buffer.append("Acortamiento de ").append(values[1].trim());
                }
                case "epónimo", "epónima", "EPON" -> {
                    buffer.append("Epónimo ").append(values[1].trim());
                }
                case "pronominal" -> {
                    buffer.append("[[").append(values[1].trim()).append("]], con el pronombre reflexivo átono");
                }
                case "metátesis", "MET" -> {
                    buffer.append("Por metátesis de ").append(values[1].trim());
                }
                case "adición", "fonética", "alteración fonética" -> {
                    buffer.append("Por alteración fonética de ").append(values[1].trim());
                }
                default -> {
                    buffer.append("De ").append(EtymologyHtml.spanishLanguageName(values[0])).append(" ").append(values[1].trim());
                }
            }
        } else if (size > 0) {
            // A single value is only capitalized, and size 0 appends nothing.
            buffer.append(EtymologyHtml.capitalizeSpanish(values[0].trim()));
        }
    }

    /**
     * Returns false only on paths that appended nothing, so a caller can fall back to another
     * form. A true result can still append nothing, for example with size 1, ".reg" and a headword
     * ending in neither 'a' nor 'o'.
     */
    private static boolean appendPluralForms(String headword, StringBuilder buffer, String tid, String[] values,
                                             int size, boolean adverbContext) {
        switch (size) {
            case 0 -> {
                if (tid.endsWith(".reg-cons")) {
                    EtymologyHtml.appendGenderTable(buffer, headword, headword + "es", headword + "a", headword + "as", adverbContext);
                } else if (tid.endsWith(".no-género-cons")) {
                    EtymologyHtml.appendGenderTable(buffer, headword, headword + "es", headword, headword + "es", adverbContext);
                } else if (tid.endsWith(".no-género")) {
                    EtymologyHtml.appendGenderTable(buffer, headword, headword + "s", headword, headword + "s", adverbContext);
                } else if (tid.endsWith(".invariante")) {
                    buffer.append("(<em>invariante</em>)");
                } else {
                    return false;
                }
            }
            case 1 -> {
                if (tid.endsWith(".reg-cons")) {
                    buffer.append("(<em>plural</em> ");
                    // Needs a non-empty headword. The plural ending follows the headword's last
                    // letter, not values[0]. Example: headword "dama" with values {"dam"} gives
                    // "(plural damas)".
                    switch (headword.charAt(headword.length() - 1)) {
                        case 'a' -> buffer.append(values[0].trim()).append("as)");
                        default -> buffer.append(values[0].trim()).append("es)");
                    }
                } else if (tid.endsWith(".agudo-cons") || tid.endsWith(".-ón")) {
                    buffer.append("(<em>plural</em> ");
                    buffer.append(values[0].trim()).append("ones)");
                } else if (tid.endsWith(".reg")) {
                    switch (headword.charAt(headword.length() - 1)) {
                        case 'a' -> buffer.append("(<em>plural</em> ").append(values[0].trim()).append("as)");
                        case 'o' -> buffer.append("(<em>plural</em> ").append(values[0].trim()).append("os)");
                        default -> {}
                    }
                } else {
                    return false;
                }
            }
            case 2 -> {
                if (tid.endsWith(".no-género-cons")) {
                    String singular = values[0].trim() + values[1].trim();
                    // A final z becomes "ces". Example: {"lápi", "z"} gives lápiz and lápices,
                    // while {"tamb", "or"} gives tambor and tambores.
                    String plural = values[1].trim().equals("z")
                            ? values[0].trim() + "ces"
                            : singular + "es";
                    EtymologyHtml.appendGenderTable(buffer, singular, plural, singular, plural, adverbContext);
                } else {
                    return false;
                }
            }
            case 4 -> {
                if (tid.endsWith(".ad-lib")) {
                    EtymologyHtml.appendGenderTableFromArray(buffer, values, size, adverbContext);
                } else {
                    return false;
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void appendOriginOf(StringBuilder buffer, String[] values, int size, String wordLanguage) {
        if (size > 1) {
            buffer.append("del ").append(EtymologyHtml.spanishLanguageName(values[0]));
            buffer.append(" ");
            EtymologyHtml.appendLink(wordLanguage, buffer, values[0], values[1]);
        }
    }

    private static StringBuilder buildRegionLabel(String[] values, int size) {
        StringBuilder pronBuf = new StringBuilder(16);
        pronBuf.append("<small>(<em>");
        boolean first = true;
        // Region codes match case-insensitively but untrimmed, and unmatched values are trimmed
        // and passed through. With size 0 the result is an empty "<small>(<em></em>)</small>".
        for (int i = 0; i < size; i++) {
            if (first) {
                first = false;
            } else {
                pronBuf.append(", ");
            }
            if (values[i].equalsIgnoreCase("RP")) {
                pronBuf.append("[[RP]]");
            } else if (values[i].equalsIgnoreCase("UK")) {
                pronBuf.append("British");
            } else if (values[i].equalsIgnoreCase("US") || values[i].equalsIgnoreCase("GenAm")) {
                pronBuf.append("America");
            } else if (values[i].equalsIgnoreCase("AusE")) {
                pronBuf.append("Australia");
            } else if (values[i].equalsIgnoreCase("NZ")) {
                pronBuf.append("New Zealand");
            } else {
                pronBuf.append(values[i].trim());
            }
        }
        pronBuf.append("</em>)</small>");
        return pronBuf;
    }

    private static boolean appendInflectionForms(IsoCharSet charset, String headword, StringBuilder buffer,
                                                 String tid, String[] values, int size, boolean adverbContext) {
        switch (size) {
            case 0 -> {
                if (tid.endsWith(".reg")) {
                    buffer.append("(<em>plural</em> ").append(headword).append("s)");
                } else if (tid.endsWith(".reg-cons")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, headword, headword + "es", adverbContext);
                } else if (tid.endsWith(".invariante")) {
                    buffer.append("(<em>invariante</em>)");
                } else {
                    return false;
                }
            }
            case 1 -> {
                if (tid.endsWith(".reg-cons")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, values[0].trim(), values[0].trim() + "es", adverbContext);
                } else if (tid.endsWith(".agudo-cons") || tid.endsWith(".-ón")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, values[0].trim() + "ón", values[0].trim() + "ones", adverbContext);
                } else if (tid.endsWith(".reg")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, values[0].trim(), values[0].trim() + "s", adverbContext);
                } else {
                    return false;
                }
            }
            case 2 -> {
                if (tid.endsWith(".ad-lib")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, values[0].trim(), values[1].trim(), adverbContext);
                } else if (tid.endsWith(".reg-cons")) {
                    buffer.append("(<em>plural</em> ");
                    // The plural is built as the stem, then the mapped ending of values[1], then
                    // "es".
                    buffer.append(values[0].trim()).append(EtymologyHtml.mapConsonantEnding(values[1].trim())).append("es)");
                } else {
                    return false;
                }
            }
            case 3 -> {
                if (tid.endsWith(".reg-cons")) {
                    buffer.append("(<em>plural</em> ");
                    // Only values[2] is used here, untrimmed; values[0] and values[1] are ignored.
                    buffer.append(EtymologyHtml.mapConsonantEnding(values[2])).append("es)");
                } else {
                    return false;
                }
            }
            case 4 -> {
                if (tid.endsWith(".ad-lib")) {
                    EtymologyHtml.appendGenderTableFromArray(buffer, values, size, adverbContext);
                } else {
                    return false;
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void incrementCount(Map<String, Integer> counters, String key) {
        // A null map turns counting off, and a missing key starts at 1.
        if (counters == null) {
            return;
        }
        Integer value = counters.get(key);
        if (value == null) {
            counters.put(key, 1);
        } else {
            counters.put(key, value + 1);
        }
    }

    private static void appendGenderNumberForm(StringBuilder buffer, String[] values, int size) {
        // This rewrites the caller's array in place, so m, f and pl stay replaced by the words
        // after this method returns. Codes are matched untrimmed.
        for (int i = 0; i < size; i++) {
            switch (values[i]) {
                case "m" -> values[i] = "masculino";
                case "f" -> values[i] = "feminino";
                case "pl" -> values[i] = "plural";
                default -> {}
            }
        }
        // Values past index 2 are ignored, and with fewer than two values nothing is appended.
        if (size > 2) {
            buffer.append("<em>").append("Forma del ").append(values[1].trim());
            buffer.append(" ").append(values[2].trim());
            buffer.append(" de").append("</em>").append(" [[").append(values[0].trim()).append("]]");
        } else if (size > 1) {
            buffer.append("<em>").append("Forma del ").append(values[1].trim());
            buffer.append(" de").append("</em>").append(" [[").append(values[0].trim()).append("]]");
        }
    }

}
