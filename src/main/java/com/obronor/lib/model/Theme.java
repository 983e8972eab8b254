/*
 * Gson model of a theme with JSON id and name, plus a selected flag starting false and a group
 * left null until assigned.
 */
package com.obronor.lib.model;

import com.google.gson.annotations.SerializedName;

public class Theme 
{
	public boolean selected = false;	
	
	@SerializedName("id")
	public int id;
	
	@SerializedName("name")
	public String name;
	
	public Object tag;
	
	public PathGroup group = null;
	
	public Theme(int id, String name)
	{
		this.id = id;
		this.name = name;
	}
}
