/*
 * Abstract receiver for an index, a name, a label, a count and a status.
 */
package com.obronor.lib.listener;

public abstract class IntCallback {

	public abstract void onIndex(int index);

	public abstract void onName(String key);

	public abstract void onLabel(String key);

	public abstract void onCount(int key);

	public abstract void onStatus(int key);

}
