/*
 * Loads two dimension resources that set the maximum back-progress scale distances of a bottom
 * container into final fields, after MotionHelper has resolved the theme motion values for the
 * same view.
 */
package motion;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.R;

/**
 * Back progress helper for bottom containers; reads the maximum scale distances from resources.
 */
public class BottomContainerBackHelper extends MotionHelper {
    private final float maxScaleXDistance;
    private final float maxScaleYDistance;


    /** Constructs a back progress helper for the given view. */
    public BottomContainerBackHelper(@NonNull View view) {
        super(view);

        // getDimension returns a float in pixels for the current display metrics, so both
        // distances are already screen-scaled.
        Resources resources = view.getResources();
        maxScaleXDistance =
                resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        maxScaleYDistance =
                resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }
}
