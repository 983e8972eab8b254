/*
 * Sticker item that shows a bitmap inside a frame inset by half a handle on each side, and that
 * can be dragged and tapped. It is built either from explicit pixel bounds or from saved
 * ElementData scaled to the current canvas. Both paths go through setup, which records the
 * geometry and wires the touch handler. toString writes position, size and rotation under keys
 * that match the ElementData fields the second constructor reads.
 */
package com.obronor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class StickerView2 extends StickerView
{

	public StickerView2(Context context, float x, float y, float width, float height, Bitmap stickerBitmap)
	{
		super(context);
		this.setup(context, x, y, width, height, stickerBitmap);
	}

	public StickerView2(Context context, ElementData data, float scaleX, float scaleY)
	{
		super(context);

		setWillNotDraw(false);
		this.viewId = data.id;
		// the position is scaled on each axis, the size by the smaller scale
		float scale = Math.min(scaleX, scaleY);
		float imgWidth = data.width;
		float imgHeight = data.height;
		// Worked case: x 10, y 20, size 100 by 50, scaleX 2, scaleY 3. This gives scale 2, centre
		// (120, 135), size 200 by 100, and top-left (20, 85).
		float px = ((data.x + imgWidth / 2) * scaleX);
		float py = ((data.y + imgHeight / 2) * scaleY);

		viewWidth = imgWidth * scale;
		viewHeight = imgHeight * scale;

		float x = px - viewWidth / 2;
		float y = py - viewHeight / 2;

		setup(context, x, y, viewWidth, viewHeight, data.frameBitmap);
		// Rotation is applied after setup has laid out the frame. data.arg carries the same value
		// that toString writes as arg.
		applyRotation(data.arg);

		this.relayout();

	}

	public void setup(Context context, float x, float y, float width, float height, Bitmap stickerBitmap)
	{
		this.viewWidth = width;
		this.viewHeight = height;
		this.positionX = x;
		this.positionY = y;
		this.centerX = positionX + viewWidth / 2;
		this.centerY = positionY + viewHeight / 2;
		this.bitmap = stickerBitmap;

		imageView = new ImageView(context);
		// The image is inset by handleSize / 2 on every side. For example, a 200 px frame with a
		// 40 px handle gives a 160 px image at offset 20.
		positionView(imageView, handleSize / 2, handleSize / 2, width - handleSize, height - handleSize);
		imageView.setImageBitmap(stickerBitmap);
		imageView.setOnTouchListener(new OnTouchListener()
		{

			float x = 0;
			float y = 0;

			float sx = 0;
			float sy = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Raw screen coordinates are used so the reference point does not shift as the
				// view itself moves.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					x = event.getRawX();
					y = event.getRawY();

					sx = x;
					sy = y;

				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					float dx = event.getRawX() - x;
					float dy = event.getRawY() - y;

					if (dx != 0 || dy != 0)
					{

						moveBy(dx, dy);

						// The reference point advances after each move, so moveBy receives only
						// the step since the last event. A down at 100 followed by moves to 105
						// and then 108 gives steps of 5 and 3.
						x = event.getRawX();
						y = event.getRawY();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// a tap without movement selects the sticker
					if (distance(sx, sy, event.getRawX(), event.getRawY()) < 3)
					{
						select();
					}
				}
				// Every event is consumed, which keeps the down, move and up events of a gesture
				// coming to this listener.
				return true;
			}
		});

		this.addView(imageView);

		this.positionFrame(this, positionX, positionY, viewWidth, viewHeight);
	}

	@Override
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer("");
		s.append("{");

		s.append("\"type\":").append("1");

		s.append(",\"id\":").append(viewId);
		// x and y are the top-left corner, truncated to int. The ElementData constructor reads
		// them the same way, so at scale 1 the item rebuilds at the same place, apart from that
		// truncation.
		s.append(",\"x\":").append((int) positionX);
		s.append(",\"y\":").append((int) positionY);
		s.append(",\"width\":").append((int) viewWidth);
		s.append(",\"height\":").append((int) viewHeight);
		s.append(",\"arg\":").append((int) rotation);

		s.append("}");
		return s.toString();
	}
}
