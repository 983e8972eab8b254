/*
 * Keeps one selection shared by all these layouts in the static selected. select() deselects the
 * previous layout, hides a visible LoadingOverlay, notifies the static listener and redraws.
 * Subclasses read isCurrentSelection() while drawing.
 */
package com.obronor.lib.widget;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.app.res.R;
import com.obronor.lib.effects.LoadingOverlay;
import com.obronor.lib.listener.ItemCallback;

public class SelectableLayout extends RelativeLayout {
	public static SelectableLayout selected = null;
	public static ItemCallback listener = null;
	public static float scale = 1;
	
	int id;
	@Override
	public int getId() {
		// Returns the id field, so a value set through View.setId is not returned here.
		return id;
	}

	public void select(){
		if (selected != null && selected != this){
			selected.deselect();
		}
		selected = this;
		if (LoadingOverlay.current != null && LoadingOverlay.current.isVisible())
			LoadingOverlay.current.hide();
		if (listener != null) listener.onItem(this);
		invalidate();
		
		if (this instanceof OutlinedLayout){
			// The click animation plays only for OutlinedLayout cells.
			setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.click));
		}
	}
	public void deselect(){
		// Clears the shared selection whatever layout it points to, then redraws only this layout.
		selected = null;
		invalidate();
	}
	public boolean isCurrentSelection(){
		return (selected == this);
	}

	protected SelectableLayout(Context context) {
		super(context);
	}
	
}
