/*
 * Callbacks that a GalleryView fires for album and image taps, and for the start, drags and
 * release of a long-press preview.
 */
package com.jalmebex.gallery;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public abstract class GalleryListener
{
  public abstract void onPreviewStart(Bitmap bitmap);
  
  public abstract void onPreviewMove(Bitmap bitmap, MotionEvent event);
  
  public abstract void onPreviewEnd(Object bitmap, MotionEvent event);
  
  public abstract void onImageClick(String path);
  
  public abstract void onAlbumClick(String albumName);
}
