/*
 * A CropView that shows a fixed bitmap in an inset ImageView and can be dragged, or tapped to
 * select it. It is built either from a pixel position and size, or from ElementData fractions
 * scaled to the container. toString writes the current pixel geometry and rotation as a JSON
 * object with type 1.
 */
package com.obronor.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obronor.collage.ElementData;

public class StickerView extends CropView {
        
        public StickerView(Context context, float x, float y, float w, float h, Bitmap bmp) {
                super(context);
                initImage(context, x, y, w, h, bmp);
        }
        
        /**
         * Converts the ElementData fractions to pixels. The centre scales by container width and
         * height separately, but the size scales by the shorter side, which keeps the element's
         * aspect ratio. Example: w 1000, h 500, x 0.1, y 0.2, width 0.2, height 0.2 gives centre
         * (200, 150), size 100 by 100 and top-left (150, 100).
         */
        public StickerView(Context context, ElementData elementData, float w, float h) {
            super(context);
            setWillNotDraw(false);
            viewId = elementData.id;

            float wh = Math.min(w, h);
            float relativeWidth = elementData.width;
            float relativeHeight = elementData.height;

            float centerX = w * (elementData.x + relativeWidth/2);
            float centerY = h * (elementData.y + relativeHeight/2);
            float viewWidth = relativeWidth * wh;
            float viewHeight = relativeHeight * wh;
            float left = centerX - viewWidth/2;
            float top = centerY - viewHeight/2;

            initImage(context, left, top, viewWidth, viewHeight, elementData.frameBitmap);            

            // Rotation from arg and the offset layout are applied only after initImage has set the
            // size, position, bitmap and child view.
            applyRotation(elementData.arg);
            updateOffsetLayout();
        }
        
        /**
         * Sets the shared CropView fields: size, top-left corner, and centre in offsetX/offsetY.
         * The ImageView is inset by half a handle on each side, so it is handleSize smaller than
         * the view in each direction.
         */
        public void initImage(Context context, float x, float y, float w, float h, Bitmap bmp) {

                width = w;
                height = h;
        posX = x; posY = y;
        offsetX = posX + w/2;
        offsetY = posY + h/2;//центр
        
        bitmap = bmp;           

                imageView = new ImageView(context);
                placeInRelativeLayout(imageView,
                                handleSize/2,
                                handleSize/2,
                                w - handleSize,
                                h - handleSize);
                imageView.setImageBitmap(bitmap);
                
                // Uses raw screen coordinates, so moving the view does not shift the reference
                // point. Each move translates by the change since the last applied move. On
                // release, if distance from the down point is under 3, the item is selected.
                // Returning true keeps the later move and up events coming to this listener.
                imageView.setOnTouchListener(new View.OnTouchListener() {
                        float lastX, lastY;
                        float downX, downY;
                        
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        downX = lastX = event.getRawX();
                                        downY = lastY = event.getRawY();
                                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                        float dX = event.getRawX() - lastX;
                                        float dY = event.getRawY() - lastY;                                        
                                        if (dX != 0 || dY != 0) {
                                                translate(dX, dY);                                                
                                                lastX = event.getRawX();
                                                lastY = event.getRawY();
                                        }
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        if (distance(downX, downY, event.getRawX(), event.getRawY()) < 3) {
                                                select();
                                        }
                                }
                                return true;
                        }
                });
                
                addView(imageView);
                placeInFrameLayout(this, x, y, w, h);
        }           

        @Override
        public Bitmap getBitmap() {
                return bitmap;
        }
        
        @Override
        public String toString() {
            // Position and size are written as pixels truncated to int, not as the fractions the
            // ElementData constructor reads. arg carries the rotation, cast to int.
            StringBuffer buffer = new StringBuffer("");
            buffer.append("{");
            buffer.append("\"type\":").append("1");
            buffer.append(",\"id\":").append(viewId);
            buffer.append(",\"x\":").append((int)posX);
            buffer.append(",\"y\":").append((int)posY);
            buffer.append(",\"width\":").append((int)width);
            buffer.append(",\"height\":").append((int)height);
            buffer.append(",\"arg\":").append((int)rotation);
            buffer.append("}");
            return buffer.toString();
        }
}
