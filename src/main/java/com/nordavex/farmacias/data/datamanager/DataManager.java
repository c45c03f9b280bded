/*
 * Declares the app's data access: server-backed content fetches that may fail with
 * ServerApiException or NetworkException, an in-memory store directory, image loading and the
 * analytics tracker. The store queries declare no exceptions because they only read data brought
 * in by loadStores, so callers run loadStores first and can check isStoresLoaded to skip a reload.
 */
package com.nordavex.farmacias.data.datamanager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nordavex.farmacias.data.data.Coupon;
import com.nordavex.farmacias.data.data.InfoArticle;
import com.nordavex.farmacias.data.data.NewsPage;
import com.nordavex.farmacias.data.data.SocialLinks;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.data.data.TitledEmail;

import java.util.List;

public interface DataManager {

	public SocialLinks getSocialLinks() throws ServerApiException, NetworkException;
	public InfoArticle getDiabeticArticle() throws ServerApiException, NetworkException;
	public List<InfoArticle> getAboutArticle() throws ServerApiException, NetworkException;
	public List<InfoArticle> getSavingsArticle() throws ServerApiException, NetworkException;
	public List<InfoArticle> getFranchisesArticle() throws ServerApiException, NetworkException;
	public void sendContactUsFranchises(String company, String name, String street, String number, String colony, String cp, String city,
			String phone, String email) throws ServerApiException, NetworkException;
	public List<TitledEmail> getIdeas() throws ServerApiException, NetworkException;
	
	/**
	 * True once a loadStores call has succeeded.
	 */
	public boolean isStoresLoaded();
	/**
	 * Fetches every store in one batch; the state, city and store queries below are answered from
	 * this result.
	 */
	public void loadStores() throws ServerApiException, NetworkException;
	public List<String> getStoreStates();
	public List<String> getStoreCities(String state);
	public List<Store> getStores(String state, String city);
	public Store getStore(int storeId);
	public List<Store> getAllStores();
	
	public List<Coupon> getCoupons() throws ServerApiException, NetworkException;

	public NewsPage getNews(int feedId, int page) throws ServerApiException, NetworkException;

	public NewsPage getVideo(int page) throws ServerApiException, NetworkException;

	/**
	 * May be served from a local image cache instead of the network.
	 */
	public BitmapDrawable getImage(String imageUrl) throws ServerApiException, NetworkException;

	/**
	 * Reports whether this image was already loaded, so the caller can expect getImage to return
	 * quickly.
	 */
	public boolean isImageCached(String imageName);
	
	/**
	 * The context is used only when the tracker is first started; later calls return the same
	 * tracker.
	 */
	public GoogleAnalyticsTracker getGoogleAnalyticsTracker(Context context);
	public void stopGoogleAnalyticsTracker();

}
