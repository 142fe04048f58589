/*
 * Holds fixed ARGB palettes and a luminance test for picking contrasting colours.
 */
package app.widgets;

import android.graphics.Color;

/**
 * The colour palettes of the themes, indexed as SelectColors.getThemeIndex returns them.
 */
public final class ThemeColors {

    private ThemeColors() {}

    /**
     * One row per theme (light, sepia, dark): background, text, link and line colour.
     */
    public static final int[][] palettes = {
            {0xFFFFFFFF, 0xFF000000, 0xFF1A0DAB, 0xFFC0C0C0},
            {0xFFF4ECD8, 0xFF3B2F23, 0xFF7A3E00, 0xFFB8A888},
            {0xFF202124, 0xFFE8EAED, 0xFF8AB4F8, 0xFF5F6368},
    };

    /** True when the colour is dark (perceived luminance below one half). */
    public static boolean isDark(int color) {
        // Weighted sum of the 0 to 255 channels: white gives 255 and is light, pure red gives
        // about 76 and is dark; exactly 128 counts as light.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) < 128;
    }

    /** True when the colour is light. */
    public static boolean isLight(int color) {
        return !isDark(color);
    }
}
