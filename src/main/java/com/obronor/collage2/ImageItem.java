/*
 * An image tile in a collage that places itself in its parent frame and keeps a bitmap scaled so
 * that it covers the tile's bounds. It can be built from explicit bounds or from saved element
 * data, whose position and size are scaled to the current page. Its touch listener reports a
 * second tap within 300 ms to the listener and moves the tile on drag. While locked, a drag pans
 * the image inside the tile instead. A release within 3 pixels of the press selects the tile, and
 * toString writes the tile's geometry as a type-0 JSON object.
 */
package com.obronor.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.obronor.collage.ElementData;

public class ImageItem extends CropView {
    private long lastTapTime;

    public ImageItem(Context context, float x, float y, float w, float h, Bitmap source) {
        super(context);
        setWillNotDraw(false);
        configure(context, x, y, w, h, source);
    }

    public ImageItem(Context context, ElementData element, float factorW, float factorH) {
        super(context);
        setWillNotDraw(false);
        this.viewId = element.id;
        // The centre is scaled per axis, but the size uses the smaller factor so the aspect ratio
        // is kept; e.g. x=10, width=100, factorW=2, factorH=1 gives centre x 120, width 100, left
        // edge 70.
        float factor = Math.min(factorW, factorH);
        float ow = element.width;
        float oh = element.height;
        float cx = (element.x + ow / 2.0f) * factorW;
        float cy = (element.y + oh / 2.0f) * factorH;
        ow *= factor;
        oh *= factor;
        this.configure(context, cx - ow / 2.0f, cy - oh / 2.0f, ow, oh, null);
        // Both bitmaps present selects frameId; otherwise maskId is passed, and setMasks then
        // records frameId as -1 when the frame bitmap is null.
        if (element.frameBitmap != null && element.maskBitmap != null)
            setMasks(element.frameId, element.frameBitmap, element.maskBitmap);
        else
            setMasks(element.maskId, element.frameBitmap, element.maskBitmap);
        applyRotation(element.arg);
        updateOffsetLayout();
    }

    public void configure(Context context, float tx, float ty, float w, float h, Bitmap bitmap) {
        width = w;
        height = h;
        posX = tx;
        posY = ty;
        // offsetX/offsetY hold the tile centre; resize keeps this point fixed.
        offsetX = posX + w / 2.0f;
        offsetY = posY + h / 2.0f;

        placeInFrameLayout(this, tx, ty, w, h);

        this.bitmap = bitmap;
        imageCenterX = w / 2.0f;
        imageCenterY = h / 2.0f;
        if (bitmap != null) {
            // Taking the larger ratio makes the scaled bitmap cover both dimensions; a 200x100
            // tile with a 400x400 bitmap gives max(0.5, 0.25) = 0.5, i.e. 200x200.
            scale = Math.max(w / (bitmap.getWidth() * 1.0f), h / (bitmap.getHeight() * 1.0f));
        }
        OnTouchListener touchHandler = new OnTouchListener() {
            float lastX, lastY;
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = downX = event.getRawX();
                    lastY = downY = event.getRawY();
                    // lastTapTime is only updated when no double tap fires, so a third press is
                    // still measured against the first one.
                    if (event.getDownTime() - lastTapTime < 300) {
                        if (listener != null)
                            listener.onTap(ImageItem.this, event);
                    } else lastTapTime = event.getEventTime();
                    touchMode = 0;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    // Entered when the pointer has not moved or the tile is locked; unlocked
                    // movement takes the else branch.
                    if (dx == 0 && dy == 0 || locked) {
                        if (bitmap == null) return true;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // while locked, drag pans the image inside the item bounds
                        if ((dx != 0 || dy != 0) && locked) {
                            // Each pan step is accepted only if the image edge it exposes stays
                            // beyond the tile edge, and rejected whole rather than clamped. With
                            // height 100, scaled height 200 and centre 50, dy=30 puts the top at
                            // -20 and is applied, while dy=60 would put it at 10 and is dropped.
                            if (dy > 0 && imageCenterY + dy - bitmap.getHeight() * scale / 2.0f < 0) {
                                imageCenterY += dy;
                                invalidate();
                            }
                            if (dy < 0 && imageCenterY + dy + bitmap.getHeight() * scale / 2.0f > height) {
                                imageCenterY += dy;
                                invalidate();
                            }
                            if (dx > 0 && imageCenterX + dx - bitmap.getWidth() * scale / 2.0f < 0) {
                                imageCenterX += dx;
                                invalidate();
                            }
                            if (dx < 0 && imageCenterX + dx + bitmap.getWidth() * scale / 2.0f > width) {
                                imageCenterX += dx;
                                invalidate();
                            }
                        }
                    } else {
                        // The start point is reset after each move so translate gets per-event
                        // deltas, not totals from the press.
                        translate(dx, dy);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        touchMode = 1;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The distance is measured in raw screen pixels from the press point, so a
                    // tiny jitter still counts as a tap that selects.
                    float distance = distance(downX, downY, event.getRawX(), event.getRawY());
                    if (distance < 3) {
                        select();
                    }
                    touchMode = 0;
                }
                return true;
            }
        };
        setOnTouchListener(touchHandler);
    }

    public void resize(float w, float h) {
        width = w;
        height = h;
        // The position is recomputed from the stored centre, so the tile grows or shrinks around
        // its centre and the image is re-centred and re-covered.
        posX = offsetX - w / 2.0f;
        posY = offsetY - h / 2.0f;
        imageCenterX = width / 2.0f;
        imageCenterY = height / 2.0f;
        if (bitmap != null) {
            scale = Math.max(width / (bitmap.getWidth() * 1.0f), height / (bitmap.getHeight() * 1.0f));
        }
        updateLayout();
        invalidate();
    }

    public void setBitmap(Bitmap image) {
        // Clearing previewBitmap drops any overlay set by setOverlay. image must be non-null,
        // since its size is read to compute the cover scale.
        previewBitmap = null;
        bitmap = image;
        imageCenterX = width / 2.0f;
        imageCenterY = height / 2.0f;
        scale = Math.max(width / (bitmap.getWidth() * 1.0f), height / (bitmap.getHeight() * 1.0f));
        invalidate();
    }

    /**
     * With no overlay, frameId is set to -1 and only maskId holds the id; with an overlay, both
     * hold it.
     */
    public void setMasks(int id, Bitmap overlay, Bitmap mask) {
        this.overlay = overlay;
        this.mask = mask;
        invalidate();
        if (overlay == null) {
            frameId = -1;
            maskId = id;
        } else {
            frameId = id;
            maskId = id;
        }
    }

    public void setOverlay(Bitmap overlay) {
        // Stores the bitmap as previewBitmap, not as overlay, and leaves the frame and mask ids
        // unchanged.
        previewBitmap = overlay;
        invalidate();
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer("");
        result.append("{");
        result.append("\"type\":").append("0");
        result.append(",\"id\":").append(this.viewId);
        result.append(",\"idframe\":").append(this.frameId);
        result.append(",\"idmask\":").append(this.maskId);
        // Coordinates, size and rotation are truncated to ints, so fractional pixels and degrees
        // are lost.
        result.append(",\"x\":").append((int)this.posX);
        result.append(",\"y\":").append((int)this.posY);
        result.append(",\"width\":").append((int)this.width);
        result.append(",\"height\":").append((int)this.height);
        result.append(",\"arg\":").append((int)this.rotation);
        result.append("}");
        return result.toString();
    }
}
