/*
 * Coupon parsed from a JSON object, holding an id, an image path and a heading.
 */
package com.nordavex.farmacias.data.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon {

	private int id;
	
	private String imageUrl;
	
	private String header;

	public int getId() { return id; }
	
	public String getImageUrl() { return imageUrl; }

	public String getHeader() { return header; }

	/**
	 * Reads "id", "imagepath" and "heading"; any missing or mistyped key throws JSONException, so
	 * no partly filled coupon is returned.
	 */
	public static Coupon build(JSONObject json) throws JSONException {
		Coupon obj = new Coupon();
		
		obj.id = json.getInt("id");
		obj.imageUrl = json.getString("imagepath");
		obj.header = json.getString("heading");
		
		return obj;
	}
	
}
