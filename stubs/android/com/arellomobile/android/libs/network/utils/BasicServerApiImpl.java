/*
 * Stand-in for the outside network library's BasicServerApiImpl, which no registry serves: sends
 * a ServerRequest over HttpURLConnection and hands a successful answer's body to the request.
 */
package com.arellomobile.android.libs.network.utils;

import android.content.Context;

import com.arellomobile.android.libs.network.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class BasicServerApiImpl {

	protected final Context context;

	public BasicServerApiImpl(Context context) {
		this.context = context;
	}

	/**
	 * GET sends the parameters in the query, POST form-encoded in the body. The app passes null
	 * as the second argument, which this stand-in does not use.
	 */
	public <T> T processRequest(ServerRequest<T> request, Object unused)
			throws ServerApiException, NetworkException {
		String query = encode(request.getParameters());
		String url = request.getUrl();
		boolean post = request.getMethod() == ServerRequest.POST;
		if (!post && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Accept", request.getContentType());
			if (post) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream body = connection.getOutputStream();
				body.write(query.getBytes("UTF-8"));
				body.close();
			}
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				throw new ServerErrorException(read(connection.getErrorStream()));
			}
			InputStream in = connection.getInputStream();
			try {
				return request.processRequest(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(Map<String, String> parameters) throws ServerApiException {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new ServerApiException(e);
		}
		return query.toString();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int len; (len = in.read(buffer)) > 0; ) out.write(buffer, 0, len);
		in.close();
		return out.toString("UTF-8");
	}
}
