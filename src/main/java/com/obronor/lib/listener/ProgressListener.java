package com.obronor.lib.listener;

/**
 * Listener for a task's start, progress, error and completion, with text.
 */
public abstract class ProgressListener {
    public abstract void onStart(String note);

    public abstract void onProgress(String desc);

    public abstract void onError(String err);

    public abstract void onComplete(String result);
    
}
