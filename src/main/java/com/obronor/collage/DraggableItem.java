/*
 * A collage photo slot that can be built from explicit bounds or from saved layout data, shows its
 * bitmap scaled to cover its box, and reacts to touch. configure stores the geometry and installs
 * the touch handler. When the item is unlocked, a drag moves the whole item through moveBy; when
 * it is locked, a drag pans the bitmap inside the box. A second down within 300 ms goes to the
 * listener as a double tap, and a release near the down point selects the item. resize and
 * setBitmap recenter the image and recompute its cover scale, and toString writes ids, truncated
 * bounds and rotation as one JSON object.
 */
package com.obronor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

public class DraggableItem extends StickerView {
    /**
     * Event time of the last single tap; a down less than 300 ms after it counts as a double tap
     * and leaves this value unchanged.
     */
    private long lastTapTime;

    /**
     * Bounds are in the parent's pixels; bitmap may be null, and then imageScale is left as it
     * was.
     */
    public DraggableItem(Context c, float x, float y, float w, float h, Bitmap bitmap) {
        super(c);
        this.setWillNotDraw(false);
        configure(c, x, y, w, h, bitmap);
    }

    //builds the item from layout data, scaled to the page
    public DraggableItem(Context c, ElementData elem, float scaleX, float scaleY) {
        super(c);
        this.setWillNotDraw(false);
        this.viewId = elem.id;
        // Position follows each axis's own factor but size uses the smaller one, so the item keeps
        // its aspect ratio and its center lands where the layout put it. Example: x=100, y=50,
        // 200x100 with scaleX 0.5 and scaleY 0.8 gives center (100, 80), size 100x50 and top-left
        // (50, 55).
        float scale = Math.min(scaleX, scaleY);
        float rawWidth = elem.width;
        float rawHeight = elem.height;
        float scaledCenterX = (elem.x + rawWidth / 2) * scaleX;
        float scaledCenterY = (elem.y + rawHeight / 2) * scaleY;
        float scaledWidth = rawWidth * scale;
        float scaledHeight = rawHeight * scale;
        float targetX = scaledCenterX - scaledWidth / 2;
        float targetY = scaledCenterY - scaledHeight / 2;

        configure(c, targetX, targetY, scaledWidth, scaledHeight, null);
        // With both frame and mask present the frame id is used; otherwise maskId is passed, and
        // setFrameAndMask keeps it as a mask-only id when frameBitmap is null.
        if (elem.frameBitmap != null && elem.maskBitmap != null) {
            this.setFrameAndMask(elem.frameId, elem.frameBitmap, elem.maskBitmap);
        } else {
            this.setFrameAndMask(elem.maskId, elem.frameBitmap, elem.maskBitmap);
        }
        applyRotation(elem.arg);
        relayout();
    }

    public void configure(Context c, float x, float y, float w, float h, Bitmap bitmap) {
        this.viewWidth = w;
        this.viewHeight = h;
        this.positionX = x;
        this.positionY = y;

        // centerX and centerY hold the center of the item; resize and rotation both work around it.
        this.centerX = positionX + w / 2;
        this.centerY = positionY + h / 2;

        positionFrame(this, x, y, w, h);

        this.bitmap = bitmap;
        this.imageCenterX = w / 2;
        this.imageCenterY = h / 2;
        // The larger ratio makes the bitmap cover the whole box and crop on the other axis; a
        // 400x100 bitmap in a 200x100 box gets max(0.5, 1) = 1 and overflows by 200 px
        // horizontally.
        if (this.bitmap != null) {
             imageScale = Math.max(w / (1.0f * bitmap.getWidth()), h / (1.0f * bitmap.getHeight()));
        }

        this.setOnTouchListener(new OnTouchListener() {
            // downX/downY is the base for the next move delta and is rebased after each move;
            // lastX/lastY keep the original down point for the tap test on release.
            float downX, downY;
            float lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = downX = event.getRawX();
                    lastY = downY = event.getRawY();
                    if (event.getDownTime() - lastTapTime < 300) {
                        if (listener != null) {
                            listener.onDoubleTap(DraggableItem.this, event);
                        }
                    } else {
                        lastTapTime = event.getEventTime();
                    }
                    // touchMode goes back to 0 on every down and up, and becomes 1 only while the
                    // whole item is being dragged.
                    touchMode = 0;
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float deltaX = event.getRawX() - downX;
                    float deltaY = event.getRawY() - downY;
                    // A zero delta or a locked item never moves the item itself; a locked item
                    // pans its bitmap instead.
                    if (deltaX == 0 && deltaY == 0 || locked) {
                        Bitmap current = DraggableItem.this.bitmap;
                        if (current != null) {
                            downX = event.getRawX();
                            downY = event.getRawY();
                            if ((deltaX != 0 || deltaY != 0) && locked) {
                                //drag
                                if (deltaY > 0) {
                                    // Each direction is applied only while the scaled bitmap still
                                    // reaches past that edge of the box, so panning never uncovers
                                    // the box. Example: viewHeight 100, scaled height 150 and
                                    // imageCenterY 50 put the top at -25; dragging down 10 gives
                                    // -15 and is applied, while dragging down 30 gives 5 and is
                                    // refused.
                                    if (imageCenterY + deltaY - (current.getHeight() * imageScale) / 2 < 0) {
                                        imageCenterY += deltaY;
                                        invalidate();
                                    }
                                }
                                if (deltaY < 0) {
                                    if (imageCenterY + deltaY + (current.getHeight() * imageScale) / 2 > viewHeight) {
                                        imageCenterY += deltaY;
                                        invalidate();
                                    }
                                }
                                if (deltaX > 0) {
                                    if (imageCenterX + deltaX - (current.getWidth() * imageScale) / 2 < 0) {
                                        imageCenterX += deltaX;
                                        invalidate();
                                    }
                                }
                                if (deltaX < 0) {
                                    if (imageCenterX + deltaX + (current.getWidth() * imageScale) / 2 > viewWidth) {
                                        imageCenterX += deltaX;
                                        invalidate();
                                    }
                                }
                            }
                        }
                    } else {
                        // The delta is measured from the last applied move, and the base is
                        // rebased right after, so steps do not accumulate.
                        moveBy(deltaX, deltaY);
                        downX = event.getRawX();
                        downY = event.getRawY();
                        touchMode = 1;
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Selection happens only when distance reports under 3 between the down point
                    // and the release point, so a drag does not also select.
                    if (distance(lastX, lastY, event.getRawX(), event.getRawY()) < 3) {
                        select();
                    }
                    touchMode = 0;
                }

                return true;
            }
        });
    }
    
    /**
     * Keeps centerX and centerY fixed and moves the top-left corner; center (150, 150) with a new
     * size of 100x60 gives position (100, 120). The image is recentered and its cover scale
     * recomputed, so any pan done while locked is reset.
     */
    public void resize(float w, float h)
    {
    	this.viewWidth = w;
    	this.viewHeight = h;

        this.positionX = centerX - w / 2;
        this.positionY = centerY - h / 2;
    	
        this.imageCenterX = this.viewWidth / 2;
        this.imageCenterY = this.viewHeight / 2;
        if (this.bitmap != null) {
             imageScale = Math.max(this.viewWidth / (1.0f * bitmap.getWidth()), this.viewHeight / (1.0f * bitmap.getHeight()));
        }
    	this.updateLayout();
	    this.invalidate();    	
    }
    
    /**
     * Clears the overlay and recenters the image; bitmap must be non-null here because its size is
     * read without a check.
     */
    public void setBitmap(Bitmap bitmap)
    {
    	this.altBitmap = null;
    	this.bitmap = bitmap;
        this.imageCenterX = this.viewWidth / 2;
        this.imageCenterY = this.viewHeight / 2;
        imageScale = Math.max(this.viewWidth / (1.0f * this.bitmap.getWidth()), this.viewHeight / (1.0f * this.bitmap.getHeight()));
    	this.invalidate();
    }
    
    /**
     * A null frame means mask only: frameId is set to -1 and the id is kept only in maskId.
     * toString writes these two values out as idframe and idmask.
     */
    public void setFrameAndMask(int id, Bitmap frame, Bitmap mask)
    {
        this.frameBitmap = frame;
        this.maskBitmap = mask;
        this.invalidate();
        if (frame == null) {
            frameId = -1;
            maskId = id;
        } else {
            frameId = id;
            maskId = id;
        }
    }
    
    public void setOverlay(Bitmap overlay)
    {
    	this.altBitmap = overlay;
    	this.invalidate();
    }

	@Override
	public String toString() {
		// Type 0 marks a photo slot. Position, size and rotation are cast to int, so their
		// fractions are dropped.
		StringBuffer str = new StringBuffer("");
		str.append("{");
		str.append("\"type\":").append(0);
		str.append(",\"id\":").append(this.viewId);
		str.append(",\"idframe\":").append(this.frameId);
		str.append(",\"idmask\":").append(this.maskId);
		str.append(",\"x\":").append((int)this.positionX);
		str.append(",\"y\":").append((int)this.positionY);
		str.append(",\"width\":").append((int)this.viewWidth);
		str.append(",\"height\":").append((int)this.viewHeight);
		str.append(",\"arg\":").append((int)this.rotation);
		str.append("}");
		return str.toString();
	}
    
}
