/*
 * Gson model of a template with JSON id and name; album and tag are unannotated fields.
 */
package com.obronor.lib.model;

import com.google.gson.annotations.SerializedName;

public class Template 
{
	@SerializedName("id")
	public int id;
	
	@SerializedName("name")
	public String name;
	
	public Album album;
	public Object tag;
	
	public Template(int id, String name)
	{
		this.id = id;
		this.name = name;
	}
}
