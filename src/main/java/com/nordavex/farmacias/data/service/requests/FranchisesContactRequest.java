/*
 * Builds the request that sends the franchise contact form. The constructor appends the nine form
 * fields as named parameters to FRANCHISES_CONTACT_URL. The two convertJson overloads decide how
 * the answer is read: a JSON object counts as success with no result, and a JSON array is refused
 * with a ServerApiException.
 */
package com.nordavex.farmacias.data.service.requests;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.json.JsonDomRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FranchisesContactRequest extends JsonDomRequest<Void> implements URLs {

	public FranchisesContactRequest(String company, String name, String street,
			String number, String colony, String cp, String city, String phone,
			String email) {
		super(FRANCHISES_CONTACT_URL);
		appendParameter("company", company);
		appendParameter("name", name);
		appendParameter("street", street);
		appendParameter("number", number);
		appendParameter("colony", colony);
		appendParameter("cp", cp);
		appendParameter("city", city);
		appendParameter("phone", phone);
		appendParameter("email", email);
	}

	/**
	 * Only the shape of the answer matters here; its content is ignored, and null stands for the
	 * Void result.
	 */
	@Override
	protected Void convertJson(JSONObject obj) throws ServerApiException,
			JSONException {
		return null;
	}

	@Override
	protected Void convertJson(JSONArray obj) throws ServerApiException,
			JSONException {
		// Refuses an array answer, so a reply of the wrong type is never taken as success.
		throw new ServerApiException("Must be json object");
	}

}
