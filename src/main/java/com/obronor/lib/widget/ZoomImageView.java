/*
 * An image view whose image matrix follows touch. One finger drags the image, and two fingers more
 * than 10 pixels apart scale it and rotate it. With a listener set, holding still for 500 ms after
 * touching down enters a long-press mode that forwards moves to the listener. TouchHandler keeps
 * the gesture state in mode, savedMatrix, startPoint, midPoint and pointerXY, and builds matrix
 * from savedMatrix before applying it to the view. fitToBounds replaces the matrix with a plain
 * scale that covers a given size.
 */
package com.obronor.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obronor.lib.listener.TouchListener;
import com.obronor.lib.utils.CommonUtils;

public class ZoomImageView extends ImageView {
	TouchListener listener; 
	public void setListener(TouchListener tl){
		listener = tl;
	}

	Matrix matrix;
	Matrix savedMatrix;
	/**
	 * Holds the factor from fitToBounds or the latest pinch ratio. A pinch ratio is relative to
	 * the matrix saved when that pinch began, not a running total.
	 */
	float scale;
	float rotation;
	float deltaRotation;
	float startRotation = 0f;
	float oldDist = 1f;
	// 0 idle, 1 drag, 2 pinch/rotate, 3 long press
	int mode = 0;
	PointF midPoint = new PointF();
	PointF startPoint = new PointF();
	/**
	 * Non-null only while a pinch that started with the fingers more than 10 pixels apart is
	 * active; only whether it is null is read.
	 */
	float[] pointerXY = null;
	
	public ZoomImageView(Context context) {
		super(context);
		scale = 1;
		rotation = deltaRotation = 0;
		
		matrix = new Matrix();
		savedMatrix = new Matrix();
		// MATRIX scale type makes the view draw through the image matrix that the touch handler
		// updates.
		this.setScaleType(ImageView.ScaleType.MATRIX);
		setImageMatrix(matrix);
		setOnTouchListener(new TouchHandler());
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
	    super.setImageBitmap(bm);
	    // Reapplying the matrix makes a new bitmap keep the current pan, zoom and rotation.
	    setImageMatrix(matrix);
	}
	
	public void fitToBounds(Bitmap bm, int w, int h) {
	    super.setImageBitmap(bm);
	    if (bm != null){
	    	int width = bm.getWidth(), height = bm.getHeight();
	    	deltaRotation = 0;
    		// The larger ratio makes the image cover w by h. A 200x100 bitmap fitted to 400x400
    		// gets max(2, 4) = 4, giving 800x400, which overflows the width.
    		scale = Math.max((float)w/width, (float)h/height);
    		matrix.set(savedMatrix);
	    	// reset() right after set() discards the saved matrix, so the result is the scale
	    	// alone, anchored at the top-left corner.
	    	matrix.reset();
	    	matrix.postScale(scale, scale, 0, 0);
	    	setImageMatrix(matrix);
	    }
	}

	private void logEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        // names is indexed by the masked action code and covers codes 0 to 9.
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // Shifting by ACTION_POINTER_ID_SHIFT extracts the pointer index carried in the upper
            // bits of the action.
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
     
    }
	private float spacing(MotionEvent event) {
	       // The distance between the first two pointers, so it needs at least two. Pointers at
	       // (0,0) and (30,40) give 50.
	       float x = event.getX(0) - event.getX(1);
	       float y = event.getY(0) - event.getY(1);
	       return FloatMath.sqrt(x * x + y * y);
	    }
	
	private void midPoint(PointF point, MotionEvent event) {
	    // Halfway between the first two pointers: (0,0) and (30,40) give (15,20).
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	}
	
	/** Determine the degree of rotation. */
	private float angle(MotionEvent event) {
		// The angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180.
		// Pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
		double dx = (event.getX(0) - event.getX(1));
		double dy = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(dy, dx); // returns value between -Pi and Pi
		Log.d("Rotation ~~~~~~~~~~~~~~~~~", dx + " ## " + dy + " ## " + radians + " ## " + Math.toDegrees(radians));
		return (float) Math.toDegrees(radians);
	}
	
	private class TouchHandler implements OnTouchListener {
	    
		/**
		 * Stays true only while a long press is still possible. It is set true on a down and set
		 * false on a lift, a second finger, or a move of more than 5 pixels.
		 */
		boolean moved = true;
		Handler handler = new Handler();
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
	        ImageView imageView = (ImageView) view;
	        logEvent(event);
	        
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	            savedMatrix.set(matrix);
	            startPoint.set(event.getX(), event.getY());
	            mode = 1;
	            pointerXY = null;
	            if (listener != null) {
	            	listener.onTouchDown(view, event);
	            	moved = true;
	            	// Drops long-press runnables left by earlier touches, so only the latest down
	            	// can switch to mode 3.
	            	handler.removeCallbacksAndMessages(null);
	            	handler.postDelayed(new Runnable(){
						@Override
						public void run() {
							// If nothing has cleared moved after 500 ms, mode 3 starts and the
							// listener gets a null view and a null event.
							if (moved){
								mode = 3;
								listener.onTouchDown(null, null);
							}
						}}, 500);
	            }
	            break;
	        case MotionEvent.ACTION_POINTER_UP:
	        case MotionEvent.ACTION_UP:
	        	// Lifting any finger ends the gesture. Mode 0 stops the remaining finger from
	        	// dragging until a new down.
	        	moved = false;
	            mode = 0;
	            if (listener != null) listener.onTouchUp(view, event);
	            break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	// While a long press is active, a second finger is ignored.
	        	if (mode != 3){
	        		moved = false;
		            // If we've just received a second touch, set the mode to rotate.
		            oldDist = spacing(event);
		            // oldDist becomes the divisor of the pinch scale, so fingers 10 pixels apart
		            // or less don't start a pinch, and mode 1 keeps dragging.
		            if (oldDist > 10f) {
		                // This snapshot lets every move apply scale and rotation relative to the
		                // pinch's start.
		                savedMatrix.set(matrix);
		                midPoint(midPoint, event);
		                mode = 2;
		                pointerXY = new float[2*2];
		                pointerXY[0] = event.getX(0);
		                pointerXY[1] = event.getX(1);
		                pointerXY[2] = event.getY(0);
		                pointerXY[3] = event.getY(1);
		                startRotation = angle(event);
		            }
	        	}
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	// The distance is measured from the first down point. Moving more than 5 pixels
	        	// cancels the pending long press.
	        	float distance = CommonUtils.distance(startPoint.x, startPoint.y, event.getX(), event.getY());
	        	if (distance > 5){
	        		moved = false;
	        	}
	        	if (mode == 3 && listener != null) listener.onTouchMove(view, event);
	            if (mode == 1) {
	                // The image is rebuilt from the saved matrix plus the total offset since the
	                // down, so offsets don't pile up. A down at (100,100) followed by a move to
	                // (130,90) shifts the image by (30,-10).
	                matrix.set(savedMatrix);
	                matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	            } else if (mode == 2) {
	                float newDist = spacing(event);
	                if (newDist > 10f) {
	                	
	                    matrix.set(savedMatrix);
	                    // The spacing is compared with the spacing at the pinch's start: 100
	                    // growing to 150 scales by 1.5 about the starting midpoint.
	                    scale = newDist/oldDist;
	                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
	                }
	                if (pointerXY != null){
	                	// Rotation is the angle change since the pinch began, applied about the
	                	// view's centre rather than midPoint. A start at 30 and a current angle of
	                	// 75 rotate the image by 45 degrees.
	                	rotation = angle(event);
	                	deltaRotation = rotation - startRotation;
	                	matrix.postRotate(deltaRotation, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
	                }
	            }
	            break;
	        }
	        // The matrix is applied after every event, including events that did not change it.
	        imageView.setImageMatrix(matrix);
	        
	        // Consuming every event keeps the rest of each gesture coming to this listener.
	        return true;
	    }
	}
}
