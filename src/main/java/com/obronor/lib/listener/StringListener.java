/*
 * Abstract listener receiving text when a task starts, progresses, or fails.
 */
package com.obronor.lib.listener;

public abstract class StringListener {
    public abstract void onStart(String note);

    public abstract void onProgress(String msg);

    public abstract void onError(String err);
    
}
