/*
 * Reads its range from android:max and android:min in the constructor, keeps the current value in
 * a field that onSetInitialValue loads once, and writes it back through setValue. The range is
 * only reported through getMin and getMax; setValue stores any value it is given.
 */
package tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * An int preference between android:min and android:max, edited in a slider dialog
 * (widgets.PreferenceDialogFrag).
 */
public class SeekBarPreference extends DialogPreference {
    /** Sorted by attribute id, as obtainStyledAttributes needs. */
    private static final int[] RANGE_ATTRS = {android.R.attr.max, android.R.attr.min};
    private final int min;
    private final int max;
    private int value;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, RANGE_ATTRS);
        // The indexes follow RANGE_ATTRS: 0 is max (default 100) and 1 is min (default 0).
        max = a.getInt(0, 100);
        min = a.getInt(1, 0);
        a.recycle();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // The stored int wins; the declared default, or 0 when there is none, is used only while
        // nothing is stored.
        value = getPersistedInt(defaultValue == null ? 0 : (Integer) defaultValue);
    }

    public int getValue() {
        return value;
    }

    /** Stores the value and updates the shown summary. */
    public void setValue(int value) {
        this.value = value;
        persistInt(value);
        notifyChanged();
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
