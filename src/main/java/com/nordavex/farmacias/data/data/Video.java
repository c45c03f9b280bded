/*
 * Video item built from JSON, exposed as an Article that has no date or subtitle. Unlike News it
 * is not Serializable.
 */
package com.nordavex.farmacias.data.data;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Article {

	private int id;
	
	private String title;
	
	private String imageUrl;
	
	private String description;
	
	private String year;
	
	private String videoUrl;

	public int getId() { return id; }
	
	public String getTitle() { return title; }
	
	/**
	 * Callers treating items as Article must expect null here and from getDate.
	 */
	public String getSubtitle() { return null; }
	
	public Date getDate() { return null; }

	@Override
	public String getImageUrl() { return imageUrl; }

	@Override
	public String getDescription() { return description; }

	public String getYear() { return year; }
	
	public String getVideoUrl() { return videoUrl; }

	/**
	 * The title comes from the key "tittle". Every key, including "year" and "video", is required,
	 * and a missing one throws JSONException.
	 */
	public static Video build(JSONObject json) throws JSONException {
		Video obj = new Video();
		
		obj.id = json.getInt("id");
		obj.title = json.getString("tittle");
		obj.imageUrl = json.getString("image");
		obj.description = json.getString("sintesis");
		obj.year = json.getString("year");
		obj.videoUrl = json.getString("video");
		
		return obj;
	}

}
