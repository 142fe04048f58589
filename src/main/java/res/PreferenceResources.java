/*
 * Re-exports the ids of two preference screen XML files from the generated R class.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** Preference screens the code reads, taken from R. */
public final class PreferenceResources {
    public static final int preferences = R.xml.preferences;
    public static final int preferences_tts = R.xml.preferences_tts;
}
