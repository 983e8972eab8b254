/*
 * Draws a plain shape in a sticker view: a rectangle filling the box for shapeType 0, or the
 * largest centred circle for shapeType 1. toString writes its placement as JSON with type 1.
 */
package com.obronor.collage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ShapeElement extends StickerView {
    Paint paint;
    int shapeType;

    @Override
    protected void onDraw(Canvas canvas) {

        switch (shapeType) {
            case 0:
                RectF rc = new RectF();
                rc.set(0, 0, viewWidth, viewHeight);
                canvas.drawRect(rc, paint);
                break;
            case 1:
                // The radius is half the shorter side. Example: a 200 by 100 box gives a circle
                // centred at (100, 50) with radius 50.
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, Math.min(viewWidth / 2, viewHeight / 2), paint);
                break;

            default:
                break;
        }

        // The base drawing comes last, so it lands over the shape.
        super.onDraw(canvas);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("");
        sb.append("{");
        sb.append("\"type\":").append(1);
        sb.append(",\"id\":").append(viewId);
        sb.append(",\"x\":").append((int) positionX);
        sb.append(",\"y\":").append((int) positionY);
        sb.append(",\"width\":").append((int) viewWidth);
        sb.append(",\"height\":").append((int) viewHeight);
        // The rotation is truncated to an int and stored under arg.
        sb.append(",\"arg\":").append((int) rotation);
        sb.append("}");

        return sb.toString();
    }

    protected ShapeElement() {
        super(null);
    }
}
