/*
 * One collage page as decoded by Gson: its id, size, background id, and elements under the key
 * list. image has no key annotation and starts as null.
 */
package com.obronor.collage;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageData {
	@SerializedName("id")
	public int id;
	@SerializedName("width")
	public int width;
	@SerializedName("height")
	public int height;
	@SerializedName("bgid")
	public int bgId;
	@SerializedName("list")
	public List<ElementData> elements;
	public Bitmap image = null;
}
