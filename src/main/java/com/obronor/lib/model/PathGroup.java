/*
 * Gson model grouping stickers from a JSON "data" array under one path.
 */
package com.obronor.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PathGroup 
{
	@SerializedName("path")
	public String path;
	
	@SerializedName("data")
	public List<Sticker> data;
	
	public PathGroup()
	{
		
	}	
}
