/*
 * Serializable news item built from a JSON object; it adds a full body text to the Article fields.
 */
package com.nordavex.farmacias.data.data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class News implements Article, Serializable {

	private int id;
	
	private String title;
	
	private String imageUrl;
	
	private String description;
	
	private String text;
	
	private Date date;
	
	private String subtitle;

	public int getId() { return id; }
	
	public String getTitle() { return title; }

	public String getImageUrl() { return imageUrl; }

	public String getDescription() { return description; }
	
	public String getText() { return text; }
	
	public Date getDate() { return date; }

	public String getSubtitle() { return subtitle; }

	/**
	 * The required keys are "id", "title", "image", "sintesis" (stored as description), "body"
	 * (stored as text), "date" and "subsectiontitle". A missing key throws JSONException, while an
	 * unparseable date still yields an object with a null date.
	 */
	public static News build(JSONObject json) throws JSONException {
		News obj = new News();
		
		obj.id = json.getInt("id");
		obj.title = json.getString("title");
		obj.imageUrl = json.getString("image");
		obj.description = json.getString("sintesis");
		obj.text = json.getString("body");
		try {
			// A malformed date leaves date null, but a missing "date" key throws. The pattern uses
			// the 24-hour "HH" and parses in the device's default time zone.
			obj.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(json.getString("date"));
		} catch (ParseException e) {
		}
		// This key is read after the date, so a missing "subsectiontitle" throws even when the
		// date parsed.
		obj.subtitle = json.getString("subsectiontitle");
		
		return obj;
	}
	
}
