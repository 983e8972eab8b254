/*
 * Builds an image view that sits at a given offset and size inside a RelativeLayout and shows a
 * drawable scaled to fit.
 */
package com.obronor.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A toolbar icon placed at a position and size inside its RelativeLayout.
 */
public class IconButton extends ImageView {
	public IconButton(Context context, float left, float top, float width, float height, int icon) {
		super(context);
		// The casts truncate fractional values toward zero, so a width of 12.9 becomes 12.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) left;
		params.topMargin = (int) top;
		setLayoutParams(params);
		setScaleType(ScaleType.FIT_CENTER);
		setIcon(icon);
	}

	public void setIcon(int icon) {
		setImageResource(icon);
	}
}
