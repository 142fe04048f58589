/*
 * Turns the theme preferences into an AppCompat night mode, and into the palette row and four page
 * colours in use. applyTheme sets the process-wide night mode. getThemeIndex, isDarkTheme and
 * getColors pick a row of ThemeColors.palettes. When the theme is automatic, that row comes from
 * the night flag of the current configuration.
 */
package wellefen.pack.lang.ru_RU;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import app.widgets.ThemeColors;

import java.util.Arrays;
import java.util.List;

/**
 * The app theme from the preferences "theme" and "theme_auto", and the page colours from the
 * lt_ (light) or dt_ (dark) colour preferences.
 */
public final class SelectColors {

    /** Values of the "theme" preference, in the order of ThemeColors.palettes. */
    private static final List<String> themes = Arrays.asList("light", "sepia", "dark");

    private SelectColors() {}

    /** From Android 8.0 on, theme_auto (default on) makes the theme follow the system. */
    private static boolean isAuto(SharedPreferences prefs) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && prefs.getBoolean("theme_auto", true);
    }

    /**
     * Sets the app's night mode: follow the system when automatic, otherwise from the chosen theme.
     * Returns true when the mode changed (AppCompat then recreates the started activities itself).
     */
    public static boolean applyTheme(SharedPreferences prefs) {
        int mode;
        if (isAuto(prefs)) {
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        } else {
            // An unknown or missing theme name makes indexOf return -1, which max turns into row
            // 0, the light palette.
            int index = Math.max(0, themes.indexOf(prefs.getString("theme", "light")));
            // A fixed theme counts as dark or light by its background colour, the palette's first
            // entry, as ThemeColors.isDark judges it.
            mode = ThemeColors.isDark(ThemeColors.palettes[index][0])
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        }
        // An unchanged mode returns false, so callers can tell whether activities will be
        // recreated.
        if (AppCompatDelegate.getDefaultNightMode() == mode) {
            return false;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
        return true;
    }

    /** The row of ThemeColors.palettes in use: the system's day/night when automatic. */
    public static int getThemeIndex(SharedPreferences prefs, Resources res) {
        if (isAuto(prefs)) {
            boolean night = (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
            // Automatic mode only ever yields the light or dark row, never sepia.
            return themes.indexOf(night ? "dark" : "light");
        }
        return Math.max(0, themes.indexOf(prefs.getString("theme", "light")));
    }

    public static boolean isDarkTheme(SharedPreferences prefs, Resources res) {
        return ThemeColors.isDark(ThemeColors.palettes[getThemeIndex(prefs, res)][0]);
    }

    /**
     * Background, text, link and line colour of pages. The last three come from the lt_ or dt_
     * preferences, with the palette's colours as defaults.
     */
    public static int[] getColors(SharedPreferences prefs, Resources res) {
        int[] palette = ThemeColors.palettes[getThemeIndex(prefs, res)];
        // The prefix follows the palette's background, so custom colours are kept separately for
        // dark and light backgrounds. Any palette that isDark rejects uses the lt_ values.
        String prefix = ThemeColors.isDark(palette[0]) ? "dt_" : "lt_";
        return new int[] {palette[0],
                prefs.getInt(prefix + "text_color", palette[1]),
                prefs.getInt(prefix + "hyperlink_color", palette[2]),
                prefs.getInt(prefix + "generic_color", palette[3])};
    }
}
