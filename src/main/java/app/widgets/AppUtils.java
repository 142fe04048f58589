/*
 * Stateless static helpers: cleanText strips tags and decodes entities in a fixed order, localeOf
 * splits locale tags, and the rest wrap single Android or java.text calls.
 */
package app.widgets;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: text cleaning, dates, locales and package checks.
 */
public final class AppUtils {

    /**
     * Matches decimal entities such as "&#65;" and hex ones such as "&#x41;"; group 1 is the
     * optional x that picks the radix.
     */
    private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(x?)([0-9a-fA-F]+);");

    private AppUtils() {}

    /**
     * Turns HTML into plain text: line-ending tags become newlines, other tags are dropped and
     * entities decoded. For speech the expand/collapse arrows are dropped too.
     */
    public static String cleanText(String html, boolean tts) {
        // Block tags become newlines before all other tags are removed, so paragraph and list
        // breaks survive as line breaks.
        String s = html.replaceAll("(?i)<(br|hr|/?(p|div|li|dd|dt|dl|ul|ol|table|tr|h\\d))\\b[^>]*>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'");
        Matcher m = NUMERIC_ENTITY.matcher(s);
        StringBuffer sb = new StringBuffer(s.length());
        while (m.find()) {
            // Both "&#65;" and "&#x41;" give 65, that is "A".
            int code = Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16);
            // quoteReplacement keeps a decoded '$' or '\' from being read as a group reference;
            // toChars yields a surrogate pair for code points above U+FFFF.
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        m.appendTail(sb);
        // &amp; is decoded last, so "&amp;lt;" ends as the text "&lt;" and not as "<".
        s = sb.toString().replace("&amp;", "&");
        return tts ? s.replaceAll("[\u25b2\u25bc]", "") : s;
    }

    /** Today's date as yyyy-MM-dd. */
    public static String currentDate() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The locale of a tag such as "ru_RU", "pt-BR" or "de". */
    public static Locale localeOf(String tag) {
        // The limit of 3 keeps anything after the second separator in the variant; "pt-BR" gives
        // language pt and country BR.
        String[] parts = tag.split("[_-]", 3);
        if (parts.length == 1) return new Locale(parts[0]);
        if (parts.length == 2) return new Locale(parts[0], parts[1]);
        return new Locale(parts[0], parts[1], parts[2]);
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Marks the content of each list item as text for the page's translate script. */
    public static String injectTranslateScript(String html) {
        // (?s) lets a match span lines and the lazy group stops at the nearest </li>; only bare
        // <li> tags without attributes are wrapped.
        return html.replaceAll("(?s)<li>(.*?)</li>", "<li><span class=\"translation\">$1</span></li>");
    }
}
