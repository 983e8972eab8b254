package com.edmodo.cropper.util;

/**
 * Arithmetic for a crop window of a fixed aspect ratio (width over height):
 * each method gives one edge from the other three.
 */
public class EdgeMath {

    // Public Methods //////////////////////////////////////////////////////////

    /**
     * Left edge that makes the window ratio times as wide as it is high.
     */
    public static float calculateLeft(float top, float right, float bottom, float targetAspectRatio) {
        // Example: top 0, bottom 100, right 300 and ratio 1.5 give left 150, a width of 150.
        return right - targetAspectRatio * (bottom - top);
    }

    /**
     * Top edge that makes the window 1 / ratio times as high as it is wide.
     */
    public static float calculateTop(float left, float right, float bottom, float targetAspectRatio) {
        // A ratio of 0 makes the float division give an infinite or NaN top instead of throwing.
        return bottom - (right - left) / targetAspectRatio;
    }

    /**
     * The mirror of calculateLeft: top 0, bottom 100, left 0 and ratio 1.5 give right 150.
     */
    public static float calculateRight(float left, float top, float bottom, float targetAspectRatio) {
        return left + targetAspectRatio * (bottom - top);
    }

    public static float calculateBottom(float left, float top, float right, float targetAspectRatio) {
        return top + (right - left) / targetAspectRatio;
    }
}
