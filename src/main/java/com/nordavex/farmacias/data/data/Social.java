/*
 * Social network entry from JSON: a link and an optional logo.
 */
package com.nordavex.farmacias.data.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Social {

	private String logo;
	
	private String link;

	public String getLogo() { return logo; }
	
	public String getLink() { return link; }

	public static Social build(JSONObject json) throws JSONException {
		Social obj = new Social();
		
		obj.link = json.getString("link");
		// The link is required, but a missing "logo" yields an empty string instead of an
		// exception.
		obj.logo = json.optString("logo");
		
		return obj;
	}
	
}
