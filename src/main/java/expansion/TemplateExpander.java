/*
 * Works in two passes. expandTemplates first rewrites every {{...}} into HTML: closingBraces finds
 * the matching end, splitTopLevel and argument read the call, and each result is expanded again.
 * expand then walks the result line by line, keeping three pieces of state: the open list prefix,
 * the level of a heading being skipped, and the level of an open fold. Headings, list prefixes and
 * plain lines each update that state before writing output; inline handles links and emphasis, and
 * appendLink writes every link.
 */
package expansion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.EtymologyHtml;
import dictionary.IsoCharSet;

/**
 * Turns an entry's wiki-style markup into HTML: templates (the dictionary's own header templates,
 * then the built-in ones of EtymologyHtml), headings, "#", "*" and ":" lists, [[links]], bold and
 * italics. Sections named in disabledItems are left out; sections named in expandable are folded
 * under expandLabel with the page's toggle() script.
 */
public final class TemplateExpander {
    /**
     * Example: "== Noun ==" gives level 2 and title "Noun".
     */
    private static final Pattern HEADING = Pattern.compile("^(={1,6})\\s*(.*?)\\s*\\1\\s*$");
    /**
     * Group 1 is the target, group 2 the optional label, and group 3 the letters right after the
     * brackets: "[[cat]]s" links to cat with the text "cats".
     */
    private static final Pattern LINK = Pattern.compile("\\[\\[([^\\[\\]|]*)(?:\\|([^\\[\\]]*))?\\]\\](\\p{L}*)");
    /**
     * A parameter slot with an optional default: "{{{1|none}}}" takes argument 1, or "none" when
     * it is missing.
     */
    private static final Pattern PARAM = Pattern.compile("\\{\\{\\{([^{}|]*)(?:\\|([^{}]*))?\\}\\}\\}");

    private TemplateExpander() {}

    /**
     * Appends the HTML of content to out. expandLabel null shows every section unfolded. tags are
     * words listed as links under tagsLabel after the entry, when the entry is one of them. The
     * parameters that callers pass as null, and optionals, iFCT, enableFun, dark, unused21 and
     * collapse, do not change the output.
     */
    public static void expand(IsoCharSet iso, StringBuilder out, String word, StringBuilder content, String langCode,
            String[] optionals, Object unused7, boolean iFCT, HashMap templates, TreeMap redirectTemplates,
            Object unused11, boolean enableFun, String expandLabel, String[] disabledItems, Object unused15,
            boolean wordLinking, String[] tags, String tagsLabel, boolean dark,
            ArrayList expandable, boolean unused21, boolean collapse) {
        EtymologyHtml renderer = new EtymologyHtml();
        String text = expandTemplates(content.toString(), 0, renderer, iso, word, langCode, templates,
                redirectTemplates, expandLabel);
        List disabled = disabledItems != null ? Arrays.asList(disabledItems) : new ArrayList();
        String lists = "";
        int skipLevel = 0;
        int foldLevel = 0;
        int folds = 0;
        for (String line : text.split("\n")) {
            Matcher m = HEADING.matcher(line);
            if (m.matches()) {
                int level = m.group(1).length();
                String title = m.group(2);
                // A heading at the skipped level or higher ends the skip; deeper headings stay
                // inside it.
                if (skipLevel > 0 && level <= skipLevel)
                    skipLevel = 0;
                if (skipLevel > 0)
                    continue;
                // Lists close before any heading output, so their elements never span a heading or
                // a fold div.
                lists = changeLists(out, lists, "");
                // The fold closes before the next heading at its level or higher, after the lists,
                // so the tags nest.
                if (foldLevel > 0 && level <= foldLevel) {
                    out.append("</div>");
                    foldLevel = 0;
                }
                if (disabled.contains(title)) {
                    skipLevel = level;
                    continue;
                }
                out.append(level <= 3 ? "<div class=\"head\">" : "<div class=\"head2\">")
                        .append(inline(title, wordLinking)).append("</div>");
                // The foldLevel == 0 test keeps folds from nesting, so an expandable subsection
                // inside an open fold stays unfolded. Ids run sec0, sec1 and so on within one
                // call.
                if (expandLabel != null && foldLevel == 0 && expandable != null && expandable.contains(title)) {
                    String id = "sec" + folds++;
                    out.append(String.format("<a onclick=\"javascript:toggle('%1$s', this)\"> \u25BC&nbsp;%2$s</a><div id=\"%1$s\" class=\"expand\">", id, expandLabel));
                    foldLevel = level;
                }
                continue;
            }
            if (skipLevel > 0)
                continue;
            int n = 0;
            // n counts the leading list markers, so "#: text" has the prefix "#:".
            while (n < line.length() && "#*:".indexOf(line.charAt(n)) != -1)
                n++;
            lists = changeLists(out, lists, line.substring(0, n));
            String body = inline(line.substring(n).trim(), wordLinking);
            // List lines go straight into the li or dd that changeLists opened; a blank plain line
            // writes nothing but still closes any open lists.
            if (n > 0)
                out.append(body);
            else if (!body.isEmpty())
                out.append("<div>").append(body).append("</div>");
        }
        // Closes whatever the last line left open, first the lists and then the fold.
        changeLists(out, lists, "");
        if (foldLevel > 0)
            out.append("</div>");
        // Shown only when the word is itself one of tags; it then lists the others and skips null
        // entries.
        if (tags != null && Arrays.asList(tags).contains(word)) {
            out.append("<div class=\"head2\">").append(tagsLabel).append("</div><ul>");
            for (String tag : tags) {
                if (tag != null && !tag.equals(word))
                    appendLink(out.append("<li>"), tag, tag, true).append("</li>");
            }
            out.append("</ul>");
        }
    }

    /** Replaces every {{template}} of text, innermost results expanded again up to depth 8. */
    private static String expandTemplates(String text, int depth, EtymologyHtml renderer, IsoCharSet iso, String word,
            String langCode, HashMap templates, TreeMap redirects, String expandLabel) {
        int start = text.indexOf("{{");
        // Past depth 8 the text is returned unchanged, so any templates left in it appear raw.
        if (start == -1 || depth > 8)
            return text;
        StringBuilder sb = new StringBuilder(text.length() + 64);
        int pos = 0;
        while (start != -1) {
            int end = closingBraces(text, start);
            // An unclosed "{{" stops the scan; the rest of the text from pos, including that "{{",
            // is appended as is.
            if (end == -1)
                break;
            sb.append(text, pos, start);
            String body = text.substring(start + 2, end);
            List<String> parts = splitTopLevel(body);
            String name = parts.get(0).trim();
            while (redirects.containsKey(name))
                name = (String) redirects.get(name);
            // Header templates are keyed with their braces, "{{name}}", and take precedence over
            // the built-in ones.
            String own = (String) templates.get("{{" + name + "}}");
            String html;
            if (own != null) {
                Matcher m = PARAM.matcher(own);
                StringBuffer filled = new StringBuffer();
                while (m.find()) {
                    String value = argument(parts, m.group(1).trim());
                    if (value == null)
                        value = m.group(2) != null ? m.group(2) : "";
                    // quoteReplacement stops a '$' or '\' in the value from being read as a group
                    // reference.
                    m.appendReplacement(filled, Matcher.quoteReplacement(value));
                }
                html = m.appendTail(filled).toString();
            } else {
                html = renderer.renderTemplate(iso, word, body, redirects, null, langCode, expandLabel, null, false);
            }
            // A null result drops the template from the output.
            if (html != null)
                sb.append(expandTemplates(html, depth + 1, renderer, iso, word, langCode, templates, redirects, expandLabel));
            pos = end + 2;
            start = text.indexOf("{{", pos);
        }
        return sb.append(text.substring(pos)).toString();
    }

    /** Index of the "}}" closing the "{{" at start, or -1. */
    private static int closingBraces(String text, int start) {
        // Example: for "{{a|{{b}}}}" at 0, depth rises to 2 at "{{b" and falls back to 0 at index
        // 9, so the body is "a|{{b}}".
        int depth = 0;
        for (int i = start; i < text.length() - 1; i++) {
            if (text.startsWith("{{", i)) {
                depth++;
                // Both braces are consumed, so "{{{" counts as one opening and its third brace is
                // skipped.
                i++;
            } else if (text.startsWith("}}", i)) {
                if (--depth == 0)
                    return i;
                i++;
            }
        }
        return -1;
    }

    /** Splits at each '|' outside nested {{...}} and [[...]]. */
    private static List<String> splitTopLevel(String body) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            // Single braces and brackets count, so "t|[[b|c]]|d" splits into "t", "[[b|c]]" and
            // "d".
            if (c == '{' || c == '[')
                depth++;
            else if (c == '}' || c == ']')
                depth--;
            else if (c == '|' && depth == 0) {
                parts.add(body.substring(from, i));
                from = i + 1;
            }
        }
        // The last part is always added, so the list is never empty and parts.get(0) always
        // exists.
        parts.add(body.substring(from));
        return parts;
    }

    /** The value of a numbered ("1" is the first after the name) or named argument, or null. */
    private static String argument(List<String> parts, String key) {
        int positional = 0;
        for (int i = 1; i < parts.size(); i++) {
            String part = parts.get(i);
            int eq = part.indexOf('=');
            // Only parts with '=' are named, and only parts without '=' are numbered: for
            // t|x|lang=ru|y, "1" is x, "2" is y and "lang" is ru. Named values are trimmed,
            // numbered ones are not.
            if (eq != -1 && part.substring(0, eq).trim().equals(key))
                return part.substring(eq + 1).trim();
            if (eq == -1 && String.valueOf(++positional).equals(key))
                return part;
        }
        return null;
    }

    /** Closes and opens ol/ul/dl elements to go from list prefix "from" to "to"; returns "to". */
    private static String changeLists(StringBuilder out, String from, String to) {
        // Length of the shared leading prefix; only the markers past it are closed or opened.
        int common = 0;
        while (common < from.length() && common < to.length() && from.charAt(common) == to.charAt(common))
            common++;
        for (int i = from.length() - 1; i >= common; i--)
            out.append(item(from.charAt(i), true)).append(list(from.charAt(i), true));
        // When the prefix repeats, the current item closes and a sibling opens, so "#" followed by
        // "#" gives </li><li>.
        if (common > 0 && common == to.length())
            out.append(item(to.charAt(common - 1), true)).append(item(to.charAt(common - 1), false));
        // Example: going from "#*" to "#:" closes </li></ul>, then opens <dl><dd> inside the open
        // li.
        for (int i = common; i < to.length(); i++)
            out.append(list(to.charAt(i), false)).append(item(to.charAt(i), false));
        return to;
    }

    private static String list(char c, boolean close) {
        return (close ? "</" : "<") + (c == '#' ? "ol>" : c == '*' ? "ul>" : "dl>");
    }

    private static String item(char c, boolean close) {
        return (close ? "</" : "<") + (c == ':' ? "dd>" : "li>");
    }

    /** Links, bold and italics of one line. */
    private static String inline(String line, boolean wordLinking) {
        Matcher m = LINK.matcher(line);
        StringBuilder sb = new StringBuilder(line.length() + 32);
        int pos = 0;
        while (m.find()) {
            sb.append(line, pos, m.start());
            String text = (m.group(2) != null ? m.group(2) : m.group(1)) + m.group(3);
            appendLink(sb, m.group(1), text, wordLinking);
            pos = m.end();
        }
        sb.append(line.substring(pos));
        // Bold runs before italics; in the other order, the first two quotes of ''' would be taken
        // as italics.
        return sb.toString().replaceAll("'''(.+?)'''", "<b>$1</b>").replaceAll("''(.+?)''", "<i>$1</i>");
    }

    /** A "wi:" word link as DictionaryActivity.overrideUrlLoading reads it, or the bare text. */
    private static StringBuilder appendLink(StringBuilder sb, String target, String text, boolean wordLinking) {
        if (!wordLinking)
            return sb.append(text);
        try {
            // URLEncoder turns spaces into '+'. UTF-8 is always supported, so the catch only
            // satisfies the checked exception.
            return sb.append("<a href=\"wi:").append(URLEncoder.encode(target.trim(), "UTF-8")).append("\">")
                    .append(text).append("</a>");
        } catch (UnsupportedEncodingException e) {
            return sb.append(text);
        }
    }
}
