package com.edmodo.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.edge.Edge;

/**
 * The part of the crop band that a touch has pressed: its top edge, its
 * bottom edge, or its inside, which drags the whole band.
 */
public enum CropWindowHandler {

    TOP(Edge.TOP),
    BOTTOM(Edge.BOTTOM),
    CENTER(null);

    // Member Variables ////////////////////////////////////////////////////////

    // The ratio Edge's minimum-size checks get when no aspect ratio is kept.
    private static final float UNFIXED_ASPECT_RATIO = 1f;

    // The edge this handle drags. Null for CENTER, which moves TOP and BOTTOM
    // together.
    private final Edge edge;

    // Constructor /////////////////////////////////////////////////////////////

    CropWindowHandler(Edge edge) {
        this.edge = edge;
    }

    // Public Methods //////////////////////////////////////////////////////////

    /**
     * Moves this handle's edge, or the whole band for CENTER, to the touch.
     *
     * @param x          the x-coordinate of the touch, offset to the handle
     * @param y          the y-coordinate of the touch, offset to the handle
     * @param bounds     the rect the band stays inside
     * @param snapRadius the distance (in pixels) at which an edge snaps to the
     *                   bounds
     */
    public void updateCropWindow(float x, float y, Rect bounds, float snapRadius) {
        // CENTER has no edge of its own, so a null edge means moving the whole band. x plays no
        // part in that move.
        if (edge == null) {
            moveBand(y, bounds, snapRadius);
        } else {
            edge.adjustPosition(x, y, bounds, snapRadius, UNFIXED_ASPECT_RATIO);
        }
    }

    /**
     * As updateCropWindow, and LEFT and RIGHT then follow the new height so the
     * window keeps the aspect ratio (width over height).
     */
    public void updateCropWindowFixedRatio(float x, float y, float targetAspectRatio, Rect bounds, float snapRadius) {
        if (edge == null) {
            moveBand(y, bounds, snapRadius);
            return;
        }
        edge.adjustPosition(x, y, bounds, snapRadius, targetAspectRatio);

        // Widen or narrow the window about its middle to the width the new
        // height asks for.
        float grow = (Edge.getCropHeight() * targetAspectRatio - Edge.getCropWidth()) / 2;
        Edge.LEFT.moveBy(-grow);
        Edge.RIGHT.moveBy(grow);

        // A side past the bounds comes back onto them and the other side by as
        // much; the dragged edge then follows the narrower width.
        if (Edge.LEFT.isNearEdge(bounds, 0)) {
            Edge.RIGHT.moveBy(-Edge.LEFT.setToRectEdge(bounds));
        }
        if (Edge.RIGHT.isNearEdge(bounds, 0)) {
            Edge.LEFT.moveBy(-Edge.RIGHT.setToRectEdge(bounds));
        }
        edge.applyAspectRatio(targetAspectRatio);
    }

    // Private Methods /////////////////////////////////////////////////////////

    /**
     * Moves TOP and BOTTOM together so the band's middle comes to y. An edge
     * within the snap radius of the bounds, or past them, lands on them and
     * the other edge moves by as much.
     */
    private static void moveBand(float y, Rect bounds, float snapRadius) {
        // Example: TOP 100, BOTTOM 300 and y 250 give a middle of 200 and a delta of 50. The band
        // moves to 150..350 and keeps its height of 200.
        float delta = y - (Edge.TOP.getPosition() + Edge.BOTTOM.getPosition()) / 2;
        Edge.TOP.moveBy(delta);
        Edge.BOTTOM.moveBy(delta);

        // TOP is tested first, so when both edges are near the bounds only TOP lands on them.
        if (Edge.TOP.isNearEdge(bounds, snapRadius)) {
            Edge.BOTTOM.moveBy(Edge.TOP.setToRectEdge(bounds));
        } else if (Edge.BOTTOM.isNearEdge(bounds, snapRadius)) {
            Edge.TOP.moveBy(Edge.BOTTOM.setToRectEdge(bounds));
        }
    }
}
