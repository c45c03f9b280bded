/*
 * Loads the stores as a list of Store objects, one per element of the JSON array response, in
 * array order. Object responses are rejected with ServerApiException.
 */
package com.nordavex.farmacias.data.service.requests;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.json.JsonDomRequest;
import com.nordavex.farmacias.data.data.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoresRequest extends JsonDomRequest<List<Store>> implements URLs {

	public StoresRequest() {
		super(STORES_URL, GET);
		// Every instance sends the same all parameter, because the constructor takes no filter
		// arguments.
		appendParameter("all", "all");
	}

	@Override
	protected List<Store> convertJson(JSONObject obj)
			throws ServerApiException, JSONException {
		throw new ServerApiException("Must be json array");
	}

	@Override
	protected List<Store> convertJson(JSONArray obj) throws ServerApiException,
			JSONException {
		List<Store> result = new ArrayList<Store>();

		for (int i = 0; i < obj.length(); i++) {
			Store store = Store.build(obj.getJSONObject(i));
			result.add(store);
		}
		// An empty array gives an empty list, not an error.
		return result;
	}

}
