/*
 * Re-exports the id of the mipmap launcher icon from the generated R class.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** Launcher icons the code reads, taken from R. */
public final class IconResources {
    public static final int ic_launcher = R.mipmap.ic_launcher;
}
