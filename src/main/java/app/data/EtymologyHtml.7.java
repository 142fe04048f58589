package app.data;
import java.util.ArrayList;

public final class EtymologyHtml {

    /**
     * Source of the unique "colN" ids for collapsible blocks; it grows per block until
     * resetToggleCount sets it back to 0.
     */
    int counter = 0;

    /**
     * Entries run from parts[1] to parts[count-1], so parts[0] is never listed and count must not
     * exceed parts.length. Entries already holding "[[" are kept as they are; others are wrapped
     * as links.
     */
    private void appendCollapsibleList(StringBuilder sb, String[] parts, int count, String div, boolean reverse) {
        // With more than 7 entries, 1 to 4 stay visible and the rest go in a second list. For
        // count 10 that is four visible and five in the second list.
        if (count > 7) {
            sb.append("<ul>");
            for (int i = 1; i < 5; i++) {
                sb.append("<li>");
                if (parts[i].contains("[[")) {
                    sb.append(parts[i].trim());
                } else {
                    sb.append("[[").append(parts[i].trim()).append("]]");
                }
                sb.append("</li>");
            }
            sb.append("</ul>");

            if (div != null) {
                String cls2 = "col" + counter;
                // %1$s is both the toggle argument and the div id, so the link opens only its own
                // block.
                sb.append(String.format("<a onclick=\"javascript:toggle('%1$s', this)\"> \u25BC&nbsp;%2$s</a><div id=\"%1$s\" class=\"expand\">", cls2, div));
                counter++;
            }

            sb.append("<ul>");
            for (int i = 5; i < count; i++) {
                sb.append("<li>");
                if (parts[i].contains("[[")) {
                    sb.append(parts[i].trim());
                } else {
                    sb.append("[[").append(parts[i].trim()).append("]]");
                }
                sb.append("</li>");
            }
            sb.append("</ul>");

            if (div != null)
                sb.append("</div>");
        } else {
            sb.append("<ul>");
            for (int i = 1; i < count; i++) {
                sb.append("<li>");
                if (parts[i].contains("[[")) {
                    sb.append(parts[i].trim());
                } else {
                    sb.append("[[").append(parts[i].trim()).append("]]");
                }
                sb.append("</li>");
            }
            sb.append("</ul>");
        }
    }

    private static void appendCompoundParts(final StringBuilder sb, final String[] parts, final int count) {
        if (1 < count) {
            sb.append("<em>[[").append(parts[1].trim()).append("]]</em>");
            for (int i = 2; i < count; i++) {
                if (!parts[i].contains("="))
                    sb.append(" + <em>[[").append(parts[i]).append("]]</em>");
            }
        }
    }

    /**
     * Needs a non-empty word. For example "make" with "ing" gives "making", and "happy" with
     * "ness" gives "happiness".
     */
    private static String attachSuffix(String word, String suffix) {
        char last = word.charAt(word.length() - 1);
        if (last == 'e')
            return word.substring(0, word.length() - 1) + suffix;
        // Only words of 4 or more letters change a final y.
        if (word.length() - 1 > 2 && last == 'y') {
            final char second = word.charAt(word.length() - 2);
            if (second == 'e') {
                final char third = word.charAt(word.length() - 3);
                if ("aeiou".indexOf(third) == -1)
                    return word.substring(0, word.length() - 2) + 'i' + suffix;
            } else if ("aeiou".indexOf(second) == -1)
                return word.substring(0, word.length() - 1) + 'i' + suffix;
        }
        return word + suffix;
    }

    private static void appendBlendParts(final StringBuilder sb, final String[] parts, final int count) {
        if (1 < count) {
            sb.append("blend of <em>[[").append(parts[1].trim()).append("]]</em>");
            for (int i = 2; i < count; i++) {
                if (!parts[i].contains("="))
                    sb.append(" and <em>[[").append(parts[i]).append("]]</em>");
            }
        }
    }

    /**
     * "es" and "s" are added to word. Any other value is returned as the whole plural.
     */
    private static String pluralForm(final String s, final String word) {
        if (s.equals("es"))
            return word + "es";
        if (s.equals("s"))
            return word + "s";
        return s;
    }

    // Splits on '|' characters that are not nested inside {{...}} or [[...]].
    private static ArrayList<String> splitTopLevel(final String str) {
        final ArrayList<String> parts = new ArrayList<>(16);
        final int n = str.length();
        int segStart = 0;
        int braceDepth = 0;
        int bracketDepth = 0;

        int i = 0;
        while (i < n) {
            if (braceDepth == 0 && bracketDepth == 0 && str.charAt(i) == '|') {
                parts.add(str.substring(segStart, i));
                segStart = i + 1;
                i++;
                continue;
            }
            // Stepping by 2 means "{{{" counts one opener and then a single '{'.
            if (str.charAt(i) == '{' && i < n - 1 && str.charAt(i + 1) == '{') {
                braceDepth++;
                i += 2;
                continue;
            }
            if (str.charAt(i) == '}' && i < n - 1 && str.charAt(i + 1) == '}') {
                // A stray closer never takes the depth below zero.
                if (braceDepth > 0)
                    braceDepth--;
                i += 2;
                continue;
            }
            if (str.charAt(i) == '[' && i < n - 1 && str.charAt(i + 1) == '[') {
                bracketDepth++;
                i += 2;
                continue;
            }
            if (str.charAt(i) == ']' && i < n - 1 && str.charAt(i + 1) == ']') {
                if (bracketDepth > 0)
                    bracketDepth--;
                i += 2;
                continue;
            }
            i++;
        }
        // A trailing '|' adds no empty segment, and an empty string gives an empty list. For
        // example "a|{{b|c}}|d" gives "a", "{{b|c}}" and "d".
        if (segStart < n)
            parts.add(str.substring(segStart));

        return parts;
    }

    private static void appendFirstPart(StringBuilder sb, String[] parts, int count) {
        sb.append(parts[1].trim());
    }

    public void resetToggleCount() {
        counter = 0;
    }
}
