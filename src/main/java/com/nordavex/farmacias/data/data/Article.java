/*
 * Common read-only view of a listed item, implemented by News and Video.
 */
package com.nordavex.farmacias.data.data;

import java.util.Date;

public interface Article {

	int getId();
	
	String getTitle();
	
	String getImageUrl();
	
	String getDescription();

	Date getDate();
	
	String getSubtitle();
}
