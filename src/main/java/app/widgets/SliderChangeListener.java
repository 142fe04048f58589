package app.widgets;

import android.widget.TextView;

import com.google.android.material.slider.Slider;

/**
 * Passes slider value changes on to the host together with the label view.
 */
public final class SliderChangeListener implements Slider.OnChangeListener {
    public final SliderHost host;
    public final TextView label;

    public SliderChangeListener(SliderHost host, TextView label) {
        this.host = host;
        this.label = label;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // Forwards to a static SliderHost method, so the host instance is passed in explicitly.
        SliderHost.onSliderChanged(host, label, slider, value, fromUser);
    }
}
