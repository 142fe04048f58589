/*
 * Runs two lookups against the context's theme, each falling back to the caller's default.
 * resolveAttribute is asked to follow references, so an attribute that points at another resource
 * is read through it.
 */
package motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

/**
 * Reads motion durations and easing interpolators from the theme, with defaults when the theme
 * does not set them.
 */
public final class MotionUtils {

    private MotionUtils() {}

    /** Returns the theme's integer for the attribute, or the default when it is unset. */
    public static int resolveThemeDuration(Context context, int attrResId, int defaultDuration) {
        TypedValue value = new TypedValue();
        // Only integer-typed values count; a dimension or a string falls back to the default.
        if (context.getTheme().resolveAttribute(attrResId, value, true)
                && value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return defaultDuration;
    }

    /** Returns the interpolator resource the attribute names, or the default when it is unset. */
    public static TimeInterpolator resolveThemeInterpolator(Context context, int attrResId, TimeInterpolator defaultInterpolator) {
        TypedValue value = new TypedValue();
        // A non-zero resourceId means the attribute names a resource to load; an inline value
        // gives the default.
        if (context.getTheme().resolveAttribute(attrResId, value, true) && value.resourceId != 0) {
            return AnimationUtils.loadInterpolator(context, value.resourceId);
        }
        return defaultInterpolator;
    }
}
