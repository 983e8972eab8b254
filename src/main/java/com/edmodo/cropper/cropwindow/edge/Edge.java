package com.edmodo.cropper.cropwindow.edge;

import android.graphics.Rect;

import com.edmodo.cropper.util.EdgeMath;

/**
 * Represents an edge of the crop window, containing its coordinate and
 * functionality for moving its position.
 */
public enum Edge {

    /**
     * Each constant is a single shared instance, so its position is global state for every user of
     * Edge.
     */
    LEFT, TOP, RIGHT, BOTTOM;

    private float position;

    public void setPosition(float position) {
        this.position = position;
    }

    public void moveBy(float delta) {
        position += delta;
    }

    public float getPosition() {
        return position;
    }

    // Convenience Methods /////////////////////////////////////////////////////

    /**
     * Adjusts the current edge position in response to one of its crop window
     * handles being dragged.
     *
     * @param x           the current x-position of the touch coordinate
     * @param y           the current y-position of the touch coordinate
     * @param bounds      the bounding box that the edges are not allowed to
     *                    cross
     * @param snapMargin  the snap distance to the containing bounding box to
     *                    automatically snap to
     * @param aspectRatio the width to height ratio used for the minimum size
     */
    public void adjustPosition(float x, float y, Rect bounds, float snapMargin, float aspectRatio) {
        // LEFT and RIGHT follow x, TOP and BOTTOM follow y.
        switch (this) {
            case LEFT:
                position = clampLeft(x, bounds, snapMargin, aspectRatio);
                break;
            case TOP:
                position = clampTop(y, bounds, snapMargin, aspectRatio);
                break;
            case RIGHT:
                position = clampRight(x, bounds, snapMargin, aspectRatio);
                break;
            case BOTTOM:
                position = clampBottom(y, bounds, snapMargin, aspectRatio);
                break;
        }
    }

    /**
     * Recomputes this edge from the other three so the window matches the target ratio. All four
     * positions are read before any change.
     */
    public void applyAspectRatio(float targetAspectRatio) {
        float left = LEFT.getPosition();
        float top = TOP.getPosition();
        float right = RIGHT.getPosition();
        float bottom = BOTTOM.getPosition();
        switch (this) {
            case LEFT:
                position = EdgeMath.calculateLeft(top, right, bottom, targetAspectRatio);
                break;
            case TOP:
                position = EdgeMath.calculateTop(left, right, bottom, targetAspectRatio);
                break;
            case RIGHT:
                position = EdgeMath.calculateRight(left, top, bottom, targetAspectRatio);
                break;
            case BOTTOM:
                position = EdgeMath.calculateBottom(left, top, right, targetAspectRatio);
                break;
        }
    }

    /**
     * Checks whether moving the other edge onto the bounds and recomputing this
     * edge for the aspect ratio would leave the bounds.
     */
    public boolean checkMove(Edge other, Rect bitmapRect, float aspectRatio) {
        // Signed distance the other edge would move to reach its bitmap side. The edge opposite it
        // is shifted by minus that amount: TOP at 100 with bitmap top 40 gives delta -60, and
        // bottom moves by +60.
        float delta = other.getDeltaTo(bitmapRect);

        switch (this) {
            case LEFT:
                if (other.equals(TOP)) {
                    float top = bitmapRect.top;
                    float bottom = BOTTOM.getPosition() - delta;
                    float right = RIGHT.getPosition();

                    float left = EdgeMath.calculateLeft(top, right, bottom, aspectRatio);

                    return isOutOfBounds(top, left, bottom, right, bitmapRect);

                } else if (other.equals(BOTTOM)) {
                    float bottom = bitmapRect.bottom;
                    float top = TOP.getPosition() - delta;
                    float right = RIGHT.getPosition();

                    float left = EdgeMath.calculateLeft(top, right, bottom, aspectRatio);

                    return isOutOfBounds(top, left, bottom, right, bitmapRect);
                }

                break;
            case TOP:
                if (other.equals(LEFT)) {
                    float left = bitmapRect.left;
                    float right = RIGHT.getPosition() - delta;
                    float bottom = BOTTOM.getPosition();

                    float top = EdgeMath.calculateTop(left, right, bottom, aspectRatio);

                    return isOutOfBounds(top, left, bottom, right, bitmapRect);

                } else if (other.equals(RIGHT)) {
                    float right = bitmapRect.right;
                    float left = LEFT.getPosition() - delta;
                    float bottom = BOTTOM.getPosition();

                    float top = EdgeMath.calculateTop(left, right, bottom, aspectRatio);

                    return isOutOfBounds(top, left, bottom, right, bitmapRect);
                }

                break;
            case RIGHT:
                if (other.equals(TOP)) {
                    float top = bitmapRect.top;
                    float bottom = BOTTOM.getPosition() - delta;
                    float left = LEFT.getPosition();

                    float right = EdgeMath.calculateRight(left, top, bottom, aspectRatio);

                    return isOutOfBounds(top, left, bottom, right, bitmapRect);

                } else if (other.equals(BOTTOM)) {
                    float bottom = bitmapRect.bottom;
                    float top = TOP.getPosition() - delta;
                    float left = LEFT.getPosition();

                    float right = EdgeMath.calculateRight(left, top, bottom, aspectRatio);

                    return isOutOfBounds(top, left, bottom, right, bitmapRect);
                }

                break;
            case BOTTOM:
                if (other.equals(LEFT)) {
                    float left = bitmapRect.left;
                    float right = RIGHT.getPosition() - delta;
                    float top = TOP.getPosition();

                    float bottom = EdgeMath.calculateBottom(left, top, right, aspectRatio);

                    return isOutOfBounds(top, left, bottom, right, bitmapRect);

                } else if (other.equals(RIGHT)) {
                    float right = bitmapRect.right;
                    float left = LEFT.getPosition() - delta;
                    float top = TOP.getPosition();

                    float bottom = EdgeMath.calculateBottom(left, top, right, aspectRatio);

                    return isOutOfBounds(top, left, bottom, right, bitmapRect);
                }
                break;
        }
        // Pairs with no case, such as an edge with its opposite or with itself, report out of
        // bounds.
        return true;
    }

    /**
     * Argument order is top, left, bottom, right.
     */
    private boolean isOutOfBounds(float top, float left, float bottom, float right, Rect bitmapRect) {
        return top < bitmapRect.top || left < bitmapRect.left || bottom > bitmapRect.bottom || right > bitmapRect.right;
    }

    /**
     * Moves this edge onto the matching side of the bitmap rect and returns
     * how far it moved.
     */
    public float setToRectEdge(Rect bitmapRect) {
        // Returns the signed move, e.g. position 100 onto bitmap left 40 gives -60.
        float beforePos = position;

        switch (this) {
            case LEFT:
                position = bitmapRect.left;
                break;
            case TOP:
                position = bitmapRect.top;
                break;
            case RIGHT:
                position = bitmapRect.right;
                break;
            case BOTTOM:
                position = bitmapRect.bottom;
                break;
        }

        return position - beforePos;
    }

    /**
     * Same delta as setToRectEdge, but the position is left unchanged.
     */
    public float getDeltaTo(Rect bitmapRect) {
        float pos;

        float beforePos = position;

        switch (this) {
            case LEFT:
                pos = bitmapRect.left;
                break;
            case TOP:
                pos = bitmapRect.top;
                break;
            case RIGHT:
                pos = bitmapRect.right;
                break;
            case BOTTOM:
                pos = bitmapRect.bottom;
                break;
            // Needed so pos is definitely assigned; it yields a delta of 0.
            default:
                pos = beforePos;
        }

        return pos - beforePos;
    }

    /**
     * Gets the width of the cropping window
     */
    public static float getCropWidth() {
        return RIGHT.getPosition() - LEFT.getPosition();
    }

    /**
     * Gets the height of the cropping window
     */
    public static float getCropHeight() {
        return BOTTOM.getPosition() - TOP.getPosition();
    }

    /**
     * Returns whether this edge lies closer than the margin to the matching
     * side of the bounding box.
     *
     * @param snapMargin the distance (in pixels) to the bounding box side
     */
    public boolean isNearEdge(Rect boundBox, float snapMargin) {
        // The distance is signed, so an edge already past the bounds side counts as near.
        switch (this) {
            case LEFT:
                return position - boundBox.left < snapMargin;
            case TOP:
                return position - boundBox.top < snapMargin;
            case RIGHT:
                return boundBox.right - position < snapMargin;
            case BOTTOM:
                return boundBox.bottom - position < snapMargin;
            default:
                return false;
        }
    }

    /**
     * Snaps to bounds.left when x is within the margin or left of the bounds. Otherwise left stays
     * at least 40 px from RIGHT. The snap branch skips both 40 px limits.
     */
    private static float clampLeft(float x, Rect bounds, float snapMargin, float aspectRatio) {

        float left;

        // Snap to the left side of the bounds when close enough
        if (x - bounds.left < snapMargin) {
            left = bounds.left;
        } else {
            left = x;

            // Make sure we don't run over the right edge
            float maxLeft = RIGHT.getPosition() - 40f;
            if (left >= maxLeft) {
                left = maxLeft;
            }

            // Check if the height of the crop window is less than the min threshold
            float cropHeight = (RIGHT.getPosition() - x) / aspectRatio;

            // Keeps the width at or above 40 * aspectRatio. Ratio 2, RIGHT 500, x 430: height 35,
            // so left = min(430, 420) = 420.
            if (cropHeight <= 40) {
                left = Math.min(left, RIGHT.getPosition() - (40 * aspectRatio));
            }
        }

        return left;
    }

    /**
     * Mirror of clampLeft: snaps to bounds.right, and otherwise stays at least 40 px right of
     * LEFT.
     */
    private static float clampRight(float x, Rect bounds, float snapMargin, float aspectRatio) {

        float right;

        // Snap to the right side of the bounds when close enough
        if (bounds.right - x < snapMargin) {
            right = bounds.right;
        } else {
            right = x;

            float minRight = LEFT.getPosition() + 40f;
            if (right <= minRight) {
                right = minRight;
            }

            // Check if the height of the crop window is less than the min threshold
            float cropHeight = (x - LEFT.getPosition()) / aspectRatio;

            if (cropHeight <= 40) {
                right = Math.max(right, LEFT.getPosition() + (40 * aspectRatio));
            }
        }

        return right;
    }

    /**
     * Snaps to bounds.top when y is within the margin. Otherwise top stays 40 px above BOTTOM.
     */
    private static float clampTop(float y, Rect bounds, float snapMargin, float aspectRatio) {

        float top;

        // Snap to the top side of the bounds when close enough
        if (y - bounds.top < snapMargin) {
            top = bounds.top;
        } else {
            top = y;

            float maxTop = BOTTOM.getPosition() - 40f;
            if (top >= maxTop) {
                top = maxTop;
            }

            float cropWidth = (BOTTOM.getPosition() - y) * aspectRatio;

            if (cropWidth <= 40) {
                // Ratio 0.5, BOTTOM 500, y 470: top is first capped to 460, the width is 15, so
                // top = min(460, 420) = 420.
                top = Math.min(top, BOTTOM.getPosition() - (40 / aspectRatio));
            }
        }

        return top;
    }

    /**
     * Mirror of clampTop for the bottom edge, measured from TOP.
     */
    private static float clampBottom(float y, Rect bounds, float snapMargin, float aspectRatio) {

        float bottom;

        // Check if the bottom edge should be snapped to the bounding box.
        if (bounds.bottom - y < snapMargin) {
            bottom = bounds.bottom;
        } else {
            bottom = y;

            float minBottom = TOP.getPosition() + 40F;
            if (bottom <= minBottom) {
                bottom = minBottom;
            }

            // Check if the width of the crop window is less than the min threshold
            float cropWidth = (y - TOP.getPosition()) * aspectRatio;

            if (cropWidth <= 40) {
                bottom = Math.max(bottom, TOP.getPosition() + 40 / aspectRatio);
            }
        }

        return bottom;
    }

}
