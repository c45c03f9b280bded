/*
 * Holds the server addresses and contact emails as interface constants, which the request classes
 * reach unqualified by implementing this interface.
 */
package com.nordavex.farmacias.data.service.requests;

public interface URLs {
	String BASIC_URL = "http://www.drugstore-feeds.example";
	String GENERALS_EMAIL = "contact@drugstore.example";
	String FRANCHISES_EMAIL = "franchises@drugstore.example";
	String SAVINGS_EMAIL = "wallet@drugstore.example";
	String SOCIAL_EMAIL = "social@drugstore.example";
	String FOND_EMAIL = "contact@drugstore.example";

	/**
	 * Feed endpoints are built by appending a path to BASIC_URL, so changing BASIC_URL moves all
	 * of them at once; the social network links and emails stand alone.
	 */
	String SOCIAL_URL = BASIC_URL + "/feeds/socialmediawall.php";
	String SOCIAL_YOUTUBE_URL = "http://www.youtube.com/user/sampledrugstore";
	String SOCIAL_FACEBOOK_URL = "http://m.facebook.com/pages/Sample-Drugstore/100000000000000";
	String SOCIAL_TWITTER_URL = "http://twitter.com/#!/sampledrugstore";

	String DIABETIC_URL = BASIC_URL + "/feeds/feed.php?id=4";

	String ABOUT_URL = BASIC_URL + "/feeds/estatico.php?id=10";

	/**
	 * The three savings feeds differ only by id and are fetched in this order by
	 * FAServiceImpl.getSavingsArticle.
	 */
	String SAVINGS_ONE_URL = BASIC_URL + "/feeds/feed.php?id=1";
	String SAVINGS_TWO_URL = BASIC_URL + "/feeds/feed.php?id=2";
	String SAVINGS_THREE_URL = BASIC_URL + "/feeds/feed.php?id=3";

	String FRANCHISES_URL = BASIC_URL + "/feeds/estatico.php?id=11";

	String FRANCHISES_CONTACT_URL = BASIC_URL + "/feeds/contactofranquicias.php";

	String IDEAS_URL = BASIC_URL + "/feeds/ideacategoria.php";

	String STORES_URL = BASIC_URL + "/feeds/localiza.php";

	String COUPONS_URL = BASIC_URL + "/feeds/cupones.php";

	String NEWS_URL = BASIC_URL + "/feeds/news.php";
	
	String VIDEO_URL = BASIC_URL + "/feeds/ahorrotv.php";
}
