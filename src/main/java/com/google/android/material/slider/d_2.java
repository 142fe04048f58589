/*
 * Adapts an untyped slider argument to Slider.OnChangeListener; a non-Slider argument fails the
 * cast.
 */
package com.google.android.material.slider;

public abstract class d_2 {

    /** Forwards an untyped value change to the listener. */
    public static void a(Slider.OnChangeListener listener, Object slider, float value, boolean animate) {
        listener.onValueChange((Slider) slider, value, animate);
    }

}
