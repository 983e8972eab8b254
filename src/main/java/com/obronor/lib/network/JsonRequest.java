package com.obronor.lib.network;

import a.a.a.a.a.j;
import a.a.a.d;

import com.a.a.i;
import com.a.a.k;
import com.a.a.m;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A method-1 request whose body is built from a j and whose response is decoded as UTF-8.
 */
public class JsonRequest extends k {
	private m.b<String> listener;

	private d requestBody;

	@Override
	protected void a(Object response) {
		onSuccess((String) response);
	}

	public JsonRequest(String url, j params,
			m.b<String> reponseListener, m.a_2 errorListener) {
		super(1, url, errorListener);
		this.listener = reponseListener;
		// The body is built once here and reused every time the bytes are requested.
		this.requestBody = createBody(params);
	}

	private d createBody(j jSONArray) {
		return jSONArray.b();
	}

	// content type of the request body
	@Override
	public String n() {
		return requestBody.a().c();
	}

	// provide the byte entity
	@Override
	public byte[] o() throws com.a.a.a_2 {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {

			// An IOException is swallowed, so a partly written body is still sent.
			requestBody.a(baos);
		} catch (IOException e) {
		}
		return baos.toByteArray();
	}

	@Override
	protected m<String> a(i response) {
		m<String> parsed;
		try {
			// UTF-8 is always supported, so the catch branch does not run in practice.
			parsed = m.a(new String(response.b, "UTF-8"), e());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			parsed = null;
		}
		return parsed;
	}

	/**
	 * listener is not null-checked, so a null response listener throws here.
	 */
	protected void onSuccess(String responsePath) {
		listener.a(responsePath);
	}

}
