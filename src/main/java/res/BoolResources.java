/*
 * Re-exports boolean resource ids from the generated R class. The fields are ids to pass to
 * Resources.getBoolean, which returns the value for the current configuration.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** Boolean resources the code reads, taken from R. */
public final class BoolResources {
    public static final int html_option = R.bool.html_option;
    public static final int is_tablet = R.bool.is_tablet;
    public static final int is_tablet_landscape = R.bool.is_tablet_landscape;
    public static final int large_screen = R.bool.large_screen;
    public static final int preferWideMargins = R.bool.preferWideMargins;
    public static final int wideScreen = R.bool.wideScreen;
}
