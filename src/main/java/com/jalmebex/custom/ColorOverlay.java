package com.jalmebex.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A patch of one colour laid into a RelativeLayout at a given place and size, behind the views
 * already there; a tap on it reaches the listener.
 */
public class ColorOverlay
{
	View view;
	ViewGroup parent;
	OverlayListener listener;

	/**
	 * The colour is a resource id; x, y, w and h are pixels within the parent.
	 */
	public ColorOverlay(Activity activity, int colorId, ViewGroup parent, float x, float y, float w, float h)
	{
		this.parent = parent;
		view = new View(activity);
		view.setBackgroundColor(activity.getResources().getColor(colorId));
		// Position and size are truncated to whole pixels, so 10.9 becomes 10.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) w, (int) h);
		lp.leftMargin = (int) x;
		lp.topMargin = (int) y;
		view.setLayoutParams(lp);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap before setListener has been called does nothing.
				if (listener != null)
					listener.onAction();
			}
		});
	}

	public void show()
	{
		// Adding only when unattached makes repeated calls add the patch once.
		if (view.getParent() == null)
			parent.addView(view, 0);
	}

	public void setListener(OverlayListener listener)
	{
		this.listener = listener;
	}
}
