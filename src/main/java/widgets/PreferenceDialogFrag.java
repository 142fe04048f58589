/*
 * Builds the dialog content for a tools.SeekBarPreference in code and writes its value back.
 * onCreateDialogView sets a slider to the preference's range and current value.
 * SliderChangeListener reports moves through onValueChanged, which keeps the value field and the
 * label in step. onDialogClosed then stores that field only on OK.
 */
package widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.android.material.slider.Slider;

import app.widgets.SliderChangeListener;
import app.widgets.SliderHost;

import tools.SeekBarPreference;

/**
 * The dialog of a tools.SeekBarPreference: a label over a slider. OK stores the value when the
 * preference's change listener accepts it.
 */
public class PreferenceDialogFrag extends PreferenceDialogFragmentCompat implements SliderHost {
    /**
     * The value the slider last reported, first set in onCreateDialogView before any change can
     * arrive.
     */
    private int value;

    /**
     * Passes the preference key under ARG_KEY, which PreferenceDialogFragmentCompat uses to find
     * the preference behind getPreference.
     */
    public static PreferenceDialogFrag newInstance(String key) {
        final PreferenceDialogFrag fragment = new PreferenceDialogFrag();
        final Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        final SeekBarPreference preference = (SeekBarPreference) getPreference();
        // Converts 24 dp to pixels: 72 at density 3.
        final int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        final TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        final Slider slider = new Slider(context);
        slider.setValueFrom(preference.getMin());
        slider.setValueTo(preference.getMax());
        slider.setStepSize(1);
        // The slider rejects values outside its range.
        value = Math.max(preference.getMin(), Math.min(preference.getMax(), preference.getValue()));
        slider.setValue(value);
        // Called directly once, so the label shows the start value before any move.
        onValueChanged(label, value);
        slider.addOnChangeListener(new SliderChangeListener(this, label));
        layout.addView(label);
        layout.addView(slider);
        return layout;
    }

    @Override
    public void onValueChanged(TextView label, int value) {
        this.value = value;
        label.setText(String.valueOf(value));
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        final SeekBarPreference preference = (SeekBarPreference) getPreference();
        // A change listener returning false vetoes the change, and Cancel stores nothing.
        if (positiveResult && preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }
}
