/*
 * Stand-in for the outside network library's ServerRequest, which no registry serves: a URL,
 * an HTTP method, the content type expected back and the parameters to send; subclasses turn
 * the answer's body into a result.
 */
package com.arellomobile.android.libs.network.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ServerRequest<T> {

	public static final int GET = 0;
	public static final int POST = 1;

	private final String url;
	private final int method;
	private final String contentType;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	protected ServerRequest(String url, int method, String contentType) {
		this.url = url;
		this.method = method;
		this.contentType = contentType;
	}

	public String getUrl() { return url; }

	public int getMethod() { return method; }

	public String getContentType() { return contentType; }

	public Map<String, String> getParameters() { return parameters; }

	public void appendParameter(String name, String value) {
		parameters.put(name, value);
	}

	public abstract T processRequest(InputStream entityContent) throws ServerApiException, IOException;
}
