/*
 * Abstract callback for the start, progress, completion and failure of tasks; start and progress
 * arrive by index or as a LoadingOverlay item, while done and fail carry only an index.
 */
package com.obronor.lib.listener;

import com.obronor.lib.effects.LoadingOverlay;

public abstract class TaskCallback {

	public abstract void onStartIndex(int index);
	public abstract void onStartItem(LoadingOverlay item);
	
	public abstract void onProgressIndex(int index);
	public abstract void onProgressItem(LoadingOverlay item);
	
	public abstract void onDoneIndex(int index);
	public abstract void onFailIndex(int index);

}
