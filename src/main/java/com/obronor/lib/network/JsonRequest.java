/*
 * Volley request: the constructor builds the multipart entity once. Volley then calls
 * getBodyContentType and getBody to send it, parseNetworkResponse to turn the reply bytes into
 * text, and deliverResponse, which passes the text through onSuccess to the listener.
 */
package com.obronor.lib.network;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A POST request whose body is built from a MultipartEntityBuilder and whose response is decoded as UTF-8.
 */
public class JsonRequest extends Request<String> {
	private Response.Listener<String> listener;

	private HttpEntity requestBody;

	@Override
	protected void deliverResponse(String response) {
		onSuccess(response);
	}

	public JsonRequest(String url, MultipartEntityBuilder params,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = responseListener;
		// build() runs once here, so later changes to the builder do not reach this request.
		this.requestBody = createBody(params);
	}

	private HttpEntity createBody(MultipartEntityBuilder params) {
		return params.build();
	}

	// content type of the request body
	@Override
	public String getBodyContentType() {
		// Taken from the built entity, so the multipart boundary in the header matches the one in
		// the body bytes.
		return requestBody.getContentType().getValue();
	}

	// provide the byte entity
	@Override
	public byte[] getBody() throws AuthFailureError {
		// An IOException while writing is swallowed, so the body is whatever bytes were written
		// before it.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {

			requestBody.writeTo(baos);
		} catch (IOException e) {
		}
		return baos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> parsed;
		try {
			// The reply is decoded as UTF-8 whatever charset the response headers name.
			parsed = Response.success(new String(response.data, "UTF-8"), getCacheEntry());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			parsed = null;
		}
		return parsed;
	}

	/**
	 * Protected, so a subclass can change what happens with a reply before or instead of the
	 * listener.
	 */
	protected void onSuccess(String response) {
		listener.onResponse(response);
	}

}
