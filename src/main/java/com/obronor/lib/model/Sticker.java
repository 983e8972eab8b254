/*
 * Gson model for a sticker: id, download count, image size, large and small image paths, a
 * layering flag and path data. It also holds a bitmap attached later through setBitmap.
 */
package com.obronor.lib.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Sticker 
{
	@SerializedName("id")
	private int id;
	
	@SerializedName("down")
	private int downloadCount;
	
	@SerializedName("widthImage")
	private int imageWidth;
	
	@SerializedName("heighImage")
	private int imageHeight;
	
	@SerializedName("large")
	private String largePath;
	
	@SerializedName("small")
	private String smallPath;
	
	@SerializedName("isBringToFront")
	private boolean bringToFront;
	
	@SerializedName("pathdata")
	public List<PathData> pathData;
	
	/**
	 * Package-private and unannotated; filled through setBitmap.
	 */
	Bitmap bitmap;
	
	public Sticker(){}
	
	public boolean isBringToFront()
	{
		return bringToFront;
	}
	
	public int getId() 
	{
		return id;
	}

	public int getDownloadCount() 
	{
		return downloadCount;
	}

	public int getImageWidth() 
	{
		return imageWidth;
	}

	public int getImageHeight() 
	{
		return imageHeight;
	}

	public String getLargePath() 
	{
		return largePath;
	}

	public String getSmallPath() 
	{
		return smallPath;
	}
	
	/**
	 * Builds a key by swapping every / and . for _, so stickers/a.png becomes stickers_a_png; a
	 * null path throws.
	 */
	public String getSmallKey()
	{
		return smallPath.replace('/', '_').replace('.', '_');
	}
	
	public String getLargeKey()
	{
		return largePath.replace('/', '_').replace('.', '_');
	}

	public Bitmap getBitmap() 
	{
		return bitmap;
	}	

	public void setBitmap(Bitmap bitmap) 
	{
		this.bitmap = bitmap;
	}	  
}
