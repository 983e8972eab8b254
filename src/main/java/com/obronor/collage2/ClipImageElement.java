/*
 * Shows one collage cell. A child ZoomImageView holds the picture, while the cell itself paints a
 * fill, a border and an optional highlight, clipped either to a polygon outline or to its own
 * rectangle. The image setters create the zoom view on first use, hand it the new bitmap and
 * recycle the bitmaps they replace. The element owns the bitmaps it holds, and onReset frees them.
 * An outline set through setPathPoints or setPath also yields a Region that containsPoint uses for
 * hit tests. When the parent is a CollageView, its innerCollage and dragEnabled fields decide the
 * fill colour.
 */
package com.obronor.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obronor.lib.listener.TouchListener;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.widget.ZoomImageView;

import java.util.List;

public class ClipImageElement extends CropView {

	/**
	 * Cell outline in local coordinates; when null, drawShape paints the view's full rectangle
	 * instead.
	 */
	Path clipPath;
	/**
	 * Overlay set by setMaskBitmap; the image setters and onReset recycle it.
	 */
	Bitmap previousBitmap;
	/**
	 * When above 1 and the parent CollageView is not in drag mode, drawShape also strokes rounded
	 * rectangles with radii 1 to cornerCount-1; 0 and 1 draw none.
	 */
	public int cornerCount = 0;
	TouchListener touchListener;
	/**
	 * Border width in pixels; drawShape applies it on every draw, so setStrokeWidth takes effect
	 * at the next redraw without rebuilding the paints.
	 */
	int strokeWidth;
	public int strokeColor = Color.WHITE;
	/**
	 * Fill used for a cell holding an image, or in drag mode; setBackgroundColor stores into this
	 * field.
	 */
	public int fillColor = Color.DKGRAY;
	/**
	 * Cell size given at construction; the image setters fit bitmaps to it.
	 */
	int viewWidth;
	int viewHeight;

	boolean highlighted = false;
	/**
	 * When true, a path cell whose parent is not a CollageView gets no fill.
	 */
	boolean noBackground = false;
	ZoomImageView zoomView;
	/**
	 * Pixel region matching clipPath, rebuilt each time the path is set and used only for hit
	 * testing.
	 */
	Region clipRegion = null;
	Paint strokePaint = null;
	Paint highlightPaint = null;
	Paint fillPaint = null;

	public int tag2;

	public ClipImageElement(Context context, int strokeWidth, int width,
			int height) {
		super(context);
		// initPaints runs before strokeWidth is assigned, so the stroke paint starts at width 0;
		// drawShape sets the width before every stroke.
		initPaints();
		this.strokeWidth = strokeWidth;
		viewWidth = width;
		viewHeight = height;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap getPreviousBitmap() {
		return previousBitmap;
	}

	@Override
	public void onReset() {
		try {
			if (bitmap != null)
				bitmap.recycle();
			if (previousBitmap != null)
				previousBitmap.recycle();
			if (zoomView != null) {
				BitmapDrawable bmpDrawable = (BitmapDrawable) zoomView
						.getDrawable();
				if (bmpDrawable != null)
					bmpDrawable.getBitmap().recycle();
			}
		} catch (Exception ex) {
		}
	}

	public void setListener(TouchListener listener) {
		touchListener = listener;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		invalidate();
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	private void bindTouchListener() {
		if (zoomView != null) {
			// The wrapper reads touchListener at event time, so a listener set after binding still
			// receives events; every callback returns true to consume the event.
			zoomView.setListener(new TouchListener() {
				@Override
				public boolean onTouchDown(View v, MotionEvent event) {
					// A call with both arguments null is forwarded with this element as the view,
					// and here touchListener is not null-checked.
					if (v == null && event == null) {
						touchListener.onTouchDown(ClipImageElement.this, event);
					} else if (touchListener != null) {
						touchListener.onTouchDown(v, event);
					}
					return true;
				}

				@Override
				public boolean onTouchUp(View v, MotionEvent event) {
					if (touchListener != null) {
						touchListener.onTouchUp(v, event);
					}
					return true;
				}

				@Override
				public boolean onTouchMove(View v, MotionEvent event) {
					if (touchListener != null) {
						touchListener.onTouchMove(v, event);
					}
					return true;
				}
			});
		}
	}

	/**
	 * Refits only when the held bitmap is narrower or shorter than the cell, e.g. 300×500 in a
	 * 400×400 cell. zoomView must already exist, and any image setter creates it.
	 */
	public void rescaleImage() {
		if (bitmap != null
				&& (bitmap.getWidth() < getViewWidth() || bitmap
						.getHeight() < getViewHeight())) {
			zoomView.fitToBounds(bitmap, viewWidth, viewHeight);
		}
	}

	/**
	 * The bitmap currently in the zoom view is recycled before the new one is fitted. After that
	 * the held bitmap and the overlay are recycled, and the new image becomes the held one.
	 */
	public void setBitmap(Bitmap image) {
		if (image != null
				&& (image.getWidth() < getViewWidth() || image
						.getHeight() < getViewHeight())) {
			// An image smaller than the cell in either dimension, e.g. 200×600 in a 400×400 cell,
			// goes through CommonUtils.scaleBitmap with this element.
			image = CommonUtils.scaleBitmap(image, this);
		}
		if (zoomView == null) {
			// The first call builds the zoom view, adds it as a child and wires its touches; later
			// calls reuse it.
			zoomView = new ZoomImageView(getContext());
			addView(zoomView);
			zoomView.fitToBounds(image, viewWidth, viewHeight);
			bindTouchListener();
		} else {
			try {
				if (zoomView != null) {
					BitmapDrawable bmpDrawable = (BitmapDrawable) zoomView
							.getDrawable();
					if (bmpDrawable != null)
						bmpDrawable.getBitmap().recycle();
				}
			} catch (Exception ex) {
			}
			zoomView.fitToBounds(image, viewWidth, viewHeight);
		}
		try {
			if (bitmap != null)
				bitmap.recycle();
		} catch (Exception e) {
		}
		try {
			if (previousBitmap != null)
				previousBitmap.recycle();
		} catch (Exception e) {
		}
		bitmap = image;
		System.gc();
	}

	/**
	 * Same flow as setBitmap, except that only the overlay is recycled; the old held bitmap and
	 * the zoom view's old drawable are left alone.
	 */
	public void setBitmapOrBlank(Bitmap image) {
		if (image != null
				&& (image.getWidth() < getViewWidth() || image
						.getHeight() < getViewHeight())) {
			image = CommonUtils.scaleBitmap(image, this);
		}
		// show a blank bitmap when the image is null
		Bitmap shown = image;
		// With a null image an ALPHA_8 bitmap of the cell size is shown instead, but the held
		// bitmap still becomes null.
		if (shown == null)
			shown = Bitmap.createBitmap(viewWidth, viewHeight,
					Config.ALPHA_8);
		if (zoomView == null) {
			zoomView = new ZoomImageView(getContext());
			addView(zoomView);
			zoomView.fitToBounds(shown, viewWidth, viewHeight);
			bindTouchListener();
		} else {
			zoomView.fitToBounds(shown, viewWidth, viewHeight);
		}
		if (previousBitmap != null) {
			previousBitmap.recycle();
		}
		bitmap = image;
		System.gc();
	}

	/**
	 * Shows the image without holding it. Because bitmap ends null, getBitmap returns null and
	 * drawShape treats the cell as empty when it picks the fill.
	 */
	public void setImageOnly(Bitmap image) {
		if (zoomView == null) {
			zoomView = new ZoomImageView(getContext());
			addView(zoomView);
			zoomView.fitToBounds(image, viewWidth, viewHeight);
			bindTouchListener();
		} else {
			zoomView.fitToBounds(image, viewWidth, viewHeight);
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (previousBitmap != null) {
			previousBitmap.recycle();
		}
		System.gc();
		bitmap = null;
	}

	/**
	 * Puts the overlay straight into the zoom view without fitting it to the cell, then keeps it
	 * as previousBitmap once the old one is recycled.
	 */
	public void setMaskBitmap(Bitmap overlay) {
		if (zoomView == null) {
			zoomView = new ZoomImageView(getContext());
			zoomView.setImageBitmap(overlay);
			addView(zoomView);
			bindTouchListener();
		} else {
			zoomView.setImageBitmap(overlay);
		}
		if (previousBitmap != null) {
			previousBitmap.recycle();
		}
		System.gc();
		previousBitmap = overlay;
	}

	public void setStrokeWidth(int w) {
		strokeWidth = w;
	}

	public void setCornerCount(int cornerCount) {
		this.cornerCount = cornerCount;
		invalidate();
	}

	/**
	 * initPaints builds fresh paints, so a shader set by setTileBitmap is dropped.
	 */
	public void setStrokeColor(int color) {
		strokeColor = color;
		initPaints();
	}

	/**
	 * Only stores the colour for drawShape; the view's own background is not changed and nothing
	 * is invalidated.
	 */
	@Override
	public void setBackgroundColor(int color) {
		fillColor = color;
	}

	/**
	 * Builds a closed polygon by joining the points in order and back to the first. The region's
	 * clip is the path bounds truncated to ints: bounds 10.6 to 99.6 give a clip of 10 to 99. An
	 * empty list gives an empty path and an empty region. Unlike setPath, this method does not
	 * invalidate.
	 */
	public void setPathPoints(List<Point> points) {
		clipPath = new Path();
		for (int i = 0; i < points.size(); i++) {
			if (i == 0)
				clipPath.moveTo(points.get(i).x, points.get(i).y);
			else
				clipPath.lineTo(points.get(i).x, points.get(i).y);
		}
		if (points.size() > 0)
			clipPath.lineTo(points.get(0).x, points.get(0).y);
		RectF bounds = new RectF();
		clipPath.computeBounds(bounds, true);
		clipRegion = new Region();
		clipRegion.setPath(clipPath, new Region((int) bounds.left,
				(int) bounds.top, (int) bounds.right, (int) bounds.bottom));
	}

	/**
	 * Keeps the caller's path object; clipRegion is computed once here and does not follow later
	 * edits to that object.
	 */
	public void setPath(Path path) {
		clipPath = path;
		invalidate();
		RectF bounds = new RectF();
		clipPath.computeBounds(bounds, true);
		clipRegion = new Region();
		clipRegion.setPath(clipPath, new Region((int) bounds.left,
				(int) bounds.top, (int) bounds.right, (int) bounds.bottom));
	}

	@Override
	public boolean containsPoint(float x, float y) {
		boolean found = false;
		if (clipRegion != null) {
			found = clipRegion.contains((int) x, (int) y);
		} else {
			if (clipPath != null || !(x < 0 || y < 0 || x > getWidth()
					|| y > getHeight())) {
				found = true;
			}
		}
		return found;
	}

	/**
	 * Subtracts the FrameLayout margins: (100, 50) with margins (40, 20) gives (60, 30). Layout
	 * params of another type throw a ClassCastException.
	 */
	public Point toLocalPoint(Point point) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		return new Point(point.x - lp.leftMargin, point.y
				- lp.topMargin);
	}

	/**
	 * The inverse of toLocalPoint: adds the margins back.
	 */
	public Point toParentPoint(int tx, int ty) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		return new Point(lp.leftMargin + tx, lp.topMargin + ty);
	}

	/**
	 * drawShape overwrites fillPaint's style and colour before each use. highlightPaint ends as a
	 * red fill at alpha 50, because its last setStyle call wins.
	 */
	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setColor(strokeColor);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeJoin(Join.ROUND);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeWidth(strokeWidth);
		fillPaint = new Paint();
		fillPaint.setColor(fillColor);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.STROKE);
		fillPaint.setStrokeJoin(Join.ROUND);
		fillPaint.setStrokeCap(Cap.ROUND);
		highlightPaint = new Paint();
		highlightPaint.setColor(Color.RED);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStyle(Style.STROKE);
		highlightPaint.setStrokeJoin(Join.ROUND);
		highlightPaint.setStrokeCap(Cap.ROUND);
		highlightPaint.setAlpha(50);
		highlightPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * The repeating shader supplies the stroke's colours until initPaints rebuilds the paint.
	 */
	public void setTileBitmap(Bitmap bmp) {
		BitmapShader bmpShader = new BitmapShader(bmp, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setShader(bmpShader);
		invalidate();
	}

	/**
	 * Fill choice: an empty, selected cell gets GRAY. Any other cell gets DKGRAY when the parent
	 * CollageView has an innerCollage and drag is off, and fillColor when drag is on. A
	 * CollageView parent with no innerCollage and drag off gives no fill. A path cell outside a
	 * CollageView is filled unless noBackground is set.
	 */
	public void drawShape(Canvas canvas) {
		if (clipPath != null) {
			strokePaint.setStrokeWidth(strokeWidth);
			// Clipping comes first, so every later draw, the stroke included, stays inside the
			// outline, and only the inner half of each stroke's width shows.
			canvas.clipPath(clipPath);
			if (bitmap == null && isSelected()) {
				if (getParent() instanceof CollageView) {
					CollageView cv = (CollageView) getParent();
					if (cv.innerCollage != null && !cv.dragEnabled) {
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(Color.GRAY);
						canvas.drawPath(clipPath, fillPaint);
					}
				} else if (!noBackground) {
					fillPaint.setStyle(Style.FILL);
					fillPaint.setColor(Color.GRAY);
					canvas.drawPath(clipPath, fillPaint);
				}
			} else {
				if (getParent() instanceof CollageView) {
					CollageView cv = (CollageView) getParent();
					if (cv.innerCollage != null && !cv.dragEnabled) {
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(Color.DKGRAY);
						canvas.drawPath(clipPath, fillPaint);
					}else if(cv.dragEnabled){
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(fillColor);
						canvas.drawPath(clipPath, fillPaint);
					}
				} else if (!noBackground) {
					fillPaint.setStyle(Style.FILL);
					fillPaint.setColor(fillColor);
					canvas.drawPath(clipPath, fillPaint);
				}
			}
			if (strokeWidth > 0) {
				strokePaint.setStrokeWidth(strokeWidth);
				// Integer division: a width of 5 gives a miter limit of 2.
				strokePaint.setStrokeMiter(strokeWidth / 2);
				canvas.drawPath(clipPath, strokePaint);
				// Doubled so that the visible half of a clipped edge line equals strokeWidth.
				strokePaint.setStrokeWidth(strokeWidth * 2);
				float w = getWidth();
				float h = getHeight();
				// thicken the edges that lie on the parent's border
				if (getLeft() == 0)
					canvas.drawLine(0, 0, 0, h, strokePaint);
				if (getTop() == 0)
					canvas.drawLine(0, 0, w, 0, strokePaint);
				// Matches only when the cell reaches the parent's right edge exactly, e.g. left
				// 300 plus width 420 in a 720-wide parent.
				if (getLeft() + w == ((View) this.getParent()).getWidth())
					canvas.drawLine(w, 0, w, h, strokePaint);
				if (getTop() + h == ((View) this.getParent()).getHeight())
					canvas.drawLine(0, h, w, h, strokePaint);
			}

			if (highlighted) {
				canvas.drawPath(clipPath, highlightPaint);
			}
		} else {
			float w = getWidth();
			float h = getHeight();
			RectF rc = new RectF();
			rc.set(0, 0, w, h);

			if (bitmap == null && isSelected()) {
				if (getParent() instanceof CollageView) {
					CollageView cv = (CollageView) getParent();
					if (cv.innerCollage != null && !cv.dragEnabled) {
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(Color.GRAY);
						canvas.drawRect(rc, fillPaint);
					}
				}
			} else {
				if (getParent() instanceof CollageView) {
					CollageView cv = (CollageView) getParent();
					if (cv.innerCollage != null && !cv.dragEnabled) {
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(Color.DKGRAY);
						canvas.drawRect(rc, fillPaint);
					}else if(cv.dragEnabled){
						fillPaint.setStyle(Style.FILL);
						fillPaint.setColor(fillColor);
						canvas.drawRect(rc, fillPaint);
					}
				}
			}
			if (strokeWidth > 0) {
				strokePaint.setStrokeWidth(strokeWidth * 2);
				canvas.drawRect(rc, strokePaint);
				if (getParent() instanceof CollageView && !((CollageView)getParent()).dragEnabled) {
					// With cornerCount 4 this draws rounded rectangles with radii 1, 2 and 3 over
					// the plain border.
					for (int i = 1; i < cornerCount; i++)
						canvas.drawRoundRect(rc, i, i, strokePaint);
				}
			}
			if (highlighted) {
				// Inset by strokeWidth so the tint sits inside the border: a 200×100 view with
				// width 4 is tinted from (4, 4) to (196, 96).
				rc.set(strokeWidth, strokeWidth, w - strokeWidth, h
						- strokeWidth);
				canvas.drawRect(rc, highlightPaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawShape(canvas);
	}
}
