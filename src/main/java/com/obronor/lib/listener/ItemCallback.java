/*
 * Abstract hook that passes a SelectableLayout item back to its caller.
 */
package com.obronor.lib.listener;

import com.obronor.lib.widget.SelectableLayout;

public abstract class ItemCallback {

	public abstract void onItem(SelectableLayout item);

}
