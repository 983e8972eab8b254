/*
 * Loads a URL's text for a ProgressListener, delivering cached text first when a cache key is
 * given and fresh server text later through onRefresh. load starts fetch and a 10 s timer; fetch
 * either hands over the cached text and schedules fetchAndCache, or queues an HttpTask whose
 * replies its handler maps to onStart, onProgress or onFailure. There is no POST path.
 */
package com.obronor.lib.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obronor.lib.listener.ProgressListener;
import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.utils.LoadingDialog;

/**
 * Same flow as PhotoLoader, but it reports through ProgressListener, where onFailure carries
 * timeouts and errors.
 */
public class PhotoLoaderLite {

	String url;
	String cacheKey = "";
	Context context;
	ProgressListener listener = null;
	LoadingDialog dialog = null;
	boolean finished = false;

	public PhotoLoaderLite(Context context, String cacheKey, String url,
			ProgressListener listener) {
		this.listener = listener;

		// An empty key keeps no cache, so it gets no prefix.
		if (!cacheKey.isEmpty())
			this.cacheKey = "fotos_" + cacheKey;
		else
			this.cacheKey = cacheKey;
		this.context = context;
		this.url = url + "&package=" + context.getPackageName();

		// No method here calls show, so the dismiss calls below only act if other code has shown
		// the dialog.
		dialog = new LoadingDialog(context, "waiting ...");
		dialog.setCancelable(false);
	}

	/**
	 * Unlike PhotoLoader.load, this neither shows the dialog nor has a params branch.
	 */
	public void load() {
		finished = false;
		Log.d("url", url);

		fetch(url);

		// After 10 seconds, if nothing has been reported, onFailure("") fires once.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (listener != null && !finished) {
					finished = true;
					listener.onFailure("");
				}
			}
		}, 10000);

	}

	

	/**
	 * Unlike PhotoLoader.fetchAndCache, a good reply also reaches onRefresh, even when finished is
	 * already set. For example, onStart gets the old cached list at once, and 2 s later a new
	 * reply starting with the status-0 prefix overwrites the file and goes to onRefresh.
	 */
	@SuppressLint("HandlerLeak")
	public void fetchAndCache(String url) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unused")
				String data = "";
				switch (msg.what) {
				case HttpTask.DATA_READY: {
					data = msg.obj.toString();
					if (data != null) {
						try {
							if (data.startsWith("{\"status\":0")) {
								ImageFiles.writeText(context, data, cacheKey);
								if(listener != null)
								{
									finished = true;
									listener.onRefresh(data);
								}
							}
						} catch (Exception ex) {
						}
					}
					break;
				}
				}
			}
		};

		HttpTask req = new HttpTask(handler);
		req.setGetRequest(url, 0);
	}



	@SuppressLint("HandlerLeak")
	public void fetch(final String url) {

		// Message handling matches PhotoLoader.fetch, except that errors go to onFailure instead
		// of onError.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unused")
				String data = "";
				switch (msg.what) {
				case HttpTask.REQ_START: {
					// Show cache
					if (listener != null) {
						try {
							if (cacheKey.isEmpty()) {
								listener.onStart("");
							} else {
								String text = ImageFiles.readText(
										context, cacheKey);
								if (!finished && text.startsWith("{\"status\":0")) {
									finished = true;
									listener.onStart(text);
								} else
									listener.onStart("");
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						} catch (Exception ex) {
						}
					}
					break;
				}
				case HttpTask.REQ_ERROR: {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (listener != null && !finished)
					{
						finished = true;
						listener.onFailure(msg.obj.toString());
					}
					break;
				}
				case HttpTask.DATA_READY: {
					data = msg.obj.toString();
					try {
						if (!cacheKey.isEmpty() && data != null
								&& data.startsWith("{\"status\":0")) {
							ImageFiles.writeText(context, data, cacheKey);
						}
					} catch (Exception ex) {
					}

					// Show data
					if (listener != null)
					{
						if (data.startsWith("{\"status\":0"))
						{
							if(!finished)
							{
								finished = true;
								listener.onProgress(data);
							}
						}
						else
						{
							if(!finished)
							{
								finished = true;
								listener.onFailure("Error connect to server!");
							}
						}
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				}
				}
			}
		};

		// When cached text exists, onStart gets it and the method returns; the fresh copy then
		// comes through fetchAndCache and onRefresh.
		if (listener != null && !cacheKey.isEmpty()) {
			try {
				String text = ImageFiles.readText(context, cacheKey);
				if (text == null || text.isEmpty()) {
					// Do nothing
				} else {
					if(!finished)
					{
						finished = true;
						listener.onStart(text);
					}
					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable() {
						public void run() {
							fetchAndCache(url);
						}
					}, 2000);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					return;
				}
			} catch (Exception ex) {
			}
		}
		// No usable cache: queue the GET for the handler above.
		HttpTask req = new HttpTask(handler);
		req.setGetRequest(url, 0);
		return;
	}

}
