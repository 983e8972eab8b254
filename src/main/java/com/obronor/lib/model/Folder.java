/*
 * Gson model of a path and its templates; the list stays empty, not null, when the JSON has no
 * item key.
 */
package com.obronor.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Folder 
{
	@SerializedName("path")
	public String path;
	
	@SerializedName("item")
	public List<Template> items;
	
	public Folder()
	{
		items = new ArrayList<Template>();
	}
}
