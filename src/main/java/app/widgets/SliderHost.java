/*
 * Bridges a Material slider's change callback to its host, which only sees whole numbers.
 */
package app.widgets;

import android.widget.TextView;

import com.google.android.material.slider.Slider;

/**
 * Owner of a slider and its value label; it receives every move of the slider.
 */
public interface SliderHost {

    /** Takes the new value and shows it in the label. */
    void onValueChanged(TextView label, int value);

    static void onSliderChanged(SliderHost host, TextView label, Slider slider, float value, boolean fromUser) {
        // The value is rounded to the nearest int, 2.5 giving 3; neither the slider nor the user
        // flag is passed on.
        host.onValueChanged(label, Math.round(value));
    }
}
