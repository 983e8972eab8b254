package com.obronor.ui;

/**
 * Receives the item toolbar's commands, such as "SHOWGALLERY" or "EDITTEXT".
 */
public abstract class FrameBounds {
	/**
	 * Called with the command's name; each subclass decides which commands it acts on.
	 */
	public abstract void onAction(String action);
}
