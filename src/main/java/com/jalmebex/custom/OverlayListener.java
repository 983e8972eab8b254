package com.jalmebex.custom;

/**
 * Told when the user taps a ColorOverlay.
 */
public abstract class OverlayListener
{
	/**
	 * Called from the overlay's click listener, once per tap, and only when a listener is set.
	 */
	public abstract void onAction();
}
