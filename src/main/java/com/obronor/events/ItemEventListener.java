/*
 * A subclass must implement all six callbacks, and each one receives the StickerView that fired
 * it; only the double tap also receives its MotionEvent.
 */
package com.obronor.events;

import android.view.MotionEvent;

import com.obronor.collage.StickerView;

/**
 * Events a canvas item fires on its listener.
 */
public abstract class ItemEventListener {
	public abstract void onItemSelected(StickerView view);
	public abstract void onItemDeselected(StickerView view);
	public abstract void onItemResized(StickerView view);
	public abstract void onItemTransformed(StickerView view);
	public abstract void onItemRemoved(StickerView view);
	/**
	 * The MotionEvent carries the tap's coordinates and timing.
	 */
	public abstract void onDoubleTap(StickerView view, MotionEvent event);
}
