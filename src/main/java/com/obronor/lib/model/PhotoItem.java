/*
 * Gson model for one photo entry, where the JSON key "liked" fills likes.
 */
package com.obronor.lib.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class PhotoItem 
{
	@SerializedName("id")
	public int id;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("count")
	public int count;
	
	@SerializedName("liked")
	public int likes;
	
	@SerializedName("path")
	public String path;
	
	public Object extraInfo;
	public Object extraData;
	public int position = 0;
	public Bitmap thumbnail;
	public Bitmap preview;
	
	public PhotoItem(int id, String name, String path, int count, int likes)
	{
		this.id = id;
		this.name = name;
		this.path = path;
		this.count = count;
	}
	
	/**
	 * Replaces every .png in the path with .xml, so a/b.png gives a/b.xml; a path without .png
	 * comes back unchanged.
	 */
	public String getXmlPath()
	{
		return path.replace(".png", ".xml");
	}
}
