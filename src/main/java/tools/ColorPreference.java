/*
 * Keeps ListPreference's string values for the list but stores the colour as an int. persistString
 * parses the chosen value, and getPersistedString formats the stored int back into a string.
 */
package tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A colour chosen from the named colours of android:entries, stored as the int colour of its
 * android:entryValues ("#RRGGBB"), as the pages read it.
 */
public class ColorPreference extends ListPreference {

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // Example: "#ff8800" is stored as 0xFFFF8800 and read back as "#FF8800", with the alpha
        // dropped.
        return persistInt(Color.parseColor(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        SharedPreferences prefs = getSharedPreferences();
        // While nothing is stored yet, the default string is returned unparsed.
        return prefs == null || !prefs.contains(getKey()) ? defaultReturnValue
                : String.format("#%06X", getPersistedInt(0) & 0xFFFFFF);
    }
}
