/*
 * Keeps the running Application instance in a static field, assigned when the process calls
 * onCreate.
 */
package com.obronor.lib.adapter;

import android.app.Application;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
