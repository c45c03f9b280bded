/*
 * Implements DataManager as a process-wide singleton between the UI and FAService, keeping each
 * server response in a field so repeated calls skip the network. Each fetch catches
 * ServerApiException and NetworkException only to log a warning and rethrow, so the cached field
 * stays as it was and the next call tries again. Stores come in one batch from loadStores, which
 * also builds the state list; the city, store and id queries filter that in-memory list. Images go
 * through the Cache from CacheFactory keyed by URI path, and the analytics tracker starts lazily
 * and is cleared on stop.
 */
package com.nordavex.farmacias.data.datamanager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.system.log.LogUtils;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.nordavex.farmacias.data.cache.Cache;
import com.nordavex.farmacias.data.cache.CacheFactory;
import com.nordavex.farmacias.data.data.Coupon;
import com.nordavex.farmacias.data.data.InfoArticle;
import com.nordavex.farmacias.data.data.NewsPage;
import com.nordavex.farmacias.data.data.SocialLinks;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.data.data.TitledEmail;
import com.nordavex.farmacias.data.service.FAService;
import com.nordavex.farmacias.data.service.FAServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class FADataManager implements DataManager {

	public static final String GOOGLE_TRACKER_USER_ID = "UA-00000000-0";

	/**
	 * Created on first getInstance call; every caller shares its cached content.
	 */
	private static FADataManager instance = null;
	
	public static FADataManager getInstance() {
		if (instance == null) {
			instance = new FADataManager();
		}
		return instance;
	}
	
	private Logger log = Logger.getLogger(getClass().getName());
	private FAService service;
	private Cache cache;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Full URLs that getImage returned with a bitmap during this process; added without a
	 * duplicate check, so a URL loaded twice appears twice.
	 */
	private List<String> loadedImageUrls;
	
	/**
	 * For this field and the content fields below, null means not fetched yet.
	 */
	private SocialLinks socialLinks;
	private InfoArticle diabeticArticle;
	private List<InfoArticle> aboutArticle;
	private List<InfoArticle> savingsArticle;
	private List<InfoArticle> franchisesArticle;
	private List<TitledEmail> ideas;
	private List<Store> stores;
	private List<String> states;
	private List<Coupon> coupons;
	/**
	 * Keyed by feed id, then page number, so each feed keeps its own page cache.
	 */
	private Map<Integer, Map<Integer, NewsPage>> news;
	/**
	 * Page number to video page, kept separately from news.
	 */
	private Map<Integer, NewsPage> video;
	
	private FADataManager() {
		this.service = new FAServiceImpl();
		this.cache = CacheFactory.getInstance().getCache();
		this.loadedImageUrls = Collections.synchronizedList(new ArrayList<String>());
		this.socialLinks = null;
		this.diabeticArticle = null;
		this.aboutArticle = null;
		this.savingsArticle = null;
		this.franchisesArticle = null;
		this.ideas = null;
		this.stores = null;
		this.states = null;
		this.coupons = null;
		this.news = new HashMap<Integer, Map<Integer,NewsPage>>();
		this.video = new HashMap<Integer, NewsPage>();
	}
	
	/**
	 * Memoized fetch: the service is called only while the field is null, so a null result is
	 * fetched again next time. The same pattern repeats in the article, ideas and coupon getters
	 * below.
	 */
	public SocialLinks getSocialLinks() throws ServerApiException, NetworkException {
		if (this.socialLinks != null) {
			return this.socialLinks;
		} else {
			try {
				this.socialLinks = this.service.getSocialLinks();
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}
			return this.socialLinks;
		}
	}

	public InfoArticle getDiabeticArticle() throws ServerApiException, NetworkException {
		if (this.diabeticArticle != null) {
			return this.diabeticArticle;
		} else {
			try {
				this.diabeticArticle = this.service.getDiabeticArticle();
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}
			return this.diabeticArticle;
		}
	}

	public List<InfoArticle> getAboutArticle() throws ServerApiException, NetworkException {
		if (this.aboutArticle != null) {
			return this.aboutArticle;
		} else {
			try {
				this.aboutArticle = this.service.getAboutArticle();
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}
			return this.aboutArticle;
		}
	}

	public List<InfoArticle> getSavingsArticle() throws ServerApiException, NetworkException {
		if (this.savingsArticle != null) {
			return this.savingsArticle;
		} else {
			try {
				this.savingsArticle = this.service.getSavingsArticle();
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}
			return this.savingsArticle;
		}
	}

	public List<InfoArticle> getFranchisesArticle() throws ServerApiException, NetworkException {
		if (this.franchisesArticle != null) {
			return this.franchisesArticle;
		} else {
			try {
				this.franchisesArticle = this.service.getFranchisesArticle();
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}
			return this.franchisesArticle;
		}
	}

	/**
	 * Nothing is cached here; every call goes to the service and failures are rethrown after
	 * logging.
	 */
	public void sendContactUsFranchises(String company, String name, String street,
			String number, String colony, String cp, String city, String phone,
			String email) throws ServerApiException, NetworkException {
		try {
			this.service.sendContactUsFranchises(company, name, street, number, colony, cp, city, phone, email);
		} catch (ServerApiException ex) {
			log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
			throw ex;
		} catch (NetworkException ex) {
			log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
			throw ex;
		}
	}

	public List<TitledEmail> getIdeas() throws ServerApiException, NetworkException {
		if (this.ideas != null) {
			return this.ideas;
		} else {
			try {
				this.ideas = this.service.getIdeas();
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}
			return this.ideas;
		}
	}

	public boolean isStoresLoaded() {
		return (this.stores != null);
	}

	/**
	 * Unlike the memoized getters, this fetches again on every call and replaces stores and
	 * states. Stores are sorted by Store's own ordering, then states are built from them.
	 */
	public void loadStores() throws ServerApiException, NetworkException {
		try {
			this.stores = this.service.getAllStores();
			Collections.sort(this.stores);
			this.states = new ArrayList<String>();
			for (Store store : this.stores) {
				// Stores with an empty state are skipped, and states differing only by case are
				// merged, keeping the spelling seen first in sorted store order. For states
				// "Jalisco", "JALISCO", "" and "Colima", the loop keeps "Jalisco" and "Colima",
				// and the sort gives [Colima, Jalisco].
				if ((store.getState().length() > 0) && !contains(states, store.getState())) {
					this.states.add(store.getState());
				}
			}
			Collections.sort(this.states, String.CASE_INSENSITIVE_ORDER);
		} catch (ServerApiException ex) {
			log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
			throw ex;
		} catch (NetworkException ex) {
			log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
			throw ex;
		}
	}
	
	/**
	 * Linear case-insensitive search, so deduplicating n names costs up to n squared comparisons.
	 */
	private boolean contains(List<String> elements, String element) {
		for (String existingElement : elements) {
			if (existingElement.equalsIgnoreCase(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the internal list itself, null until loadStores has run.
	 */
	public List<String> getStoreStates() {
		return this.states;
	}

	/**
	 * Matches the state case-insensitively and merges city spellings that differ only by case. For
	 * two stores in "Jalisco" with cities "Zapopan" and "zapopan", the result is the single entry
	 * [Zapopan].
	 */
	public List<String> getStoreCities(String state) {
		List<String> cities = new ArrayList<String>();
		for (Store store : this.stores) {
			if (store.getState().equalsIgnoreCase(state)) {
				if (!contains(cities, store.getCity())) {
					cities.add(store.getCity());
				}
			}
		}
		Collections.sort(cities, String.CASE_INSENSITIVE_ORDER);
		return cities;
	}

	/**
	 * Both state and city match case-insensitively; the result keeps the sorted order of stores.
	 */
	public List<Store> getStores(String state, String city) {
		List<Store> cityStores = new ArrayList<Store>();
		for (Store store : this.stores) {
			if (store.getState().equalsIgnoreCase(state) && store.getCity().equalsIgnoreCase(city)) {
				cityStores.add(store);
			}
		}
		return cityStores;
	}

	/**
	 * Returns the first store with this id, or null if none has it.
	 */
	public Store getStore(int storeId) {
		for (Store store : this.stores) {
			if (store.getId() == storeId) {
				return store;
			}
		}
		return null;
	}

	/**
	 * Hands out the internal sorted list, not a copy.
	 */
	public List<Store> getAllStores() {
		return this.stores;
	}

	public List<Coupon> getCoupons() throws ServerApiException, NetworkException {
		if (this.coupons != null) {
			return this.coupons;
		} else {
			try {
				this.coupons = this.service.getCoupons();
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}
			return this.coupons;
		}
	}

	/**
	 * Two-level lookup: a page is served from cache only if both its feed map and its page entry
	 * exist.
	 */
	public NewsPage getNews(int feedId, int page) throws ServerApiException, NetworkException {
		NewsPage result;
		if (this.news.get(feedId) != null && this.news.get(feedId).get(page) != null) {
			result = this.news.get(feedId).get(page);
		} else {
			try {
				result = this.service.getNews(feedId, page);
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}
			// A null result is not stored, so that page is requested again on the next call.
			if (result != null) {
				Map<Integer, NewsPage> feed = this.news.get(feedId);
				if (feed == null) {
					feed = new HashMap<Integer, NewsPage>();
				}
				feed.put(page, result);
				// The put is needed when the feed map was just created; for an existing map it
				// re-stores the same object.
				this.news.put(feedId, feed);
			}
		}
		return result;
	}

	/**
	 * Same pattern as getNews with a single level keyed by page number.
	 */
	public NewsPage getVideo(int page) throws ServerApiException, NetworkException {
		NewsPage result;
		if (this.video.get(page) != null) {
			result = this.video.get(page);
		} else {
			try {
				result = this.service.getVideo(page);			
			} catch (ServerApiException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			} catch (NetworkException ex) {
				log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
				throw ex;
			}	
			if (result != null) {
				this.video.put(page, result);
			}
		}
		return result;
	}

	/**
	 * The cache key is only the URI path, so two URLs that differ only in host or query share one
	 * cached image. A cached drawable is used only if it holds a bitmap; otherwise the image is
	 * fetched again and saved.
	 */
	public BitmapDrawable getImage(String imageUrl) throws ServerApiException, NetworkException {
		try {
			Uri uri = Uri.parse(imageUrl);
			BitmapDrawable result;
			if (this.cache.isImageCached(uri.getPath())) {
				result = this.cache.getImage(uri.getPath());
				if (result != null && result.getBitmap() != null) {
					this.loadedImageUrls.add(imageUrl);
					return result;
				}
			}
			result = this.service.getImage(imageUrl);
			// A fetched drawable without a bitmap is returned but neither saved nor recorded as
			// loaded.
			if (result != null && result.getBitmap() != null) {
				this.cache.saveImage(uri.getPath(), result);
				this.loadedImageUrls.add(imageUrl);
			}
			// Replaces a null result with an empty drawable, so this method never returns null.
			if (result == null) {
				result = new BitmapDrawable();
			}
			return result;
		} catch (ServerApiException ex) {
			log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
			throw ex;
		} catch (NetworkException ex) {
			log.warning(LogUtils.getErrorReport(ex.getMessage(), ex));
			throw ex;
		}	
	}

	/**
	 * Compares against the full URLs recorded by getImage, not against the disk cache, so it is
	 * true only for images loaded in this process.
	 */
	public boolean isImageCached(String imageName) {
		return this.loadedImageUrls.contains(imageName);
	}

	/**
	 * Starts a session on first call, passing 20 as the dispatch period; the context of later
	 * calls is ignored.
	 */
	public GoogleAnalyticsTracker getGoogleAnalyticsTracker(Context context) {
		if (this.tracker == null) {
			this.tracker = GoogleAnalyticsTracker.getInstance();
			this.tracker.startNewSession(GOOGLE_TRACKER_USER_ID, 20, context);
		}
		return this.tracker;
	}

	/**
	 * Clearing the field makes the next getGoogleAnalyticsTracker call start a new session.
	 */
	public void stopGoogleAnalyticsTracker() {
		if (this.tracker != null) {
			this.tracker.stopSession();
		}
		this.tracker = null;
	}

}
