/*
 * Holds a point read from JSON x and y and returns scaled copies.
 */
package com.obronor.lib.model;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

public class PointScaler 
{
	@SerializedName("x")
	private int posX;
	
	@SerializedName("y")
	private int posY;
	
	/**
	 * Truncates toward zero: (10, 7) scaled by 1.5 gives (15, 10).
	 */
	public Point scale(float scaleValue)
	{
		return new Point((int)(posX * scaleValue), (int)(posY * scaleValue));
	}
}
