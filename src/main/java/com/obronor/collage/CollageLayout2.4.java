package com.obronor.collage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obronor.lib.geometry.Bounds;

import java.util.ArrayList;
import java.util.List;

public class CollageLayout2 extends RelativeLayout {
    float scale = 1;

    private Path buildStarPath(float size, int corners) {
        float midX = size / 2f;
        float radius = midX;
        // Inner vertices sit at half the outer radius. For size 100, tips lie 50 from the centre
        // and inner corners lie 25 from it.
        float innerRadius = radius / 2f;

        float d = (float) Math.toRadians(360f / corners);
        float d_2 = d / 2;

        Path path = new Path();
        // EVEN_ODD fill decides which regions count as inside when the outline crosses itself.
        path.setFillType(Path.FillType.EVEN_ODD);

        path.moveTo(size, midX); // Go horizontally to the right edge of {size; size} square
        // Each step emits one outer tip at theta and one inner vertex half a step later, so a
        // 5-corner star has 10 vertices. With corners = 5, d is 72 degrees and d_2 is 36.
        for (double theta = 0; theta < (float) Math.PI * 2f; theta += d) {
            float x0 = (float) (midX + radius * Math.cos(theta));
            float y0 = (float)(midX + radius * Math.sin(theta));
            float x1 = (float)(midX + innerRadius * Math.cos(theta + d_2));
            float y1 = (float)(midX + innerRadius * Math.sin(theta + d_2));

            path.lineTo(x0, y0);
            path.lineTo(x1, y1);
        }
        path.close();
        return path;
    }

    private Path buildOvalPath(int start_x,int start_y,int width,int height){
        RectF rect = new RectF();
        // The right and bottom are pulled in by 20 while the left and top move in by 10. For width
        // 200 at start_x 0, the oval spans x from 10 to 180.
        rect.set(start_x+10,start_y+10,start_x+width-20,start_y+height-20);
        Path path = new Path();
        path.addOval(rect, Path.Direction.CW);
        return path;
    }

    private void applyOval(boolean createFrame,int start_x,int start_y,int width,int height,int savePadding){

        Bounds dRect = new Bounds(start_x,start_y,width,height);

        if(createFrame){
            MaskedImageView mImageView = addFrameFromRect(dRect,padding);
            mImageView.setPath(buildOvalPath(start_x,start_y, width, height));
        }else{
            for (int i = 0; i< getChildCount(); i++){
                View aPerView = getChildAt(i);
                if(aPerView instanceof MaskedImageView){
                    MaskedImageView mImageViewAppend = (MaskedImageView)aPerView;
                    // Only frames whose paddingValue equals savePadding are moved and reshaped.
                    // Frames with any other value are left untouched.
                    if(((MaskedImageView)aPerView).paddingValue == savePadding){
                        placeView(mImageViewAppend, dRect);
                        mImageViewAppend.setPath(buildOvalPath(start_x,start_y, width, height));
                        mImageViewAppend.setStrokeWidth(padding);
                    }
                }
            }
        }
    }

    private void applyStar(boolean createFrame,int width,int height,int savePadding,int shapeType){

        // Star frames are always placed at the layout origin, whatever the shape's intended
        // position.
        Bounds dRect = new Bounds(0,0,width,height);

        if(createFrame){
            MaskedImageView mImageView = addFrameFromRect(dRect,padding);
            // The star is built in a square with side min(width, height), so a 300x200 frame gets
            // a 200-wide star.
            mImageView.setPath(buildStarPath(Math.min(width,height),shapeType));
        }else{
            for (int i = 0; i< getChildCount(); i++){
                View aPerView = getChildAt(i);
                if(aPerView instanceof MaskedImageView){
                    MaskedImageView mImageViewAppend = (MaskedImageView)aPerView;
                    if(((MaskedImageView)aPerView).paddingValue == savePadding){
                        placeView(mImageViewAppend, dRect);
                        mImageViewAppend.setPath(buildStarPath(Math.min(width,height),shapeType));
                        mImageViewAppend.setStrokeWidth(padding);
                    }
                }
            }
        }
    }

    private void applyPolygon(List<Point> pPositions, boolean createFrame,int savePadding){

        // bounding box of all polygon points
        int maxW = 0, maxH = 0, minX = 10000, minY = 10000;
        for (int j = 0; j < pPositions.size(); j++) {
            Point newPoint = pPositions.get(j);
            minX = Math.min(minX, newPoint.x);
            minY = Math.min(minY, newPoint.y);
            maxW = Math.max(maxW, newPoint.x);
            maxH = Math.max(maxH, newPoint.y);
        }
        Bounds dRect = new Bounds(minX, minY, maxW - minX, maxH - minY);
        if(createFrame){
            MaskedImageView mImageView = addFrameFromRect(dRect,padding);
            List<Point> points = new ArrayList<>();
            for (int j = 0; j < pPositions.size(); j++) {
                // Points are converted to frame-local coordinates only after addFrameFromRect has
                // placed the frame at dRect, so the polygon lines up with its bounds.
                points.add(mImageView.toLocalPoint(pPositions.get(j)));
            }
            mImageView.setPolygon(points);
        }else{
            for (int i = 0; i< getChildCount(); i++){
                View aPerView = getChildAt(i);
                if(aPerView instanceof MaskedImageView){
                    MaskedImageView mImageViewAppend = (MaskedImageView)aPerView;
                    if(((MaskedImageView)aPerView).paddingValue == savePadding){
                        // The view is placed before toLocalPoint is called, so the local points
                        // use the new position.
                        placeView(mImageViewAppend, dRect);
                        List<Point> points = new ArrayList<>();
                        for (int j = 0; j < pPositions.size(); j++) {
                            points.add(mImageViewAppend.toLocalPoint(pPositions.get(j)));
                        }
                        mImageViewAppend.setPolygon(points);
                        mImageViewAppend.setStrokeWidth(padding);
                    }
                }
            }
        }

    }

    /**
     * Preferences are saved before any bitmap is recycled. A failure in either try block is
     * swallowed and does not stop the other block.
     */
    public void  saveAndRecycle(){
        try{
            SharedPreferences.Editor editor = getContext().getSharedPreferences("configs", 0).edit();
            editor.putInt("LAYOUTID", index);
            editor.putInt("LAYOUTCOLOR", getSelectedIndex());
            editor.putInt("LAYOUTCONNER",getFirstFrameState());
            editor.putInt("LAYOUTBWIDTH", getPadding());
            editor.putInt("LAYOUTWIDTH",getWidth());
            editor.putInt("LAYOUTHEIGHT",getHeight());
            // commit writes synchronously, so the values are on disk before the bitmaps below are
            // released.
            editor.commit();
        }catch (Exception e){}
        try{
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof MaskedImageView) {
                    ((MaskedImageView)view).onClicked();
                }
            }
            if(bottomImage!=null){
                Drawable aa = bottomImage.getDrawable();
                if(aa!=null){
                    // This cast assumes the drawable is a BitmapDrawable. Any other type throws,
                    // and the catch then skips the rest of the cleanup.
                    Bitmap b = ((BitmapDrawable)aa).getBitmap();
                    // After recycle the ImageView still holds the bitmap, so it must not be drawn
                    // again.
                    b.recycle();
                }
            }
            if(backImage!=null){
                Drawable aa = backImage.getDrawable();
                if(aa!=null){
                    Bitmap b = ((BitmapDrawable)aa).getBitmap();
                    b.recycle();
                }
            }
        }catch (Exception e){}
    }

    boolean listenerAttached= false;

    public int index;

    CollageLayout2 childOverlay;

    ImageView bottomImage;
    ImageView backImage;

    int padding = 5;

    private Point rotatePoint(float x, float y, float angle, float centerX, float centerY) {
        Matrix matrix = new Matrix();
        float x0 = x, y0 = y;
        matrix.setRotate(angle, centerX, centerY);
        float[] point = { x0, y0 };
        matrix.mapPoints(point);
        // The mapped coordinates are truncated to int, so 12.9 becomes 12.
        return new Point((int) point[0], (int) point[1]);

    }
    class InfoOverlay extends View{
         Paint p = null;
        Paint fontPaint = null;
        String devString = "Pos:323x323 | Size:320x420";


        public void updateInfo(StickerView stickerView){
            // The sticker position is rotated about its offset point, so the displayed Pos is the
            // rotated location, not the raw positionX and positionY.
            Point c = rotatePoint(stickerView.positionX,stickerView.positionY, stickerView.rotation,stickerView.offsetX,stickerView.offsetY);
            devString = "Pos:"+c.x +"x"+c.y+" " +
                    "Size:"+(int)stickerView.viewWidth +"x"+(int)stickerView.viewHeight;
            invalidate();
        }

        public InfoOverlay(Context context) {
            super(context);
            // View skips onDraw by default when willNotDraw is set, so it is cleared here to keep
            // the overlay painting.
            setWillNotDraw(false);
            fontPaint = new Paint();
            fontPaint.setColor(Color.YELLOW);
            fontPaint.setStyle(Paint.Style.STROKE);
            // Text size follows the scale value at construction time. A later change to scale does
            // not resize the font.
            fontPaint.setTextSize(10*scale);

        }

        void drawInfo(Canvas canvas,float mid_x,float mid_y,float w,float h){
            Rect textBound = new Rect();
            fontPaint.getTextBounds(devString, 0, devString.length(), textBound);
            // The text is right-aligned 5*scale from the right edge. It is vertically centred on
            // h/2 + mid_y using half the measured text height.
            canvas.drawText(devString,w - textBound.width() - 5*scale, (textBound.bottom - textBound.top)/2 + (h/2 + mid_y),fontPaint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if(p == null) {
                p = new Paint();
                p.setColor(Color.RED);
                p.setStyle(Paint.Style.FILL);
                // Alpha 95 out of 255 makes the red fill mostly transparent.
                p.setAlpha(95);
            }

            RectF rect = new RectF();
            rect.set(0, 0, getWidth(),getHeight());

            canvas.drawRect(rect, p);
            drawInfo(canvas,5*scale,0,getWidth(),getHeight());
        }



    }


}
