/*
 * Runs one HTTP request on a worker thread and reports its progress to a Handler. The caller
 * builds the task with a Handler, then setup or setGetRequest stores the request and hands the
 * task to TaskQueue, which runs it on a new thread. run sends REQ_START, then either DATA_READY
 * with the body as a String (or a Bitmap for the image method) or REQ_ERROR with the exception,
 * and it tells the queue it has finished so a pending task can start.
 */
package com.obronor.lib.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpTask implements Runnable {

	/**
	 * Values sent in Message.what; listeners switch on them.
	 */
	public static final int REQ_START = 0;
	public static final int REQ_ERROR = 1;
	public static final int DATA_READY = 2;

	/**
	 * Request kinds for setup. IMAGE is also the cutoff in run: kinds below it are read as text.
	 */
	private final static int GET = 0;
	private final static int POST = 1;
	private final static int PUT = 2;
	private final static int DELETE = 3;
	private final static int IMAGE = 4;

	private HttpClient client;
	private Handler handler;
	
	private String url;
	private int method;
	private String body;	
	/**
	 * Sent back in arg1 so a handler can tell replies apart; for text replies it fills arg2 too.
	 */
	private int requestId = 0;
	private int sequence = 0;

	/**
	 * Constructor. Instantiate object and set callback target.
	 * 
	 * The handler will receive start, error and completion messages.
	 */
	public HttpTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Constructor. Instantiate object with a default handler.
	 */
	public HttpTask() {
		// new Handler() binds to the current thread's Looper, so this constructor has to be called
		// on a Looper thread.
		this(new Handler());
	}

	/** Store the request and queue it for execution */
	public void setup(int method, String url, String body) {
		// Enqueueing may start run on a new thread right away, so the fields are set before the
		// task is handed to the queue.
		this.method = method;
		this.url = url;
		this.body = body;

		TaskQueue.getInstance().enqueue(this);
	}

	public void setGetRequest(String url, int requestId) {
		setup(GET, url, null);
		this.requestId = requestId;
	}
	
	/**
	 * Both the connect and socket timeouts are 25 s. Any Exception, including one raised while
	 * reading the body, becomes a REQ_ERROR message, and control then falls through to finish, so
	 * the queue slot is freed after success or failure.
	 */
	public void run() {
		HttpResponse response = null;

		// Set time-out to prevent hanging thread
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 25000);
		HttpConnectionParams.setSoTimeout(params, 25000);

		client = new DefaultHttpClient(params);

		// tell the UI Thread we start
		handler.sendMessage(Message.obtain(handler, REQ_START));

		try {
			HttpGet httpget = null;
			HttpPost httppost = null;
			HttpPut httpput = null;
			switch (method) {
			case GET:
				httpget = new HttpGet(url);
				response = client.execute(httpget);
				break;
			case POST:
				httppost = new HttpPost(url);
				httppost.setEntity(new StringEntity(body));
				response = client.execute(httppost);
				break;
			case PUT:
				httpput = new HttpPut(url);
				httpput.setEntity(new StringEntity(body));
				response = client.execute(httpput);
				break;
			case DELETE:
				HttpDelete httpdelete = new HttpDelete(url);
				response = client.execute(httpdelete);
				break;
			case IMAGE:
				httpget = new HttpGet(url);
				response = client.execute(httpget);
				// The entity is buffered before decoding; BitmapFactory returns null for data it
				// cannot decode, so DATA_READY can carry a null object.
				readBitmap(response.getEntity());
				break;
			}

			if (method < IMAGE)
				readString(response.getEntity());

		} catch (Exception e) {
			// report error to UI thread
			handler.sendMessage(Message.obtain(handler, REQ_ERROR, e));
		}
		
		// Let the task queue know we are done
		TaskQueue.getInstance().finish(this);  
	}

	/**
	 * Lines are joined with no separator, so a body of "a\nb" arrives as "ab". The reader uses the
	 * platform default charset, and both arg1 and arg2 carry requestId.
	 */
	private void readString(HttpEntity entity) throws IllegalStateException,
			IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				entity.getContent()));

		String str = "";
		String line = null;

		while ((line = reader.readLine()) != null) {
			str = str + line;
		}
		Message msg = Message.obtain(handler, DATA_READY, requestId, requestId);
		msg.obj = str;
		handler.sendMessage(msg);
	}

	/**
	 * Here arg2 carries sequence instead of requestId.
	 */
	private void readBitmap(HttpEntity entity) throws IOException {
		Bitmap b = BitmapFactory.decodeStream(new BufferedHttpEntity(entity)
				.getContent());

		Message msg = Message.obtain(handler, DATA_READY, requestId, sequence);
		msg.obj = b;
		handler.sendMessage(msg);
	}	
}
