/*
 * A selectable layout whose select() passes the selection to its first OutlinedLayout child, or
 * selects itself when it has no such child.
 */
package com.obronor.lib.widget;

import android.content.Context;

public class GroupLayout extends SelectableLayout {
	GroupLayout owner;
	boolean expanded;

	public GroupLayout(Context context) {
		super(context);
	}
	@Override
	public void select() {
		for (int i=0; i<getChildCount(); i++){
			if (getChildAt(i) instanceof OutlinedLayout){
				((OutlinedLayout)getChildAt(i)).select();
				invalidate();
				return;
			}
		}
		super.select();
	}
	
	

}
