package com.obronor.lib.model;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One polygon of a frame template, its corners in template units.
 */
public class PathData
{
	@SerializedName("points")
	private List<PointScaler> points;

	/**
	 * Multiplies each corner by ratio. Gson leaves points null when the JSON lacks "points".
	 */
	public List<Point> toPoints(float ratio)
	{
		List<Point> result = new ArrayList<Point>();
		for (PointScaler point : points)
			result.add(point.scale(ratio));
		return result;
	}
}
