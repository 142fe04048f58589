/*
 * Side-container counterpart of the back-progress helper: after MotionHelper resolves the theme
 * motion values, it loads three pixel dimensions into final fields, with separate horizontal
 * maxima for shrinking and for growing plus one vertical maximum.
 */
package motion;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.R;

/**
 * Back progress helper for side containers; reads the maximum scale distances from resources.
 * This class does not handle any actual back dispatch.
 */
public class SideContainerBackHelper extends MotionHelper {
    private final float shrinkMaxScaleXDistance;
    private final float growMaxScaleXDistance;
    private final float maxScaleYDistance;

    /** Constructs a back progress helper for the given view. */
    public SideContainerBackHelper(@NonNull View view) {
        super(view);

        // getDimension yields pixels already scaled for the display's metrics; a missing resource
        // throws Resources.NotFoundException during construction.
        Resources resources = view.getResources();
        shrinkMaxScaleXDistance =
                resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        growMaxScaleXDistance =
                resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        maxScaleYDistance =
                resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }
}
