package com.obronor.lib.listener;

/**
 * Listener for a task's start, progress, refresh and failure, with text.
 */
public abstract class ProgressListener {
    public abstract void onStart(String note);

    public abstract void onProgress(String desc);

    public abstract void onRefresh(String result);

    public abstract void onFailure(String err);
    
}
