/*
 * Gson model whose JSON "item" array becomes a list of themes.
 */
package com.obronor.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Catalog 
{
	@SerializedName("item")
	public List<Theme> items;
	
	public Catalog()
	{		
		
	}
}
