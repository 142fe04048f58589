/*
 * Base for view-bound motion helpers: the constructor stores the view and resolves, from the theme
 * of the view's context, one easing interpolator and three durations, which subclasses read
 * through the protected fields. All values are fixed at construction, so a later theme change is
 * not picked up.
 */
package motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.material.R;

public abstract class MotionHelper {

    protected final View view;
    protected final int mediumDuration;
    protected final int shortDuration3;
    protected final int shortDuration2;

    private final TimeInterpolator easingInterpolator;

    /** Constructs a motion helper for the given view. */
    public MotionHelper(@NonNull View view) {
        this.view = view;

        Context context = view.getContext();
        // The curve built from control points (0,0) and (0,1) is passed to MotionUtils together
        // with the theme attribute.
        easingInterpolator =
                MotionUtils.resolveThemeInterpolator(
                        context,
                        R.attr.motionEasingStandardDecelerateInterpolator,
                        PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 1.0f));
        mediumDuration = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationMedium2, 300);
        shortDuration3 = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationShort3, 150);
        shortDuration2 = MotionUtils.resolveThemeDuration(context, R.attr.motionDurationShort2, 100);
    }

}
