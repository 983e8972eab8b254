/*
 * Abstract handler that splits touch input into move, up and down events, each given the view and
 * MotionEvent and returning a boolean.
 */
package com.obronor.lib.listener;

import android.view.MotionEvent;
import android.view.View;

public abstract class TouchListener {

	public abstract boolean onTouchMove(View v,MotionEvent event);
	public abstract boolean onTouchUp(View v,MotionEvent event);
	public abstract boolean onTouchDown(View v,MotionEvent event);

}
