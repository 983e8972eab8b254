package com.edmodo.cropper.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes shared by the crop views.
 */
public class CropUtil {

    // The distance (in dp) from a handle within which a touch presses it.
    private static final float TOUCH_RADIUS_DP = 24;

    // Public Methods //////////////////////////////////////////////////////////

    /**
     * Touch radius of the handles, in pixels: 24dp, so each handle has a 48dp
     * target.
     */
    public static float getTouchRadius(Context context) {
        // applyDimension multiplies by the display density, so 24dp is 48px on a density-2 screen.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOUCH_RADIUS_DP, context.getResources().getDisplayMetrics());
    }
}
