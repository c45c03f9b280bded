/*
 * Reads the idea categories feed as a JSON array and builds one TitledEmail per element, keeping
 * array order. An object response throws ServerApiException.
 */
package com.nordavex.farmacias.data.service.requests;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.json.JsonDomRequest;
import com.nordavex.farmacias.data.data.TitledEmail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeasRequest extends JsonDomRequest<List<TitledEmail>> implements
		URLs {

	public IdeasRequest() {
		super(IDEAS_URL);
	}

	@Override
	protected List<TitledEmail> convertJson(JSONObject obj)
			throws ServerApiException, JSONException {
		throw new ServerApiException("Must be json array");
	}

	@Override
	protected List<TitledEmail> convertJson(JSONArray obj)
			throws ServerApiException, JSONException {
		List<TitledEmail> result = new ArrayList<TitledEmail>();

		for (int i = 0; i < obj.length(); i++) {
			// Each element must be a JSON object, or getJSONObject throws JSONException and the
			// whole list is lost.
			TitledEmail article = TitledEmail.build(obj.getJSONObject(i));
			result.add(article);
		}
		// An empty category list is reported as a server error, so callers never receive an empty
		// list.
		if (result.size() == 0) {
			throw new ServerApiException("Array size is 0");
		}
		return result;
	}

}
