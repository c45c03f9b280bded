/*
 * Reads the whole response body into memory, parses it as JSON and passes the resulting object or
 * array to a subclass hook that builds the typed result. processRequest is final, so subclasses
 * supply only the two convertJson overloads. Parse errors, and any JSONException thrown from those
 * hooks, surface as ServerApiException.
 */
package com.arellomobile.android.libs.network.utils.json;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.ServerRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON DOM Parser Request
 *
 * Модификация порождающего класса - только теперь вместо выходного потока используется
 * полученный обьект JSONObject, который поступает на convertJson()
 * @see com.arellomobile.android.libs.network.utils.ServerRequest
 */
public abstract class JsonDomRequest<T> extends ServerRequest<T>
{
	protected JsonDomRequest(String url)
	{
		// Defaults to POST with a UTF-8 JSON content type.
		super(url, ServerRequest.POST, "application/json; charset=utf-8");
	}

	protected JsonDomRequest(String url, int method)
	{
		super(url, method, "application/json; charset=utf-8");
	}

	protected JsonDomRequest(String url, int method, String type)
	{
		super(url, method, type);
	}

	@Override
	public final T processRequest(InputStream entityContent) throws ServerApiException, IOException
	{
		ByteArrayOutputStream dataCache = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		// Copies the stream in 1024-byte chunks until read returns -1; a zero-length read writes
		// nothing and loops again.
		while (true)
		{
			int len = entityContent.read(buff);
			if (len < 0)
			{
				break;
			}
			dataCache.write(buff, 0, len);
		}
		dataCache.close();

		String jsonString = new String(dataCache.toByteArray());
		jsonString = jsonString.trim();

		// A body that is empty or only whitespace is rejected before any parsing.
		if (jsonString.length() <= 0)
		{
			throw new ServerApiException("No data returned");
		}

		try
		{
			// Any body not opening with a brace is parsed as an array, so input like "abc" fails
			// as a JSONException.
			if (jsonString.startsWith("{"))
			{
				JSONObject json = new JSONObject(jsonString);
				return convertJson(json);
			} else
			{
				JSONArray jsonArray = new JSONArray(jsonString);
				return convertJson(jsonArray);
			}

		} catch (JSONException e)
		{
			throw new ServerApiException(e);
		}
	}

	protected abstract T convertJson(JSONObject json) throws ServerApiException, JSONException;

	protected abstract T convertJson(JSONArray json) throws ServerApiException, JSONException;

}
