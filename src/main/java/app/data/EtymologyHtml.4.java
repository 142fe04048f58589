package app.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Builds HTML and wiki markup fragments for dictionary entries.
 */
public final class EtymologyHtml {

    /** Regexp for detecting letters. */
    private static final Pattern letterPattern = Pattern.compile(".*\\p{L}.*", Pattern.DOTALL);
    /** List of supported locale codes. */
    public static final String[] localeCodes = {
        "it_IT",
        "en_US",
        "fr_FR",
        "es_ES",
        "pt_BR",
        "ru_RU",
        "de_DE"
    };

    public static final String[] defaultLocales = {
        "it_IT",
        "en_US",
        "fr_FR",
        "es_ES",
        "pt_BR",
        "ru_RU",
        "de_DE"
    };
    /** Formatter for a date. */
    private static SimpleDateFormat dateFormat = null;

    /** Lookup cache. */
    private static final Map lookupCache = new ConcurrentHashMap();
    /** Second cache. */
    private static final Map cacheByLocale = new ConcurrentHashMap();
    /** Portuguese locale. */
    private static Locale portugueseLocale = null;
    /** Spanish locale. */
    private static Locale spanishLocale = null;
    private static Locale frenchLocale = null;
    private static Locale fallbackLocale = null;
    /** English locale. */
    private static Locale englishLocale = null;

    /** The entries. */
    final ArrayList entries = new ArrayList();

    /**
     * Appends an adjective with its comparative and superlative forms.
     * @param buf output buffer
     * @param entry the entry
     * @param c components
     * @param len length of components
     * @param label label of entry
     */
    private static void appendComparison(
        final StringBuilder buf,
        final ArrayList entry,
        final String[] c,
        final int len,
        final String label) {
        buf.append("<b>");
        buf.append(label);
        buf.append("</b> ");
        // A "-" argument, even with surrounding spaces, marks the adjective as not comparable and
        // takes precedence over a "sup=" entry.
        if (len > 0 && c[0].trim().equals("-")) {
            buf.append("(<em>not comparable</em>)");
        } else if (entry.size() > 0
            && ((String) entry.get(0)).indexOf("sup=") != -1) {
            final String first = (String) entry.get(0);
            // 4 skips the length of "sup=", so "sup=best" yields "best".
            final int supIndex = first.indexOf("sup=") + 4;
            if (len > 0) {
                buf.append("(<em>comparative</em> ");
                buf.append(c[0].trim());
                buf.append(", <em>superlative</em> ");
                buf.append(first.substring(supIndex));
                buf.append(")");
            } else {
                buf.append("(<em>");
                buf.append(first.substring(supIndex));
                buf.append("</em>");
            }
        } else if (len > 0 && c[0].endsWith("r")) {
            // The switch uses the untrimmed argument, so " er" falls through to the default case.
            switch (c[0]) {
            case "ier":
                buf.append("(<em>comparative</em> ");
                buf.append(label);
                // "ier" and "r" are attached to the label as is, e.g. "wide" with "r" gives
                // "wider" and "widest".
                buf.append("ier, <em>superlative</em> ");
                buf.append(label);
                buf.append("iest)");
                break;
            case "r":
                buf.append("(<em>comparative</em> ");
                buf.append(label);
                buf.append("r, <em>superlative</em> ");
                buf.append(label);
                buf.append("st)");
                break;
            case "er":
                buf.append("(<em>comparative</em> ");
                buf.append(attachSuffix(label, "er"));
                buf.append(", <em>superlative</em> ");
                buf.append(attachSuffix(label, "est"));
                buf.append(")");
                break;
            case "further":
                buf.append("(<em>comparative</em> further ");
                buf.append(label);
                buf.append(", <em>superlative</em> furthest ");
                buf.append(label);
                buf.append(")");
                break;
            default:
                buf.append("(<em>comparative</em> ");
                buf.append(c[0].trim());
                // An explicit comparative ending in "er" derives the superlative by dropping the
                // final "r" and adding "st", e.g. "bigger" gives "biggest".
                if (c[0].endsWith("er")) {
                    buf.append(", <em>superlative</em> ");
                    buf.append(c[0].substring(0, c[0].length() - 1));
                    buf.append("st");
                }
                buf.append(")");
                break;
            }
        }
    }

    /**
     * Finds the location of an equals sign, ignoring one that comes
     * after a "&lt;".
     * @param line line to check
     * @return location of = if any
     */
    static int indexOfEquals(final String line) {
        final int index = line.indexOf("=");
        if (index != -1) {
            final int ltIndex = line.indexOf("<");
            // An "=" is ignored when it comes after the first "<", e.g. "a<b=c" gives -1 while
            // "k=<v>" gives 1.
            if (ltIndex != -1 && index > ltIndex) {
                return -1;
            }
        }
        return index;
    }

    /**
     * Appends a table describing comparison.
     * @param label for adjective
     * @param buf output buffer
     * @param entry the comparison forms
     * @param floated true for a floated table
     */
    private static void appendComparisonTable(
        final String label,
        final StringBuilder buf,
        final ArrayList entry,
        final boolean floated) {
        // A single entry never produces a table; positive defaults to the label and missing forms
        // become empty cells.
        if (entry.size() > 1) {
             String positive = label;
             String comparative = "";
             String superlative = "";
             boolean found = false;
             // Keys are matched after trimming; when a key repeats, the last value wins.
             for (final String line: (ArrayList<String>) entry) {
                 final int index = line.indexOf('=');
                 if (index != -1) {
                     final String key = line.substring(0, index).trim();
                     final String value = line.substring(index + 1).trim();
                     switch (key) {
                     case "Positiv":
                         found = true;
                         positive = value;
                         break;
                     case "Komparativ":
                         found = true;
                         comparative = value;
                         break;
                     case "Superlativ":
                         found = true;
                         superlative = value;
                         break;
                     default:
                         break;
                     }
                 }
             }
             // The table is written only when at least one of the three keys is present.
             if (found) {
                 openTable(buf, floated);
                 buf.append("<tr><th>Positiv</th>"
                     + "<th>Komparativ</th>"
                     + "<th>Superlativ</th></tr>");
                 buf.append("<tr><td>");
                 buf.append(positive);
                 buf.append("</td><td>");
                 buf.append(comparative);
                 buf.append("</td><td>");
                 buf.append(superlative);
                 buf.append("</td></tr>");
                 closeTable(buf);
             }
         }
     }

    /**
     * Appends a link, prefixed with a language code when it differs
     * from the current one and is supported.
     * @param label current language code
     * @param buf output buffer
     * @param name language code of the link
     * @param argument link target
     */
    private static void appendLink(
        final String label,
        final StringBuilder buf,
        final String name,
        final String argument) {
        if (!name.equals(label)) {
            boolean found = false;
            for (final String locale: defaultLocales) {
                // The trimmed code matches any supported locale it prefixes, so "en" matches
                // "en_US"; the label comparison above uses the untrimmed name.
                if (locale.startsWith(name.trim())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                buf.append("[[:");
                buf.append(name.trim());
                buf.append(":");
                buf.append(argument.trim());
                buf.append("]]");
            } else {
                buf.append(argument.trim());
            }
        } else {
            buf.append("[[");
            buf.append(argument.trim());
            buf.append("]]");
        }
    }

    /**
    * Appends a line with a prefix, splitting by pipe (|).
    * @param buf output buffer
    * @param prefix prefix text
    * @param line text
    */
    private static void appendDualLine(
        final StringBuilder buf,
        final String prefix,
        final String line) {
        // Only the first pipe splits the line; later pipes stay in the second part, e.g. "a|b|c"
        // gives "a" and "b|c", each after the prefix.
        final int index = line.indexOf('|');
        if (index == -1) {
            buf.append(prefix);
            buf.append(line);
        } else {
            buf.append(prefix);
            buf.append(line.substring(0, index));
            buf.append("<br>");
            buf.append(prefix);
            buf.append(line.substring(index + 1));
        }
    }

    /**
     * Appends a list of thesaurus terms.
     * @param buf output buffer
     * @param c components
     * @param len length of components
     * @param i index of first argument
     */
    private static void appendThesaurusList(
        final StringBuilder buf,
        final String[] c,
        final int len,
        final int i) {
        boolean first = true;
        for (int j = i; j < len; j++) {
            if (!first) {
                buf.append(", ");
            } else {
                first = false;
            }
            // The "Thesaurus:" check and the link use the untrimmed value; only plain terms are
            // trimmed.
            if (c[j].startsWith("Thesaurus:")) {
                buf.append("[[");
                buf.append(c[j]);
                buf.append("]]");
            } else {
                buf.append(c[j].trim());
            }
        }
    }

    /**
     * Capitalizes the first letter using the Spanish locale.
     * @param s string
     * @return capitalized string
     */
    private static String capitalizeSpanish(final String s) {
        String ret = s;
        // Only the first character is uppercased and the rest is kept; the locale is created on
        // first use.
        if (!ret.isEmpty() && !Character.isUpperCase(ret.charAt(0))) {
             if (spanishLocale == null) {
                 spanishLocale = new Locale("es");
             }
             ret = ret.substring(0, 1).toUpperCase(spanishLocale)
                 + ret.substring(1);
        }
        return ret;
    }

    /**
     * Appends items separated by commas; "_", "or" and "and" act as
     * separators themselves.
     * @param buf output buffer
     * @param c components
     * @param len length of components
     * @param i index of first argument
     */
    private static void appendJoinedList(
        final StringBuilder buf,
        final String[] c,
        final int len,
        final int i) {
        boolean first = true;
        for (int j = i; j < len; j++) {
            boolean isName = true;
            // "_", "or" and "and" reset the comma state, so "a", "b", "or", "c" gives "a, b or c".
            if (c[j].trim().equals("_")) {
                buf.append(' ');
                isName = false;
            } else if (c[j].trim().equals("or")) {
                buf.append(" or ");
                isName = false;
            } else if (c[j].trim().equals("and")) {
                buf.append(" and ");
                isName = false;
            }
            if (!isName) {
                first = true;
            } else {
                if (!first) {
                    buf.append(", ");
                } else {
                    first = false;
                }
                buf.append(c[j].trim());
            }
        }
    }

    /**
     * Capitalizes the first letter using the Portuguese locale.
     * @param s string
     * @return capitalized string
     */
    private static String capitalizePortuguese(final String s) {
        String ret = s;
        if (!ret.isEmpty() && !Character.isUpperCase(ret.charAt(0))) {
             if (portugueseLocale == null) {
                 portugueseLocale = new Locale("pt");
             }
             ret = ret.substring(0, 1)
                 .toUpperCase(portugueseLocale) + ret.substring(1);
        }
        return ret;
    }

    /**
     * Builds a Russian word formation section.
     * @return section or null if an error occurs
     * @param entry arguments from template
     * @param c components
     * @param len length of components
     */
    private static String buildRussianWordForm(
        final ArrayList entry,
        final String[] c,
        final int len) {
        // Returns null when there is no component or more than one named argument; an empty first
        // component also returns null.
        if (len < 1 || entry.size() > 1) {
            return null;
        }
        String base;
        if (!c[0].isEmpty()) {
            // A first component ending in "-" is a prefix, and the root is then read from c[1], so
            // len must be at least 2 in that case.
            final boolean hasBase = c[0].endsWith("-");
            base = c[0].trim();
            final StringBuilder buf;
            if (hasBase) {
                // Prefixes starting with "об" are shown in bold without a link.
                if (base.startsWith("об")) {
                    buf = new StringBuilder(
                        "Приставка: <b>" + base
                        + "</b>; корень: <b>-"
                        + c[1].trim() + "-</b>");
                } else {
                    String link;
                    if (base.length() > 2) {
                        // Link target of the prefix
                        link = "с-";
                        if (base.endsWith("с-")) {
                            // A prefix ending in "с-" links to its "з-" form, so "рас-" links to
                            // "раз-" and "бес-" links to "без-".
                            link = base.substring(0, base.length() - 2) + "з-";
                        } else if (base.endsWith("зъ-")) {
                            // "зъ-" is dropped to "з-", so "изъ-" links to "из-".
                            link = base.substring(0, base.length() - 3) + "з-";
                        } else if (!base.equals("со-")) {
                            if (base.equals("изо-")) {
                                link = "из-";
                            } else {
                                link = base;
                            }
                        }
                    } else {
                        // Prefixes of at most two characters, such as "с-", link to themselves
                        // unchanged.
                        link = base;
                    }
                    buf = new StringBuilder(
                        "Приставка: <b>[["
                        + link
                        + "|" + base + "]]</b>; корень: <b>-"
                        + c[1].trim() + "-</b>");
                }
            } else {
                buf = new StringBuilder(
                    "Корень: <b>-" + base + "-</b>");
            }
            final String title = "&#91;Тихонов, 1996&#93;";
            boolean hasTitle = false;
            // The only named argument accepted is "и=т", which adds the citation; any other named
            // argument makes the whole section null.
            if (entry.size() == 1) {
                if (entry.get(0).equals("и=т")) {
                    hasTitle = true;
                } else {
                    return null;
                }
            }
            int start = 1;
            if (hasBase) {
                start = 2;
            }
            final StringBuilder buf2 = new StringBuilder();
            int suffixes = 0;
            String prevSuffix = "";
            // Components after the root must be an ending ("+..."), a postfix ("-сь" or "-ся") or
            // a suffix ("-..." not ending in "-"); anything else makes the section null.
            for (int i = start; i < len; i++) {
                if (c[i].equals("+ть")) {
                    buf2.append(
                        "; глагольное окончание: <b>-ть</b>");
                } else if (c[i].equals("+ти")) {
                    buf2.append(
                        "; глагольное окончание: <b>-ти</b>");
                } else if (c[i].equals("-сь")) {
                    buf2.append(
                        "; постфикс: <b>[[-сь|-сь]]</b>");
                } else if (c[i].equals("-ся")) {
                    buf2.append(
                        "; постфикс: <b>[[-ся|-ся]]</b>");
                } else if (c[i].startsWith("+")) {
                    final String end = c[i].substring(1);
                    buf2.append("; окончание: <b>-");
                    buf2.append(end);
                    buf2.append("</b>");
                } else if (c[i].startsWith("-")
                    && !c[i].endsWith("-")) {
                    suffixes++;
                    // Suffix links are joined with no separator, and all suffixes are placed
                    // before endings and postfixes whatever order they came in.
                    prevSuffix += "[["
                        + c[i] + "|" + c[i] + "]]";
                } else {
                    return null;
                }
            }
            // The label switches between singular and plural by count, e.g. "-к", "-а" gives
            // "суффиксы".
            if (suffixes > 1) {
                buf.append("; суффиксы: <b>");
                buf.append(prevSuffix);
                buf.append("</b>");
            } else if (suffixes == 1) {
                buf.append("; суффикс: <b>");
                buf.append(prevSuffix);
                buf.append("</b>");
            }
            buf.append(buf2);
            if (hasTitle) {
                buf.append(" ");
                buf.append(title);
            }
            buf.append(". ");
            return buf.toString();
        }
        return null;
    }

    /**
     * Capitalizes the first letter using the English locale.
     * @param s string
     * @return capitalized string
     */
    private static String capitalizeEnglish(final String s) {
        String ret = s;
        if (!ret.isEmpty() && !Character.isUpperCase(ret.charAt(0))) {
             if (englishLocale == null) {
                 englishLocale = new Locale("en");
             }
             ret = ret.substring(0, 1).toUpperCase(englishLocale)
                 + ret.substring(1);
        }
        return ret;
    }

    /**
     * Maps ending consonant in the stem to another consonant.
     * @param c consonant
     * @return mapped value
     */
    private static String mapConsonantEnding(final String c) {
        String suffix = c;
        // "c" becomes "qu", "g" becomes "gu", "gu" becomes "gü" and "z" becomes "c"; any other
        // value is returned unchanged.
        switch (c) {
        case "c":
            suffix = "qu";
            break;
        case "g":
            suffix = "gu";
            break;
        case "gu":
            suffix = "gü";
            break;
        case "z":
            suffix = "c";
            break;
        default:
            break;
        }
        return suffix;
    }

    /**
     * Checks whether text starts with prefix.
     * @param text text to search
     * @param prefix prefix
     * @param length length to check
     * @return result of check
     */
    private static boolean startsWithPrefix(
        final String text,
        final String prefix,
        final int length) {
        // Only the first min(length, text length, prefix length) characters are compared, so a
        // shorter text still matches, e.g. "ab" against "abc" with length 3 is true, and length 0
        // is always true.
        for (int j = 0; j < length
            && j < text.length()
            && j < prefix.length(); j++) {
            if (text.charAt(j) != prefix.charAt(j)) {
                return false;
            }
        }
        return true;
    }

    /**
     * De-capitalizes the first letter of a word.
     * @param s word
     * @return decapitalized word
     */
    public static String decapitalize(final String s) {
        String ret = s;
        if (!ret.isEmpty() && !Character.isLowerCase(ret.charAt(0))) {
            // toLowerCase() without an argument uses the default locale; non-letter first
            // characters pass through unchanged.
            ret = ret.substring(0, 1).toLowerCase()
                 + ret.substring(1);
        }
        return ret;
    }

    /**
     * Checks whether a string contains only Unicode digits.
     *
     * @param s string
     * @return true if digits
     */
    public static boolean isDigits(final String s) {
        boolean digits = false;
        // The string is trimmed first, so " 12 " is true; empty or blank input is false, and
        // Character.isDigit also accepts non-ASCII digits.
        final char[] chars = s.trim().toCharArray();
        int numDigits = 0;
        for (final char c: chars) {
            if (!Character.isDigit(c)) {
                return false;
            }
            numDigits++;
        }
        if (numDigits > 0) {
            digits = true;
        }
        return digits;
    }

    /**
     * Appends a noun with its plural form.
     * @param buf output buffer
     * @param c components
     * @param len length of components
     * @param label label of item
     */
    private static void appendPluralNoun(
        final StringBuilder buf,
        final String[] c,
        final int len,
        final String label) {
        buf.append("<b>");
        buf.append(label);
        buf.append("</b> ");
        int numNonnull = len;
        if (len > 0 && c[0].equals("-")) {
            buf.append("(<em>uncountable</em>)");
        } else if (len > 0 && c[0].equals("s")) {
            buf.append("(<em>plural</em> ");
            buf.append(pluralForm(c[0], label));
            buf.append(")");
        } else {
            // A trailing "-" is not counted, so "es", "-" is handled as a single argument.
            if (numNonnull > 1
                && c[numNonnull - 1].equals("-")) {
                numNonnull--;
            }
            switch (numNonnull) {
            case 0:
                buf.append("(<em>plural</em> ");
                // With no arguments the plural follows English spelling, e.g. "box" gives "boxes",
                // "city" gives "cities" and "day" gives "days".
                if (label.endsWith("s")
                    || label.endsWith("z")
                    || label.endsWith("x")
                    || label.endsWith("ch")
                    || label.endsWith("sh")) {
                    buf.append(label);
                    buf.append("es");
                 } else if (label.length() >= 2
                    && label.endsWith("y")
                    && "aeiou".indexOf(
                        label.charAt(label.length() - 2))
                           == -1) {
                    buf.append(label.substring(0, label.length() - 1));
                    buf.append("ies");
                } else {
                    buf.append(label);
                    buf.append("s");
                }
                buf.append(")");
                break;
            case 1:
                // A "?" or a non-letter argument leaves only the bold label with no plural.
                if (!c[0].equals("?")
                    && c[0].matches("\\p{L}+")) {
                    buf.append("(<em>plural</em> ");
                    buf.append(pluralForm(c[0], label));
                    buf.append(")");
                }
                break;
            case 2:
                // Both arguments must be letters only; three or more arguments add nothing after
                // the label.
                if (c[0].matches("\\p{L}+")
                    && c[1].matches("\\p{L}+")) {
                    // "s" in second place puts that form first and the other as the alternative.
                    if (c[1].equals("s")) {
                        buf.append("(<em>plural</em> ");
                        buf.append(pluralForm(c[1], label));
                        buf.append(concatUnlessDash(
                            " or ", c[0]));
                        buf.append(")");
                    } else if (c[0].equals("es")) {
                        buf.append("(<em>plural</em> ");
                        buf.append(pluralForm(c[0], label));
                        buf.append(concatUnlessDash(" or ", c[1]));
                        buf.append(")");
                    } else {
                        buf.append("(<em>plural</em> ");
                        buf.append(pluralForm(c[0], label));
                        buf.append(")");
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Removes a suffix.
     * @param text text to check
     * @param a1 first suffix to remove
     * @param a2 second suffix to remove
     * @param a3 third suffix to remove
     * @param a4 fourth suffix to remove
     * @return the base, or null if not match
     */
    private static String stripSuffix(
        final String text,
        final String a1,
        final String a2,
        final String a3,
        final String a4) {
        int suffixLength;
        // The first matching suffix in argument order wins, so a longer suffix must come before a
        // shorter one that ends it.
        if (text.endsWith(a1)) {
            suffixLength = a1.length();
        } else if (text.endsWith(a2)) {
            suffixLength = a2.length();
        } else if (text.endsWith(a3)) {
            suffixLength = a3.length();
        } else if (text.endsWith(a4)) {
            suffixLength = a4.length();
        } else {
            return null;
        }
        return text.substring(
            0, text.length() - suffixLength);
    }

    /**
     * Closes a table.
     * @param buf buffer
     */
    private static void closeTable(final StringBuilder buf) {
        buf.append("</table>");
        buf.append("</silence>");
    }

    /**
     * Formats a date.
     * @param date The date
     * @param pattern the date pattern
     * @return a formatted string
     */
    public static String formatDate(final Date date, final String pattern) {
        Date d = date;
        if (d == null) {
            d = new Date(System.currentTimeMillis());
        }
        // The formatter is created once and shared by every call, so the pattern is applied again
        // on each call and the output is always in GMT; a null date formats the current time.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat();
            final TimeZone tz = TimeZone.getTimeZone("GMT+00");
            dateFormat.setTimeZone(tz);
        }
        dateFormat.applyPattern(pattern);
        return dateFormat.format(d);
    }

    /**
     * Opens a table.
     * @param buf buffer
     * @param floated whether to use a floated table
     */
    private static void openTable(final StringBuilder buf, final boolean floated) {
        // Every table is wrapped in a silence element, so each openTable must be paired with
        // closeTable.
        buf.append("<silence>");
        if (!floated) {
            buf.append("<table>");
        } else {
            buf.append(
                "<table style=\"clear:right;float:right;margin-left:0.5em;"
                + "margin-bottom:0.5em;\">");
        }
    }

    /**
     * Appends the last component that does not contain a hyphen.
     * @param buf output buffer
     * @param c components
     * @param len length of components
     */
    private static void appendLastWithoutHyphen(
        final StringBuilder buf,
        final String[] c,
        final int len) {
        int index = -1;
        // The last component without a hyphen wins, not the first; if all contain one, nothing is
        // appended.
        for (int i = 0; i < len; i++) {
            if (!c[i].contains("-")) {
                index = i;
            }
        }
        if (index != -1) {
            buf.append(c[index]);
        }
    }

    /**
     * Appends a noun phrase with an optional article and location.
     * @param buf output buffer
     * @param entry named arguments; an "a=" one gives the article
     * @param c arguments
     * @param len length of arguments
     */
    private static void appendNounPhrase(
        final StringBuilder buf,
        final ArrayList entry,
        final String[] c,
        final int len) {
        boolean needNote = false;
        // c[1] is read in every branch, so len must be at least 2; an "a=" argument gives the
        // article verbatim.
        if (entry.size() > 0
            && ((String) entry.get(0)).startsWith("a=")) {
            buf.append(((String) entry.get(0)).substring(2));
            buf.append(' ');
            appendLinkedText(buf, c[1].trim());
        } else if (!c[1].trim().isEmpty()) {
            final char initialChar = c[1].trim().charAt(0);
            // An article is added only for a lowercase initial, chosen by lowercase vowels alone,
            // e.g. "island" gives "An" and "hour" gives "A".
            if (Character.isLowerCase(initialChar)) {
                if ("aeiou".indexOf(initialChar) == -1) {
                    buf.append("A");
                } else {
                    buf.append("An");
                }
                buf.append(' ');
            }
            appendLinkedText(buf, c[1].trim());
        }
        if (len > 2) {
            final boolean isState = c[1].trim().equals("state");
            final int slashIdx = c[2].indexOf('/');
            buf.append(' ');
            // Only the text after the first slash is kept, preceded by "of" for "state" and by
            // "in" otherwise, e.g. "x/Ohio" gives "in Ohio".
            if (slashIdx != -1) {
                if (isState) {
                    buf.append("of ");
                } else {
                    buf.append("in ");
                }
                buf.append(c[2].substring(slashIdx + 1));
                needNote = true;
            } else {
                buf.append(c[2].trim());
            }
            if (len > 3) {
                // The comma before the fourth argument appears only when the slash form was used.
                if (needNote) {
                    buf.append(',');
                }
                buf.append(' ');
                appendAfterSlash(buf, c[3].trim());
            }
        }
    }

    /**
     * Appends comment about French "pour".
     * @param word the word
     * @param buf output buffer
     * @param c components
     * @param len length of components
     * @return true if appended note
     */
    private static boolean appendPourNote(
        final String word,
        final StringBuilder buf,
        final String[] c,
        final int len) {
        boolean ret = false;
        // The note is added only for single words without a hyphen or space, and needs two
        // components.
        if (len >= 2 && !word.contains("-") && !word.contains(" ")) {
            buf.append("<em>(pour ");
            buf.append(c[0].trim());
            buf.append(", on dit : </em>[[");
            buf.append(c[1].trim());
            buf.append("]])");
            ret = true;
        }
        return ret;
    }

}
