/*
 * Requests the SAVINGS_THREE_URL endpoint and turns its JSON array reply into the first article,
 * rejecting object replies and empty arrays with ServerApiException.
 */
package com.nordavex.farmacias.data.service.requests;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.json.JsonDomRequest;
import com.nordavex.farmacias.data.data.InfoArticle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavingsThreeRequest extends JsonDomRequest<InfoArticle> implements
		URLs {

	public SavingsThreeRequest() {
		super(SAVINGS_THREE_URL);

	}

	@Override
	protected InfoArticle convertJson(JSONObject obj)
			throws ServerApiException, JSONException {
		// Only an array reply can yield an article.
		throw new ServerApiException("Must be JSON array");
	}

	@Override
	protected InfoArticle convertJson(JSONArray obj)
			throws ServerApiException, JSONException {
		List<InfoArticle> result = new ArrayList<InfoArticle>();

		// Every element is built before the first is picked, so one malformed element throws
		// JSONException.
		for (int i = 0; i < obj.length(); i++) {
			InfoArticle article = InfoArticle.build(obj.getJSONObject(i));
			result.add(article);
		}
		if (result.size() <= 0) {
			throw new ServerApiException("Array size is 0");
		}
		// For a three-element array, element 0 is returned and the others are discarded.
		return result.get(0);
	}

}
