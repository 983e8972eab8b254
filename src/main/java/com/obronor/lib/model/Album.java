/*
 * Gson model for an album: JSON id, path and an "item" array of photo items.
 */
package com.obronor.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Album 
{
	@SerializedName("id")
	public int id;
	
	@SerializedName("path")
	public String path;
	
	@SerializedName("item")
	public List<PhotoItem> items;
	
	public Album(List<PhotoItem> items)
	{
		this.items = items;
	}
}
