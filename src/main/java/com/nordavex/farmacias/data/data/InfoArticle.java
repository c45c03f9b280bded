/*
 * Titled block of text parsed from JSON, with a header and a body.
 */
package com.nordavex.farmacias.data.data;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoArticle {

	private String header;
	
	private String text;
	
	public String getHeader() { return header; }
	
	public String getText() { return text; }

	/**
	 * "heading" maps to header and "content" to text; either key missing throws JSONException.
	 */
	public static InfoArticle build(JSONObject json) throws JSONException {
		InfoArticle obj = new InfoArticle();
		
		obj.header = json.getString("heading");
		obj.text = json.getString("content");
		
		return obj;
	}
	
}
