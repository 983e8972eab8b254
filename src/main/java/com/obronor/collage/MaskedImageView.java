/*
 * Shows an image inside one cell of a collage. The picture lives in a child ZoomImageView, and
 * this view draws the cell's fill, border and red highlight. The bitmap setters create that child
 * on first use, fit the picture to targetWidth by targetHeight, and recycle the bitmaps they
 * replace, so this view owns bitmap and overlayBitmap. setPolygon or setPath builds a Region that
 * containsPoint uses for hit tests. drawShape, run from onDraw, picks fill colours from the image
 * state, the selection, and the childOverlay and outlineOnly flags of a CollageLayout2 parent.
 */
package com.obronor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obronor.lib.listener.TouchListener;
import com.obronor.lib.utils.CommonUtils;
import com.obronor.lib.widget.ZoomImageView;

import java.util.List;

public class MaskedImageView extends StickerView {
    /**
     * Outline of the cell in view coordinates. When null, drawShape treats the whole view
     * rectangle as the cell.
     */
    Path path;
    /**
     * Pixel region of path, built by setPolygon and setPath. While it is null, containsPoint falls
     * back to the view bounds.
     */
    Region clipRegion = null;
    /**
     * Border width in pixels. A value of 0 or less turns off all border drawing in drawShape.
     */
    int strokeWidth;
    public int strokeColor = Color.WHITE;
    public int fillColor = Color.DKGRAY;
    /**
     * When true, drawShape paints a translucent red layer over the cell.
     */
    boolean highlighted = false;
    /**
     * Read only when the parent is not a CollageLayout2. Then true suppresses the gray or
     * fillColor fill.
     */
    boolean transparent = false;
    public int paddingValue;
    /**
     * Number of round-corner passes for the rectangle border. Values below 2 draw none.
     */
    public int roundSteps = 0;
    // Set to -1 on outline-only thumbnails.
    int shaderMode;

    /**
     * Minimum size for the shown image. A bitmap narrower or shorter than this goes through
     * CommonUtils.scaleBitmap first, and the child fits each image to this box.
     */
    int targetWidth;
    int targetHeight;

    Paint strokePaint = null;
    Paint highlightPaint = null;
    /**
     * Fill paint. drawShape resets its style and colour each time it uses it.
     */
    Paint fillPaint2 = null;

    /**
     * Child that displays and zooms the picture. The first bitmap setter creates it.
     */
    ZoomImageView zoomView;
    Bitmap overlayBitmap;

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    /**
     * Recycles the stored image, the overlay and the bitmap behind the child's drawable. Any
     * exception is swallowed, for example a cast failure when the drawable is not a
     * BitmapDrawable, so recycling never aborts the caller.
     */
    @Override
    public void recycleBitmaps() {
        try {
            if (bitmap != null)
                bitmap.recycle();
            if (overlayBitmap != null)
                overlayBitmap.recycle();
            if (zoomView != null) {
                Drawable dr = zoomView.getDrawable();
                if (dr != null)
                    ((BitmapDrawable) dr).getBitmap().recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the touch events that the zoom child forwards through bindTouchListener.
     */
    TouchListener touchListener;

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setHighlighted2(boolean hl) {
        highlighted = hl;
        invalidate();
    }

    public boolean isHighlighted() {
        return highlighted;
    }
    /**
     * Forwards the zoom child's down, move and up events to touchListener. Each handler returns
     * true, so the child keeps the gesture even when no listener is set.
     */
    private void bindTouchListener() {
        if (zoomView != null) {
            zoomView.setListener(new TouchListener() {

                @Override
                public boolean onTouchDown(View v, MotionEvent event) {
                    // A null view and event mean the touch came from code, so the call is
                    // passed on with this view.
                    if(v == null && event == null){
                        if (touchListener != null)
                            touchListener.onTouchDown(MaskedImageView.this, event);
                    }else{
                        if (touchListener != null)
                            touchListener.onTouchDown(v, event);
                    }
                    return true;
                }

                @Override
                public boolean onTouchUp(View v, MotionEvent event) {
                    if (touchListener != null)
                        touchListener.onTouchUp(v, event);
                    return true;
                }

                @Override
                public boolean onTouchMove(View v, MotionEvent event) {
                    if (touchListener != null)
                        touchListener.onTouchMove(v, event);

                    return true;
                }

            });
        }
    }
    /**
     * Refits the stored image only when it is smaller than the target in either dimension.
     * zoomView must already exist, because it is used without a null check.
     */
    public void rescaleImage(){
        if(bitmap != null && (bitmap.getWidth() < getTargetWidth() || bitmap.getHeight() < getTargetHeight())){
            zoomView.fitToBounds(bitmap, targetWidth, targetHeight);
        }
    }
    /**
     * Replaces the image. Example: with a target of 400 by 300 and a 500 by 200 bitmap, the height
     * 200 is below 300, so the scaled copy is shown and stored.
     */
    public void setBitmap(Bitmap bitmap_) {
        Bitmap bitmap = bitmap_;
        if(bitmap_ != null && (bitmap_.getWidth() < getTargetWidth() || bitmap_.getHeight() < getTargetHeight())){
            bitmap = CommonUtils.scaleBitmap(bitmap_, this);
        }
        if (zoomView == null) {
            zoomView = new ZoomImageView(getContext());
            addView(zoomView);
            zoomView.fitToBounds(bitmap, targetWidth, targetHeight);
            bindTouchListener();
        } else {
            try {
                if (zoomView != null) {
                    // Recycles the child's previous bitmap unless it is the very object about to
                    // be shown. Errors are ignored.
                    Drawable dr = zoomView.getDrawable();
                    if (dr != null && ((BitmapDrawable) dr).getBitmap() != bitmap)
                        ((BitmapDrawable) dr).getBitmap().recycle();
                }
            } catch (Exception e) {
            }
            zoomView.fitToBounds(bitmap, targetWidth, targetHeight);
        }
        try {
            // Recycles the old stored bitmap unless it is the new one, so setting the same bitmap
            // again keeps it alive.
            if (this.bitmap != null && this.bitmap != bitmap)
                this.bitmap.recycle();
        } catch (Exception e) {
        }
        try {
            if (overlayBitmap != null)
                overlayBitmap.recycle();
        } catch (Exception e) {
        }
        this.bitmap = bitmap;
        // Asks the VM to collect the released bitmaps now.
        System.gc();
    }

    /**
     * Works like setBitmap, but a null image shows a blank ALPHA_8 bitmap of the view's current
     * size while bitmap stays null. The view must already have a non-zero size, because
     * Bitmap.createBitmap rejects zero dimensions. Unlike setBitmap, it recycles neither the old
     * stored bitmap nor the child's previous one.
     */
    public void setBitmapOrBlank(Bitmap bitmap_) {
        Bitmap bitmap = bitmap_;
        if(bitmap_ != null && (bitmap_.getWidth() < getTargetWidth() || bitmap_.getHeight() < getTargetHeight())){
            bitmap = CommonUtils.scaleBitmap(bitmap_, this);
        }
        // a blank bitmap is shown when there is no image, but not stored
        Bitmap shown = bitmap;
        if(shown == null){
            shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
        }
        if (zoomView == null) {
            zoomView = new ZoomImageView(getContext());
            addView(zoomView);
            zoomView.fitToBounds(shown, targetWidth, targetHeight);
            bindTouchListener();
        } else {
            zoomView.fitToBounds(shown, targetWidth, targetHeight);
        }
        if (overlayBitmap != null)
            overlayBitmap.recycle();
        this.bitmap = bitmap;
        System.gc();
    }

    /**
     * Shows the given bitmap in the child but stores null, so drawShape treats the cell as empty.
     * The old stored image and the overlay are recycled.
     */
    public void clearBitmap(Bitmap bitmap) {
        if (zoomView == null) {
            zoomView = new ZoomImageView(getContext());
            addView(zoomView);
            zoomView.fitToBounds(bitmap, targetWidth, targetHeight);
            bindTouchListener();
        } else {
            zoomView.fitToBounds(bitmap, targetWidth, targetHeight);
        }

        if (this.bitmap != null)
            this.bitmap.recycle();
        if (overlayBitmap != null)
            overlayBitmap.recycle();

        System.gc();

        this.bitmap = null;
    }

    /**
     * Puts the bitmap straight into the child without fitting it to the target size. A child
     * created here gets no touch forwarding. A previous overlay is recycled unless it is the same
     * object.
     */
    public void setOverlayBitmap(Bitmap bitmap) {
        if (zoomView == null) {
            zoomView = new ZoomImageView(getContext());
            zoomView.setImageBitmap(bitmap);
            addView(zoomView);
        } else {
            zoomView.setImageBitmap(bitmap);
        }

        if (overlayBitmap != null && overlayBitmap != bitmap)
            overlayBitmap.recycle();

        System.gc();

        this.overlayBitmap = bitmap;
    }


    /**
     * Only stores the value. drawShape applies it to strokePaint on the next draw, and no redraw
     * is requested.
     */
    public void setStrokeWidth(int width){
        strokeWidth = width;
    }

    public void setRoundSteps(int n) {
        roundSteps = n;
        invalidate();
    }

    /**
     * Rebuilds all three paints. This drops any pattern set by setShaderBitmap and reloads the
     * fill paint from fillColor.
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
        initPaints();
    }

    /**
     * Overridden so the colour feeds drawShape's fill instead of the view background. super is not
     * called and no redraw is requested.
     */
    @Override
    public void setBackgroundColor(int color) {
        fillColor = color;
    }

    public MaskedImageView(Context context, int strokeWidth_,
                           int targetWidth_, int targetHeight_) {
        super(context);

        // Paints are built before strokeWidth is assigned, so strokePaint starts from the field
        // default. drawShape sets the real width on every draw.
        initPaints();

        strokeWidth = strokeWidth_;

        targetWidth = targetWidth_;
        targetHeight = targetHeight_;
    }

    /**
     * Builds a closed outline by joining the last point back to the first. An empty list gives an
     * empty path and an empty region. Unlike setPath, no redraw is requested.
     */
    public void setPolygon(List<Point> points) {
        path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        if (points.size() > 0) {
            path.lineTo(points.get(0).x, points.get(0).y);
        }

        RectF rc = new RectF();
        path.computeBounds(rc, true);
        clipRegion = new Region();
        // The region is limited to the path's bounds, truncated to ints.
        clipRegion.setPath(path, new Region((int) rc.left, (int) rc.top,
                (int) rc.right, (int) rc.bottom));
    }

    public void setPath(Path path) {
        this.path = path;
        invalidate();
        RectF rc = new RectF();
        this.path.computeBounds(rc, true);
        clipRegion = new Region();
        clipRegion.setPath(path, new Region((int) rc.left, (int) rc.top,
                (int) rc.right, (int) rc.bottom));
    }

    @Override
    public boolean containsPoint(float px, float py) {
        boolean rs = false;
        if (clipRegion != null) {
            rs = clipRegion.contains((int)px, (int)py);
        } else if (this.path != null || (px < 0 || py < 0 || px > getWidth() || py > getHeight()) == false) {
            rs = true;
        }

        return rs;
    }

    /**
     * Converts parent coordinates to this view's coordinates by subtracting its RelativeLayout
     * margins. Example: leftMargin 50 turns x = 120 into 70. The layout params must be
     * RelativeLayout.LayoutParams, or the cast fails.
     */
    public Point toLocalPoint(Point pt) {
        RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) getLayoutParams();
        return new Point(pt.x - sp.leftMargin, pt.y - sp.topMargin);
    }

    /**
     * Inverse of toLocalPoint: adds the margins back.
     */
    public Point toParentPoint(int x, int y) {
        RelativeLayout.LayoutParams sp = (RelativeLayout.LayoutParams) getLayoutParams();
        return new Point(sp.leftMargin + x, sp.topMargin + y);
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint2 = new Paint();
        fillPaint2.setColor(fillColor);
        fillPaint2.setAntiAlias(true);
        fillPaint2.setStyle(Paint.Style.STROKE);
        fillPaint2.setStrokeJoin(Paint.Join.ROUND);
        fillPaint2.setStrokeCap(Paint.Cap.ROUND);

        // Builds a translucent red overlay. Alpha 50 of 255 is set after the colour, and the final
        // style is FILL.
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.RED);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setAlpha(50);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Tiles the pattern in both directions across the border stroke. White keeps the paint opaque,
     * because with a shader only the colour's alpha still applies. A later setStrokeColor discards
     * the shader.
     */
    public void setShaderBitmap(Bitmap pattern) {
        BitmapShader patternBMPshader = new BitmapShader(pattern,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setShader(patternBMPshader);

        invalidate();
    }

    public void drawShape(Canvas canvas) {
        if (path != null) {

            strokePaint.setStrokeWidth(strokeWidth);
            // Clips every shape drawn below in this call to the cell outline.
            canvas.clipPath(path);

            // draw fill
            if ((bitmap == null) && (isCurrentlySelected() == true)) {
                if (getParent() instanceof CollageLayout2) {
                    CollageLayout2 parent = (CollageLayout2)getParent();
                    if ((parent.childOverlay != null) && (parent.outlineOnly == false)) {
                        fillPaint2.setStyle(Paint.Style.FILL);
                        fillPaint2.setColor(Color.GRAY);
                        canvas.drawPath(path, fillPaint2);
                    }
                } else if (transparent == false) {
                    fillPaint2.setStyle(Paint.Style.FILL);
                    fillPaint2.setColor(Color.GRAY);
                    canvas.drawPath(path, fillPaint2);
                }
            } else if (getParent() instanceof CollageLayout2) {
                CollageLayout2 parent = (CollageLayout2)getParent();
                if ((parent.childOverlay != null) && (parent.outlineOnly == false)) {
                    fillPaint2.setStyle(Paint.Style.FILL);
                    fillPaint2.setColor(Color.DKGRAY);
                    canvas.drawPath(path, fillPaint2);
                } else if (parent.outlineOnly == true){
                    fillPaint2.setStyle(Paint.Style.FILL);
                    fillPaint2.setColor(fillColor);
                    canvas.drawPath(path, fillPaint2);
                }
            } else if (transparent == false) {
                fillPaint2.setStyle(Paint.Style.FILL);
                fillPaint2.setColor(fillColor);
                canvas.drawPath(path, fillPaint2);
            }

            if (strokeWidth > 0) {
                // draw border
                strokePaint.setStrokeWidth(strokeWidth);
                // Integer division: a width of 5 gives a miter limit of 2.
                strokePaint.setStrokeMiter(strokeWidth / 2);
                // Because of the clip, only the inner half of this stroke shows, strokeWidth / 2
                // wide.
                canvas.drawPath(path, strokePaint);

                // draw border side
                strokePaint.setStrokeWidth(strokeWidth * 2);
                float canvasWidth = getWidth();
                float canvasHeight = getHeight();
                if (getLeft() == 0) {
                    canvas.drawLine(0, 0, 0, canvasHeight, strokePaint);
                }
                if (getTop() == 0) {
                    canvas.drawLine(0, 0, canvasWidth, 0, strokePaint);
                }
                // Exact comparison: the view must end precisely at the parent's width or height
                // for this side to count.
                if (getLeft() + canvasWidth == ((View)getParent()).getWidth()) {
                    canvas.drawLine(canvasWidth, 0, canvasWidth, canvasHeight, strokePaint);
                }
                if (getTop() + canvasHeight == ((View)getParent()).getHeight()) {
                    canvas.drawLine(0, canvasHeight, canvasWidth, canvasHeight, strokePaint);
                }
            }

            if (highlighted == true) {
                canvas.drawPath(path, highlightPaint);
            }
        } else {
            // With no outline, the cell is the whole view rectangle and nothing is clipped.
            float canvasWidth = getWidth();
            float canvasHeight = getHeight();

            RectF rc = new RectF();
            rc.set(0, 0, canvasWidth, canvasHeight);

            // Uses the same colour choice as above, except that outside a CollageLayout2 the
            // rectangle gets no fill.
            if ((bitmap == null) && (isCurrentlySelected() == true)) {
                if (getParent() instanceof CollageLayout2) {
                    CollageLayout2 parent = (CollageLayout2)getParent();
                    if ((parent.childOverlay != null) && (parent.outlineOnly == false)) {
                        fillPaint2.setStyle(Paint.Style.FILL);
                        fillPaint2.setColor(Color.GRAY);
                        canvas.drawRect(rc, fillPaint2);
                    }
                }
            } else if (getParent() instanceof CollageLayout2) {
                CollageLayout2 parent = (CollageLayout2)getParent();
                if ((parent.childOverlay != null) && (parent.outlineOnly == false)) {
                    fillPaint2.setStyle(Paint.Style.FILL);
                    fillPaint2.setColor(Color.DKGRAY);
                    canvas.drawRect(rc, fillPaint2);
                } else if (parent.outlineOnly == true){
                    fillPaint2.setStyle(Paint.Style.FILL);
                    fillPaint2.setColor(fillColor);
                    canvas.drawRect(rc, fillPaint2);
                }
            }

            if (strokeWidth > 0) {
                // The stroke is centred on the view's border, so doubling it leaves a
                // strokeWidth-wide band inside the view.
                strokePaint.setStrokeWidth(strokeWidth * 2);
                canvas.drawRect(rc, strokePaint);

                if ((getParent() instanceof CollageLayout2) && (((CollageLayout2)getParent()).outlineOnly == false)) {
                    // draw round corners
                    for (int i = 1; i < roundSteps; ++i) {
                        canvas.drawRoundRect(rc, i, i, strokePaint);
                    }
                }

                // In this branch the highlight needs a positive stroke width. It covers the
                // rectangle inset by strokeWidth on each side.
                if (highlighted == true) {
                    rc.set(strokeWidth, strokeWidth, canvasWidth - strokeWidth, canvasHeight - strokeWidth);
                    canvas.drawRect(rc, highlightPaint);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base drawing runs first, so the cell's fill and border are painted over it.
        super.onDraw(canvas);

        drawShape(canvas);
    }
}
