/*
 * Fetches and sends the app's remote content by turning each service call into a request object
 * and handing it to the inherited processRequest, which returns the typed result or throws
 * ServerApiException or NetworkException. Each method builds a new request per call and passes
 * null as the second argument, so the class keeps no state of its own beyond what the base class
 * holds. Only getSavingsArticle combines several requests; every other method maps one call to one
 * request.
 */
package com.nordavex.farmacias.data.service;

import android.graphics.drawable.BitmapDrawable;

import com.arellomobile.android.libs.network.NetworkException;
import com.arellomobile.android.libs.network.utils.BasicServerApiImpl;
import com.arellomobile.android.libs.network.utils.ImageRequest;
import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.nordavex.farmacias.data.data.Coupon;
import com.nordavex.farmacias.data.data.InfoArticle;
import com.nordavex.farmacias.data.data.NewsPage;
import com.nordavex.farmacias.data.data.SocialLinks;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.data.data.TitledEmail;
import com.nordavex.farmacias.data.service.requests.AboutRequest;
import com.nordavex.farmacias.data.service.requests.CouponsRequest;
import com.nordavex.farmacias.data.service.requests.DiabeticRequest;
import com.nordavex.farmacias.data.service.requests.FranchisesContactRequest;
import com.nordavex.farmacias.data.service.requests.FranchisesRequest;
import com.nordavex.farmacias.data.service.requests.IdeasRequest;
import com.nordavex.farmacias.data.service.requests.NewsRequest;
import com.nordavex.farmacias.data.service.requests.SavingsOneRequest;
import com.nordavex.farmacias.data.service.requests.SavingsThreeRequest;
import com.nordavex.farmacias.data.service.requests.SavingsTwoRequest;
import com.nordavex.farmacias.data.service.requests.SocialRequest;
import com.nordavex.farmacias.data.service.requests.StoresRequest;
import com.nordavex.farmacias.data.service.requests.VideoRequest;

import java.util.ArrayList;
import java.util.List;

public class FAServiceImpl extends BasicServerApiImpl implements FAService {

	/**
	 * The no-argument constructor passes null up; each request built below names its own endpoint
	 * from the URLs constants.
	 */
	public FAServiceImpl() {
		super(null);

	}

	@Override
	public SocialLinks getSocialLinks() throws ServerApiException,
			NetworkException {
		return processRequest(new SocialRequest(), null);
	}

	@Override
	public InfoArticle getDiabeticArticle() throws ServerApiException,
			NetworkException {
		return processRequest(new DiabeticRequest(), null);
	}

	@Override
	public List<InfoArticle> getAboutArticle() throws ServerApiException,
			NetworkException {
		return processRequest(new AboutRequest(), null);
	}

	@Override
	public List<InfoArticle> getSavingsArticle() throws ServerApiException,
			NetworkException {
		// Three separate feeds are fetched one after another and kept in that fixed order (one,
		// two, three), so callers can index the list by position. If any request throws, the
		// exception propagates and the articles already fetched are dropped.
		List<InfoArticle> result = new ArrayList<InfoArticle>();
		result.add(processRequest(new SavingsOneRequest(), null));
		result.add(processRequest(new SavingsTwoRequest(), null));
		result.add(processRequest(new SavingsThreeRequest(), null));

		return result;
	}

	@Override
	public List<InfoArticle> getFranchisesArticle() throws ServerApiException,
			NetworkException {
		return processRequest(new FranchisesRequest(), null);
	}

	@Override
	public void sendContactUsFranchises(String company, String name,
			String street, String number, String colony, String cp,
			String city, String phone, String email) throws ServerApiException,
			NetworkException {
		// The response value is discarded; success shows only as returning without an exception.
		processRequest(new FranchisesContactRequest(company, name, street, number, colony, cp, city, phone, email), null);
	}

	@Override
	public List<TitledEmail> getIdeas() throws ServerApiException,
			NetworkException {
		return processRequest(new IdeasRequest(), null);
	}

	@Override
	public List<Store> getAllStores() throws ServerApiException,
			NetworkException {
		return processRequest(new StoresRequest(), null);
	}

	@Override
	public List<Coupon> getCoupons() throws ServerApiException,
			NetworkException {
		return processRequest(new CouponsRequest(), null);
	}

	@Override
	public NewsPage getNews(int feedId, int page) throws ServerApiException,
			NetworkException {
		// feedId and page go straight into the query, and the returned NewsPage echoes page back
		// along with the server's page count.
		return processRequest(new NewsRequest(feedId, page), null);
	}

	@Override
	public BitmapDrawable getImage(String url) throws ServerApiException,
			NetworkException {
		// Uses the library's generic image request rather than one from the requests package, so
		// images go through the same processRequest call and exceptions as the feeds.
		return processRequest(new ImageRequest(url), null);
	}

	@Override
	public NewsPage getVideo(int page) throws ServerApiException,
			NetworkException {
		// Videos come back as a NewsPage too, built by VideoRequest from the same keyed-array
		// layout as news.
		return processRequest(new VideoRequest(page), null);
	}

}
