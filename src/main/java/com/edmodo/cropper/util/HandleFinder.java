package com.edmodo.cropper.util;

import android.util.Pair;

import com.edmodo.cropper.cropwindow.handle.CropWindowHandler;

/**
 * Finds the crop band's handle under a touch.
 */
public class HandleFinder {

    // Public Methods //////////////////////////////////////////////////////////

    /**
     * Returns the handle pressed by a touch at (x, y), or null when the touch
     * is neither within the radius of an edge nor inside the band. The band
     * spans the view's width, so y alone decides; the nearer edge wins when
     * both are within the radius.
     */
    public static CropWindowHandler getPressedHandle(float x, float y, float left, float top, float right, float bottom, float radius) {
        float toTop = Math.abs(y - top);
        float toBottom = Math.abs(y - bottom);

        // A tie goes to TOP. Example: top 100, bottom 120, radius 24 and y 112 give toTop 12 and
        // toBottom 8, so BOTTOM wins.
        if (toTop <= radius && toTop <= toBottom) {
            return CropWindowHandler.TOP;
        } else if (toBottom <= radius) {
            return CropWindowHandler.BOTTOM;
        } else if (y > top && y < bottom) {
            return CropWindowHandler.CENTER;
        }
        return null;
    }

    /**
     * Returns the offset (x, y) from the touch to the exact position of the
     * handle: the edge line for TOP and BOTTOM, the band's middle for CENTER.
     * Adding it to later touches keeps the handle from jumping to the finger.
     */
    public static Pair<Float, Float> getOffset(CropWindowHandler handler, float x, float y, float left, float top, float right, float bottom) {
        // For TOP and BOTTOM the x offset stays 0, since only the edge's y matters.
        float handleX = x;
        float handleY;

        switch (handler) {
            case TOP:
                handleY = top;
                break;
            case BOTTOM:
                handleY = bottom;
                break;
            // CENTER is the only other handle and lands here. A null handler throws
            // NullPointerException at the switch.
            default:
                handleX = (left + right) / 2;
                handleY = (top + bottom) / 2;
        }
        return new Pair<>(handleX - x, handleY - y);
    }
}
