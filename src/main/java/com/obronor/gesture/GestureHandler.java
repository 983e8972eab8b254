/*
 * Abstract callbacks for gesture phases on a CropView (start, hold, move, release, end and tap);
 * only onTap also receives the MotionEvent.
 */
package com.obronor.gesture;

import android.view.MotionEvent;
import com.obronor.collage2.CropView;

public abstract class GestureHandler {
	abstract public void onStart(CropView view);
	abstract public void onHold(CropView view);
	abstract public void onRelease(CropView view);
	abstract public void onMove(CropView view);
	abstract public void onEnd(CropView view);
	abstract public void onTap(CropView view, MotionEvent event);
}
