package com.edmodo.cropper.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.cropwindow.handle.CropWindowHandler;
import com.edmodo.cropper.util.CropUtil;
import com.edmodo.cropper.util.HandleFinder;
import com.edmodo.cropper.util.PaintFactory;

/**
 * {@code View} that draws a horizontal band with draggable top and bottom
 * guidelines.
 */
public class StretchOverlayView extends View {

    // Member Variables ////////////////////////////////////////////////////////

    // The Paint used to draw the vertical handle line and the marks inside the circle handles.
    private Paint handlePaint;

    // The Paint used to draw the top and bottom guidelines.
    private Paint guidePaint;

    // Fixed Aspect Ratio Member Variables /////////////////////////////////////

    // Aspect ratio used when dragging with a fixed aspect
    private int aspectWidth = 1;
    /**
     * Width over height, computed once from the two fields when the object is built; with 1 and 1
     * this is 1.0. No method here recomputes it.
     */
    private int aspectHeight = 1;
    private float aspectRatio = (float) aspectWidth / aspectHeight;

    // The Paint used to fill the band between the edges and the circle handles.
    private Paint fillPaint;

    // Distance of the guidelines from the top and bottom edges.
    public float handleOffset = 10f;

    /**
     * Radius of the circle handles, in pixels. Both constructors overwrite this default with 12dp
     * converted for the screen density.
     */
    private float handleRadius = 16f;

    // Touch radius used to find the pressed handle.
    private float touchRadius;

    // Distance (in pixels) at which a dragged edge snaps to the bounds.
    private float snapRadius;

    // The current Handle that is made active in response to a user touch. Null
    // if no Handle is active.
    private CropWindowHandler activeHandler;

    /**
     * Null until setBounds is called. updateEdges skips a null rect, and dragHandle hands this
     * rect to the active handler.
     */
    private Rect bounds;

    // The offset from the touch point to the actual corner position.
    private Pair<Float, Float> touchOffset;

    // Whether dragging keeps the aspect ratio.
    private boolean fixedAspect = false;

    // Constructors ////////////////////////////////////////////////////////////

    public StretchOverlayView(Context context) {
        super(context);
        // 12dp in pixels. At a density of 2.0, one dip is 2 px, so the radius becomes 24 px.
        handleRadius = 12f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        initialize(context);
    }

    public StretchOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        initialize(context);
    }

    // Initialization //////////////////////////////////////////////////////////

    /**
     * Initializes the touch and snap radii and the paints.
     */
    private void initialize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Hit radius that HandleFinder uses to pick a handle from the edges.
        touchRadius = CropUtil.getTouchRadius(context);
        // 6dp in pixels, e.g. 12 px at density 2.0.
        snapRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);

        fillPaint = PaintFactory.newFillPaint();
        handlePaint = PaintFactory.newHandlePaint(context);
        guidePaint = PaintFactory.newGuidelinePaint(context);
    }


    /**
     * Draws the band, the guidelines and their handles.
     *
     * @param canvas the canvas on which to draw
     */
    private void drawOverlay(Canvas canvas) {

        // Fill the area between the edges
        canvas.drawRect(Edge.LEFT.getPosition(), Edge.TOP.getPosition(), Edge.RIGHT.getPosition(), Edge.BOTTOM.getPosition(), fillPaint);

        // Vertical line through the handles

        float halfSquare = handleRadius / 2 - 1;

        // X of the handle column, four radii in from the right side. At width 1080 and radius 24
        // this is 984.
        float handleX = getWidth() - (4 * handleRadius);

        // The line runs a height/8 past each edge, clamped to the view. getHeight()/8 is integer
        // division, so a height of 800 gives 100.
        canvas.drawLine(
                handleX,
                Edge.TOP.getPosition() - (getHeight() / 8) > 0 ? Edge.TOP.getPosition() - (getHeight() / 8) : 0,
                handleX,
                Edge.BOTTOM.getPosition() + (getHeight() / 8) < getHeight() ? Edge.BOTTOM.getPosition() + (getHeight() / 8) : getHeight(),
                handlePaint);

        // Top guideline
        canvas.drawLine(
                0,
                Edge.TOP.getPosition() - handleOffset,
                getWidth(),
                Edge.TOP.getPosition() - handleOffset,
                guidePaint);
        // Bottom Guideline
        canvas.drawLine(
                0,
                Edge.BOTTOM.getPosition() + handleOffset,
                getWidth(),
                Edge.BOTTOM.getPosition() + handleOffset,
                guidePaint);

        // Circle handles on the top and bottom guidelines
        canvas.drawCircle(
                handleX,
                Edge.TOP.getPosition() - handleOffset,
                handleRadius,
                fillPaint);
        // Horizontal bar of the plus mark in the top handle. With radius 24, halfSquare is 24/2 -
        // 1 = 11.
        canvas.drawLine(
                handleX - halfSquare,
                Edge.TOP.getPosition() - handleOffset,
                handleX + halfSquare,
                Edge.TOP.getPosition() - handleOffset,
                handlePaint);
        // Vertical bar of the plus. The bottom handle draws only the horizontal bar, so it shows a
        // minus.
        canvas.drawLine(
                handleX,
                Edge.TOP.getPosition() - halfSquare - handleOffset,
                handleX,
                Edge.TOP.getPosition() + halfSquare - handleOffset,
                handlePaint);

        canvas.drawCircle(
                handleX,
                Edge.BOTTOM.getPosition() + handleOffset,
                handleRadius,
                fillPaint);
        canvas.drawLine(
                handleX - halfSquare,
                Edge.BOTTOM.getPosition() + handleOffset,
                handleX + halfSquare,
                Edge.BOTTOM.getPosition() + handleOffset,
                handlePaint);
    }

    /**
     * Refresh CropWindow Dimensions
     */
    public void refreshBounds() {
        // Recomputes the edges from the stored rect, which resets any drag and the guideline
        // offset. The redraw happens even when bounds is null.
        updateEdges(bounds);
        invalidate();
    }

    /**
     * Sets the bitmap rect this view will be working with
     */
    public void setBounds(Rect bounds) {
        // The rect is kept by reference. This method does not invalidate; call refreshBounds to
        // redraw.
        this.bounds = bounds;
        updateEdges(this.bounds);
    }

    /**
     * Edge positions live in enum constants, so they are shared by every view that uses Edge, not
     * by this instance alone.
     */
    private void updateEdges(Rect bounds) {
        if (bounds != null) {
            // Inset of the band from the top and the bottom: 40% of the bounds height. The band
            // fills the middle 20%.
            float inset = bounds.height() * .4f;

            // 3 / 10f is float division, giving 0.3. For bounds 0..1000: inset 400, TOP 400,
            // BOTTOM 600, handleOffset 120.
            handleOffset = inset * (3 / 10f);

            // LEFT is set to 0, not to bounds.left.
            Edge.LEFT.setPosition(0);
            Edge.TOP.setPosition(bounds.top + inset);
            Edge.RIGHT.setPosition(bounds.right);
            Edge.BOTTOM.setPosition(bounds.bottom - inset);
        }
    }

    // View Methods ////////////////////////////////////////////////////////////

    /**
     * Callback to actually do the drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    // Private Methods /////////////////////////////////////////////////////////

    /**
     * Handles a {@link MotionEvent#ACTION_DOWN} event.
     *
     * @param x the x-coordinate of the down action
     * @param y the y-coordinate of the down action
     */
    private void pressHandle(float x, float y) {

        float left = Edge.LEFT.getPosition();
        float top = Edge.TOP.getPosition();
        float right = Edge.RIGHT.getPosition();
        float bottom = Edge.BOTTOM.getPosition();

        // A null result leaves no active handler, and the later move events do nothing.
        this.activeHandler = HandleFinder.getPressedHandle(x, y, left, top, right, bottom, touchRadius);
        if (activeHandler != null) {
            // touchOffset is only set here. dragHandle reads it only while activeHandler is
            // non-null.
            this.touchOffset = HandleFinder.getOffset(activeHandler, x, y, left, top, right, bottom);
            invalidate();
        }
    }

    /**
     * Handles a {@link MotionEvent#ACTION_UP} or
     * {@link MotionEvent#ACTION_CANCEL} event.
     */
    private void releaseHandle() {
        if (activeHandler != null) {
            activeHandler = null;
            invalidate();
        }
    }

    /**
     * Adds the offset recorded on press, so the grabbed edge keeps its distance from the finger
     * instead of jumping to it.
     */
    private void dragHandle(float x, float y) {
        if (activeHandler != null) {
            float adjX = x + touchOffset.first;
            float adjY = y + touchOffset.second;

            if (fixedAspect) {
                activeHandler.updateCropWindowFixedRatio(adjX, adjY, aspectRatio, bounds, snapRadius);
            } else {
                activeHandler.updateCropWindow(adjX, adjY, bounds, snapRadius);
            }

            invalidate();
        }
    }

    // Last touch y of a drag on the top or bottom guideline handle, -1 when none
    float topTouchY = -1;
    /**
     * A value of -1 means no drag of that guideline is in progress. Any other value is the last y
     * seen for that drag.
     */
    float bottomTouchY = -1;

    /**
     * Returns true when the event belongs to a guideline handle, so onTouchEvent does not also
     * drag the band. The hit area is a square of 2 * handleRadius around each handle centre.
     */
    private boolean handleEdgeTouch(MotionEvent event) {

        float x = event.getX();

        float y = event.getY();

        float handleX = (getWidth() - (4 * handleRadius));

        // Once a guideline drag has started, later events are taken wherever the finger is.
        if ((x > handleX - handleRadius && x < handleX + handleRadius) || topTouchY != -1 || bottomTouchY != -1) {

            float top = Edge.TOP.getPosition() - handleOffset;
            // The top handle is tested first and wins when both hit areas overlap.
            if ((y > top - handleRadius && y < top + handleRadius) || topTouchY != -1) {

                // Masking strips the pointer-index bits, so multi-touch actions compare equal to
                // their base actions.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        topTouchY = y;
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        if (topTouchY != -1) {
                            if (topTouchY - y != 0) {
                                // A finger moving up raises the offset. Both guidelines share
                                // handleOffset, so they spread apart together. From 300 to 290,
                                // the offset grows by 10.
                                handleOffset += (topTouchY - y);
                                topTouchY = y;
                            } else {
                                // A move with no change in y still grows the offset by 1 px.
                                handleOffset += 1;
                                topTouchY = y;
                            }
                            invalidate();
                        }
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (topTouchY != -1) {
                            // A release at the same y as the last event also adds 1 px.
                            if (topTouchY - y == 0) {
                                handleOffset += 1;
                            }
                            topTouchY = -1;
                            invalidate();
                        }
                        return true;

                    // Every other action is consumed while this handle is hit or dragged.
                    default:
                        return true;
                }

            } else {
                // Mirror of the top case. A finger moving down (500 to 510) gives bottomTouchY - y
                // = -10, so the offset grows by 10.
                float bottom = Edge.BOTTOM.getPosition() + handleOffset;
                if ((y > bottom - handleRadius && y < bottom + handleRadius) || bottomTouchY != -1) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:
                            bottomTouchY = y;
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            if (bottomTouchY != -1) {
                                if (bottomTouchY - y != 0) {
                                    handleOffset -= (bottomTouchY - y);
                                    bottomTouchY = y;
                                } else {
                                    handleOffset -= 1;
                                    bottomTouchY = y;
                                }
                                invalidate();
                            }
                            return true;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (bottomTouchY != -1) {
                                if (bottomTouchY - y == 0) {
                                    handleOffset -= 1;
                                }
                                bottomTouchY = -1;
                                invalidate();
                            }
                            return true;

                        default:
                            return true;
                    }
                }
            }
        }
        // false hands the event on to band dragging in onTouchEvent.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are reported as handled unless the view is disabled or the action is
        // unrecognised.
        boolean result = true;

        if (!handleEdgeTouch(event)) {
            if (!isEnabled()) {
                result = false;
            } else {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        // X is pinned to the horizontal centre (integer division), so only the
                        // finger's y decides which band handle is pressed.
                        pressHandle(getWidth() / 2, event.getY());
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // Lets the parent intercept gestures again once the drag ends.
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        releaseHandle();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        dragHandle(getWidth() / 2, event.getY());
                        // Stops a scrolling parent from taking over the gesture while a band edge
                        // is being dragged.
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    default:
                        result = false;
                }
            }
        }

        return result;
    }

}
