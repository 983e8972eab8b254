package com.obronor.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of one cell in the frame strip (stickertray_item).
 */
public class ImageViewFrame extends ImageView
{
	/**
	 * Views inflated from layout XML need this two-argument constructor.
	 */
	public ImageViewFrame(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
