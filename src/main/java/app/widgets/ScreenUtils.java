/*
 * Answers layout questions either from boolean resources of the given context, which follow its
 * configuration, or from the system-wide configuration.
 */
package app.widgets;

import android.content.Context;
import android.content.res.Resources;

import res.BoolResources;

/**
 * Screen size tests.
 */
public final class ScreenUtils {

    private ScreenUtils() {}

    /** True when the current layout is the tablet one (the is_tablet resource). */
    public static boolean isTabletLayout(Context context) {
        return context.getResources().getBoolean(BoolResources.is_tablet);
    }

    /** True when the current configuration counts as a large screen (the large_screen resource). */
    public static boolean isLargeScreen(Context context) {
        return context.getResources().getBoolean(BoolResources.large_screen);
    }

    /** True when the device's smallest width is at least 600 dp. */
    public static boolean isLargeDevice() {
        // Resources.getSystem() gives the device configuration, not the app's, and the smallest
        // width does not change with rotation.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when screens should use the whole width, i.e. on devices that are not large. */
    public static boolean useFullWidth() {
        // True below 600 dp smallest width, for example on a 411 dp phone.
        return !isLargeDevice();
    }
}
