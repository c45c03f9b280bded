/*
 * Parses the coupon feed, a JSON array, into a list of Coupon objects, one per element in array
 * order. A JSON object response is rejected with ServerApiException.
 */
package com.nordavex.farmacias.data.service.requests;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.json.JsonDomRequest;
import com.nordavex.farmacias.data.data.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsRequest extends JsonDomRequest<List<Coupon>> implements
		URLs {

	public CouponsRequest() {
		super(COUPONS_URL, GET);

	}

	@Override
	protected List<Coupon> convertJson(JSONObject obj)
			throws ServerApiException, JSONException {

		throw new ServerApiException("Must be json array");
	}

	@Override
	protected List<Coupon> convertJson(JSONArray obj)
			throws ServerApiException, JSONException {
		List<Coupon> result = new ArrayList<Coupon>();

		for (int i = 0; i < obj.length(); i++) {
			Coupon coupon = Coupon.build(obj.getJSONObject(i));
			result.add(coupon);
		}

		// Unlike the article requests, there is no emptiness check. An empty array yields an empty
		// list, so callers must handle zero coupons.
		return result;
	}

}
