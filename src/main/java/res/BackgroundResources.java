/*
 * Re-exports the ids of the dark and light list selector drawables from the generated R class.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** List selector backgrounds the code reads, taken from R. */
public final class BackgroundResources {
    public static final int abc_list_selector_holo_dark = R.drawable.abc_list_selector_holo_dark;
    public static final int abc_list_selector_holo_light = R.drawable.abc_list_selector_holo_light;
}
