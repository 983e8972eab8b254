/*
 * Loads a URL's text for a StringListener, with an optional file cache and a LoadingDialog. fetch
 * shows cached text at once and refreshes the file 2 s later, or it queues an HttpTask whose
 * messages its handler turns into onStart, onProgress or onError; sendJson posts params through
 * Volley instead. A reply counts as good only when it starts with the status-0 prefix. The
 * finished flag is set by the first callback that ends the request, and after that later replies
 * and the timeout timers from load and retry stay silent.
 */
package com.obronor.lib.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obronor.lib.listener.StringListener;
import com.obronor.lib.cache.ImageFiles;
import com.obronor.lib.utils.LoadingDialog;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public class PhotoLoader {

	String url;
	String cacheKey = "";
	Context context;
	StringListener listener = null;
	LoadingDialog dialog = null;
	MultipartEntityBuilder params = null;
	/**
	 * Reset by load and retry; checked and set by every path that gives the listener a final
	 * result.
	 */
	boolean finished = false;

	public PhotoLoader(Context context, String cacheKey, String url,
			StringListener listener) {
		this.listener = listener;

		// An empty key keeps no cache, so it gets no "fotos_" prefix.
		if (!cacheKey.isEmpty())
			this.cacheKey = "fotos_" + cacheKey;
		else
			this.cacheKey = cacheKey;
		this.context = context;
		// The url is expected to have a query string already, because the package name is added
		// with '&': "…?a=1" becomes "…?a=1&package=" followed by the app's package name.
		this.url = url + "&package=" + context.getPackageName();

		dialog = new LoadingDialog(context, "Đang thực hiện ...");
		dialog.setCancelable(false);
	}

	/**
	 * params is never assigned in this class, so load always goes through fetch unless a caller
	 * sets it.
	 */
	public void load() {
		// Shows the dialog, starts the request, and after 15 s dismisses the dialog and reports
		// onError("") if nothing has finished by then.
		finished = false;
		if (dialog != null)
			dialog.show();
		Log.d("url", url);
		if (params == null) {
			fetch(url);
		} else {
			sendJson(url);
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (listener != null && !finished) {
					finished = true;
					listener.onError("");
				}
			}
		}, 15000);

	}

	/**
	 * Like load but shows no dialog and waits 120 s before reporting onError("").
	 */
	public void retry() {
		finished = false;
		if (params == null) {
			fetch(url);
		} else {
			sendJson(url);
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (listener != null && !finished) {
					finished = true;
					listener.onError("");
				}
			}
		}, 120000);

	}

	/**
	 * Background refresh: a good reply only overwrites the cache file, and the listener is not
	 * told, so the cached text it already has stays on screen. Start and error messages are
	 * ignored.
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

	/**
	 * Posts the params field as the request body; if no listener is set, the error callback throws
	 * when it runs.
	 */
	public void sendJson(final String url) {

		// Any exception while building or queueing the request is swallowed, and then only load's
		// timer can end the request.
		try {
			JsonRequest req = new JsonRequest(url, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
								if (listener != null && !finished) {
									finished = true;
									listener.onProgress(response);
								}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (!finished) {
								finished = true;
								listener.onError("Error connect to server!");
							}
						}
					});

			// add the request object to the queue to be executed
			Volley.newRequestQueue(context).add(req);
		} catch (Exception ex) {

		}

	}

	/**
	 * The handler below is used only when there is no cached text. If the cache file has text, the
	 * listener gets it through onStart and the method returns without queueing a request.
	 */
	@SuppressLint("HandlerLeak")
	public void fetch(final String url) {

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
							// With no cache key, onStart("") only signals that the request has
							// started.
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
						listener.onError(msg.obj.toString());
					}
					break;
				}
				case HttpTask.DATA_READY: {
					// The cache is written even when finished is already set, for example after
					// the timeout, so a late good reply still refreshes the file for next time.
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
								listener.onError("Error connect to server!");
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

		// When cached text exists it ends the request at once, and fetchAndCache runs 2 s later to
		// refresh the file.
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
		// No usable cache: queue the GET, whose replies reach the handler above.
		HttpTask req = new HttpTask(handler);
		req.setGetRequest(url, 0);
		return;
	}

}
