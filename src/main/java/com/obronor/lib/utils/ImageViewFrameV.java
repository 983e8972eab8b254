package com.obronor.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of one cell in the delayed sticker grid (stickertray_grid_vitem).
 */
public class ImageViewFrameV extends ImageView
{
	/**
	 * Views inflated from layout XML need this two-argument constructor.
	 */
	public ImageViewFrameV(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
