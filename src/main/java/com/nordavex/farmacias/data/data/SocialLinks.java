/*
 * Sorts a JSON array of Social entries into the three known networks by searching each link for a
 * network name.
 */
package com.nordavex.farmacias.data.data;

import org.json.JSONArray;
import org.json.JSONException;

public class SocialLinks {

	private Social facebook;
	
	private Social twitter;
	
	private Social youtube;

	public Social getFacebook() { return facebook; }
	
	public Social getTwitter() { return twitter; }
	
	public Social getYoutube() { return youtube; }

	public static SocialLinks build(JSONArray json) throws JSONException {
		SocialLinks obj = new SocialLinks();
		
		// Facebook is tested first, then twitter, then youtube, so a link naming two networks goes
		// to the earlier one. A later entry for the same network overwrites an earlier one,
		// unmatched links are dropped, and a network with no entry stays null.
		for (int i = 0; i < json.length(); i++) {
			final Social social = Social.build(json.getJSONObject(i));
			if (social.getLink().contains("facebook")) {
				obj.facebook = social;
			} else if (social.getLink().contains("twitter")) {
				obj.twitter = social;
			} else if (social.getLink().contains("youtube")) {
				obj.youtube = social;
			}
		}
		
		return obj;
	}
	
}
