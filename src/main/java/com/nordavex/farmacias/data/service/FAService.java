/*
 * Declares the app's server operations: social links, informational articles, a franchise contact
 * form, idea categories, stores, coupons, paged news and video feeds, and image download. Every
 * method blocks on the network and reports failure by throwing ServerApiException or
 * NetworkException, so callers must handle both. FAServiceImpl implements each method by building
 * one request object, except the savings articles, which combine three requests.
 */
package com.nordavex.farmacias.data.service;

import android.graphics.drawable.BitmapDrawable;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.nordavex.farmacias.data.data.Coupon;
import com.nordavex.farmacias.data.data.InfoArticle;
import com.nordavex.farmacias.data.data.NewsPage;
import com.nordavex.farmacias.data.data.SocialLinks;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.data.data.TitledEmail;

import java.util.List;

public interface FAService {

	SocialLinks getSocialLinks() throws ServerApiException, NetworkException;

	InfoArticle getDiabeticArticle() throws ServerApiException,
			NetworkException;

	List<InfoArticle> getAboutArticle() throws ServerApiException,
			NetworkException;

	List<InfoArticle> getSavingsArticle() throws ServerApiException,
			NetworkException;

	List<InfoArticle> getFranchisesArticle() throws ServerApiException,
			NetworkException;

	void sendContactUsFranchises(String company, String name, String street,
			String number, String colony, String cp, String city, String phone,
			String email) throws ServerApiException, NetworkException;

	List<TitledEmail> getIdeas() throws ServerApiException, NetworkException;

	List<Store> getAllStores() throws ServerApiException, NetworkException;

	List<Coupon> getCoupons() throws ServerApiException, NetworkException;

	/**
	 * feedId selects the news section; the page number is echoed back in the returned NewsPage.
	 */
	NewsPage getNews(int feedId, int page) throws ServerApiException,
			NetworkException;


	BitmapDrawable getImage(String url) throws ServerApiException,
			NetworkException;

	NewsPage getVideo(int page) throws ServerApiException,
			NetworkException;
}
