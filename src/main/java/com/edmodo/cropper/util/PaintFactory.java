package com.edmodo.cropper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Builds the Paints the crop overlay draws with.
 */
public class PaintFactory {

    // Public Methods //////////////////////////////////////////////////////////

    /**
     * Translucent white fill for the band between the edges and the circle
     * handles.
     */
    public static Paint newFillPaint() {
        // Anti-aliasing smooths the curved outlines of the circle handles.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The top byte 0x66 is alpha 102 of 255, about 40% opaque white.
        paint.setColor(0x66FFFFFF);
        return paint;
    }

    /**
     * Dark grey 2dp stroke for the handle line and the marks in the handles.
     */
    public static Paint newHandlePaint(Context context) {
        return newStrokePaint(context, Color.DKGRAY, 2);
    }

    /**
     * White 1dp stroke for the top and bottom guidelines.
     */
    public static Paint newGuidelinePaint(Context context) {
        return newStrokePaint(context, Color.WHITE, 1);
    }

    // Private Methods /////////////////////////////////////////////////////////

    private static Paint newStrokePaint(Context context, int color, float widthDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // Widths are given in dp and converted here, so 2dp draws 4px wide at density 2.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.getResources().getDisplayMetrics()));
        return paint;
    }
}
