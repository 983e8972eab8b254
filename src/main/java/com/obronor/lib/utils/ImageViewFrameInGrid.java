package com.obronor.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of one cell in the sticker grid (stickertray_grid_item).
 */
public class ImageViewFrameInGrid extends ImageView
{
	/**
	 * Views inflated from layout XML need this two-argument constructor.
	 */
	public ImageViewFrameInGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
