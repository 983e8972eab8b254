/*
 * Holds one image's file path and a selection flag that starts false.
 */
package com.jalmebex.gallery;

public class ImageItem
{
	public String path;
	public boolean selected = false;
}
