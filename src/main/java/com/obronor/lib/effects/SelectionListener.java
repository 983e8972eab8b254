package com.obronor.lib.effects;

import android.view.View;

/**
 * Told when a text item on a canvas is selected, and when its selection changes by a double tap.
 */
public abstract class SelectionListener {
	/**
	 * Receives the text view that was just selected.
	 */
	public abstract void onTextSelected(View text);
	public abstract void onSelectionChanged();
}
