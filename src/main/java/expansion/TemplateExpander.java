package expansion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import dictionary.IsoCharSet;

/**
 * Turns an entry's wiki-style markup into HTML.
 * Placeholder until the rendering is written: appends the markup unchanged.
 */
public final class TemplateExpander {
    private TemplateExpander() {}

    public static void expand(IsoCharSet iso, StringBuilder out, String word, StringBuilder content, String langCode,
            String[] optionals, Object unused7, boolean iFCT, HashMap templates, TreeMap redirectTemplates,
            Object unused11, boolean enableFun, String expandLabel, String[] disabledItems, Object unused15,
            boolean wordLinking, String[] suggestions, String suggestionsLabel, boolean dark,
            ArrayList expandable, boolean unused21, boolean collapse) {
        out.append(content);
    }
}
