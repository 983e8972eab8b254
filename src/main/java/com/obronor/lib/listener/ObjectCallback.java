/*
 * Abstract receiver for either a single result object or a key-value pair.
 */
package com.obronor.lib.listener;

public abstract class ObjectCallback {

	public abstract void onResult(Object result);

	public abstract void onResultPair(Object key, Object value);

}
