/*
 * Re-exports four string-array resource ids from the generated R class; fab_actions and fabactions
 * are different resources.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** String arrays the code reads, taken from R. */
public final class ArrayResources {
    public static final int fab_actions = R.array.fab_actions;
    public static final int fab_codes = R.array.fab_codes;
    public static final int fabactions = R.array.fabactions;
    public static final int fabstrings = R.array.fabstrings;
}
