/*
 * Store record parsed from JSON, with address fields and map coordinates. It is ordered by name,
 * ignoring case, and is Serializable. The distance is not part of the JSON; callers fill it in
 * with setDistance.
 */
package com.nordavex.farmacias.data.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Store implements Comparable<Store>, Serializable {

	private int id;
	
	private String name;
	
	private String state;
	
	private String city;
	
	private String address;
	
	private String zip;
	
	private String phone;
	
	private double lat;
	
	private double lon;
	
	/**
	 * Stays infinite until setDistance is called, so a store with no computed distance compares as
	 * farther than any real value.
	 */
	private double distance = Double.POSITIVE_INFINITY;
	
	public int getId() { return id; }
	
	public String getName() { return name; }
	
	public String getState() { return state; }
	
	public String getCity() { return city; }

	public String getAddress() { return address; }

	public String getZip() { return zip; }

	public String getPhone() { return phone; }

	public double getLat() { return lat; }
	
	public double getLon() { return lon; }
	
	public double getDistance() { return distance; }
	
	public void setDistance(double distance) { this.distance = distance; } 

	public static Store build(JSONObject json) throws JSONException {
		Store obj = new Store();
		
		obj.id = json.getInt("id");
		obj.name = json.getString("name");
		obj.state = json.getString("state");
		obj.city = json.getString("city");
		obj.address = json.getString("address");
		obj.zip = json.getString("zip");
		obj.phone = json.getString("phone");
		
		// Required key; an empty string leaves lat and lon at their default 0.
		String coords = json.getString("map");
		// "map" holds "lat,lon"
		if(coords.length() > 0)
		{
			// "19.43,-99.13" gives lat 19.43 and lon -99.13; a third part such as ",5" is ignored,
			// and "19.43" alone throws out of bounds and resets both values.
			String[] latLon = coords.split(",");
			try	{
				obj.lat = Double.parseDouble(latLon[0]);
				obj.lon = Double.parseDouble(latLon[1]);
			} catch(NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// A non-numeric or missing part resets both to 0, the same as an empty "map".
				obj.lat = 0;
				obj.lon = 0;
			}
			
		}
		
		return obj;
	}

	@Override
	public int compareTo(Store another) {
		// Compares only by name, never by distance, so sorting a list with this order groups
		// stores alphabetically.
		return name.compareToIgnoreCase(another.name);
	}
	
}
