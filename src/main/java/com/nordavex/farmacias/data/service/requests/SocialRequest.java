/*
 * Reads the social wall feed, which must be a JSON array; a JSON object response is rejected with
 * ServerApiException.
 */
package com.nordavex.farmacias.data.service.requests;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.json.JsonDomRequest;
import com.nordavex.farmacias.data.data.SocialLinks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialRequest extends JsonDomRequest<SocialLinks> implements URLs {

	public SocialRequest() {
		super(SOCIAL_URL);
	}

	@Override
	protected SocialLinks convertJson(JSONObject obj)
			throws ServerApiException, JSONException {
		throw new ServerApiException("Must be JSON array");
	}

	@Override
	protected SocialLinks convertJson(JSONArray obj) throws ServerApiException,
			JSONException {
		// The whole array goes to SocialLinks.build, which decides how its elements are
		// interpreted. No size check happens here.
		return SocialLinks.build(obj);
	}

}
