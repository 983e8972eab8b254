/*
 * Draws a cell's fill and border in onDraw, either along the outline path or over the whole view
 * rectangle. The fill colour depends on whether the cell is the current selection, whether
 * background is set, the dimmed flag, and the owner and expanded fields of a GroupLayout parent.
 * setBackgroundColor only stores the colour these fills use.
 */
package com.obronor.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class OutlinedLayout extends SelectableLayout {
	boolean dimmed;
	public int color;
	int strokeWidth;
	public int radius;

	Path outline;
	boolean hasInnerBorder;
	Bitmap background;
	Paint fillPaint = new Paint();
	Paint strokePaint;
	Paint innerPaint;
	
	public OutlinedLayout(Context context) {
		super(context);
	}

	@Override
	public void setBackgroundColor(int c){
		// The colour is kept only for drawContent and is not passed to View's own background, so
		// it shows at the next draw.
		color = c;
	}
	public void drawContent(Canvas canvas) {
		
		if (outline != null){
			// strokePaint is used here without a null check, so it must be assigned before any
			// draw that has an outline.
			strokePaint.setStrokeWidth(strokeWidth);
			// Clipping to the path keeps the fill, the stroke and the edge lines below inside the
			// outline shape.
			canvas.clipPath(outline);
			// Unselected cells, and cells with a background bitmap, get their colour. In a group
			// with an owner that is not expanded they get dark gray instead. A dimmed cell outside
			// a group, or a grouped cell with no owner that is not expanded, gets no fill.
			if (background != null || !isCurrentSelection()){
				if (getParent() instanceof GroupLayout){
					GroupLayout group = (GroupLayout) getParent();
					if (group.owner != null && !group.expanded){
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(Color.DKGRAY);
						canvas.drawPath(outline, fillPaint);
					}
					else if (group.expanded){
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(color);
						canvas.drawPath(outline, fillPaint);
					}
				}
				else if (!dimmed){
					fillPaint.setStyle(Style.FILL);
					fillPaint.setColor(color);
					canvas.drawPath(outline, fillPaint);
				}
			}
			else{
				// The selected cell without a background is gray, except when it is dimmed, or
				// when it is grouped and the group lacks an owner or is expanded.
				if (getParent() instanceof GroupLayout){
					GroupLayout group = (GroupLayout) getParent();
					if (group.owner != null && !group.expanded){
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(Color.GRAY);
						canvas.drawPath(outline, fillPaint);
					}
				}
				else if (!dimmed){
					fillPaint.setStyle(Style.FILL);
					fillPaint.setColor(Color.GRAY);
					canvas.drawPath(outline, fillPaint);
				}
			}

			if (strokeWidth > 0){
				strokePaint.setStrokeWidth(strokeWidth);
				// Integer division sets the miter limit, so a strokeWidth of 3 gives 1.
				strokePaint.setStrokeMiter(strokeWidth/2);
				
				canvas.drawPath(outline, strokePaint);
				// Edge lines are centred on the view's border, so with strokeWidth 4 an 8-pixel
				// line leaves 4 pixels inside the view.
				strokePaint.setStrokeWidth(strokeWidth*2);
				int width = getWidth();
				int height = getHeight();
				// thicker lines along edges that touch the parent's border
				if (getLeft() == 0) canvas.drawLine(0, 0, 0, height, strokePaint);
				if (getTop() == 0) canvas.drawLine(0, 0, width, 0, strokePaint);
				
				// The right and bottom edges count as touching only when this view ends exactly at
				// the parent's width or height.
				if ((getLeft() + width) == ((View)getParent()).getWidth()) canvas.drawLine(width, 0, width, height, strokePaint);
				if ((getTop() + height) == ((View)getParent()).getHeight()) canvas.drawLine(0, height, width, height, strokePaint);
			}
			if (hasInnerBorder){
				canvas.drawPath(outline, innerPaint);
			}
		}
		
		else{
			// With no outline, the whole view rectangle takes the same colour rules as above.
			int width = getWidth();
			int height = getHeight();
			RectF r = new RectF();
			r.set(0, 0, width, height);
			if (background != null || !isCurrentSelection()){
				if (getParent() instanceof GroupLayout){
					GroupLayout group = (GroupLayout) getParent();
					if (group.owner != null && !group.expanded){
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(Color.DKGRAY);
						canvas.drawRect(r, fillPaint);
					}
					else if (group.expanded){
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(color);
						canvas.drawRect(r, fillPaint);
					}
				}
				else if (!dimmed){
					fillPaint.setStyle(Style.FILL);
					fillPaint.setColor(color);
					canvas.drawRect(r, fillPaint);
				}
			}
			else{
				if (getParent() instanceof GroupLayout){
					GroupLayout group = (GroupLayout) getParent();
					if (group.owner != null && !group.expanded){
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(Color.GRAY);
						canvas.drawRect(r, fillPaint);
					}
				}
				else if (!dimmed){
					fillPaint.setStyle(Style.FILL);
					fillPaint.setColor(Color.GRAY);
					canvas.drawRect(r, fillPaint);
				}
			}
			
			if (strokeWidth > 0){
				// The doubled stroke is centred on the rectangle's edge, so about strokeWidth
				// pixels of it fall inside the rectangle.
				strokePaint.setStrokeWidth(strokeWidth*2);
				canvas.drawRect(r, strokePaint);
				
				if (getParent() instanceof GroupLayout && !((GroupLayout)getParent()).expanded){
					// Rounded corners with radii 1 up to radius-1 are stroked over the square
					// ones, so radius 4 draws radii 1, 2 and 3, and a radius of 1 or less draws
					// none.
					for (int i = 1; i<radius; i++){
						canvas.drawRoundRect(r, i, i, strokePaint);
					}
				}
				if (hasInnerBorder){
					// The inner border is inset by strokeWidth on every side. In this branch it is
					// drawn only when strokeWidth is greater than 0.
					r.set(strokeWidth, strokeWidth, width-strokeWidth, height-strokeWidth);
					canvas.drawRect(r, innerPaint);
				}
			}
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// View.draw calls onDraw before dispatchDraw, so this fill and border lie beneath the
		// child views.
		super.onDraw(canvas);
		drawContent(canvas);
	}
}
