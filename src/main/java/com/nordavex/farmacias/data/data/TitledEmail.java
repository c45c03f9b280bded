/*
 * Email address labelled by a category, parsed from JSON.
 */
package com.nordavex.farmacias.data.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TitledEmail {

	private String title;
	
	private String email;

	public String getTitle() { return title; }
	
	public String getEmail() { return email; }

	/**
	 * "category" is required and becomes the title; a missing "email" yields an empty string.
	 */
	public static TitledEmail build(JSONObject json) throws JSONException {
		TitledEmail obj = new TitledEmail();
		
		obj.title = json.getString("category");
		obj.email = json.optString("email");
		
		return obj;
	}
	
}
