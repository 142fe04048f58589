/*
 * Re-exports three colour resource ids, all R.color entries, from the generated R class.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** Colours the code reads, taken from R. */
public final class IntegerResources {
    public static final int detailsColor = R.color.detailsColor;
    public static final int highlight = R.color.highlight;
    public static final int highlight_color = R.color.highlight_color;
}
