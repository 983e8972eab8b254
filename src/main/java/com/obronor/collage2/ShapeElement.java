/*
 * Draws a plain shape across the inherited width and height before the CropView drawing: a
 * rectangle for shapeType 0, a circle for 1, and nothing for other values. toString serialises it
 * as JSON with type 1.
 */
package com.obronor.collage2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ShapeElement extends CropView{
	
	Paint paint;
	int shapeType;
	
	@Override
	protected void onDraw(Canvas canvas) {
		switch (shapeType) {
		case 0:
			RectF rc = new RectF();
			rc.set(0, 0, width, height);
			canvas.drawRect(rc, paint);
			break;
		case 1:
			// The radius is half the shorter side: 200×120 gives centre (100, 60) and radius 60.
			canvas.drawCircle(width/2, height/2,
					Math.min(width/2, height/2), paint);
			break;
		default:
			break;
		}
		super.onDraw(canvas);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("{");
		sb.append("\"type\":").append("1");
		sb.append(",\"id\":").append(viewId);
		sb.append(",\"x\":").append((int)posX);
		sb.append(",\"y\":").append((int)posY);
		sb.append(",\"width\":").append((int)width);
		sb.append(",\"height\":").append((int)height);
		sb.append(",\"arg\":").append((int)rotation);
		sb.append("}");
		return sb.toString();
	}

	protected ShapeElement() {
		super(null);
	}
	
}
