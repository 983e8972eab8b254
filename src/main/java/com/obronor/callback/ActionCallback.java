package com.obronor.callback;

/**
 * Told when the user taps the canvas background or removes a text item.
 */
public abstract class ActionCallback {
	/**
	 * TemplateLayout calls this, when set, at the end of each gesture on a text item.
	 */
	public abstract void onAction();
}
