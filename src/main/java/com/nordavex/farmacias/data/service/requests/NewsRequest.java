/*
 * Requests one page of a news section as JSON and converts it into a NewsPage holding the
 * requested page number, the server's page count and the parsed News items.
 */
package com.nordavex.farmacias.data.service.requests;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.arellomobile.android.libs.network.utils.json.JsonDomRequest;
import com.nordavex.farmacias.data.data.News;
import com.nordavex.farmacias.data.data.NewsPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest extends JsonDomRequest<NewsPage> implements URLs {

	private int page;

	public NewsRequest(int feedId, int page) {
		super(NEWS_URL, GET);
		appendParameter("sectionid", String.valueOf(feedId));
		appendParameter("page", String.valueOf(page));
		this.page = page;
	}

	@Override
	protected NewsPage convertJson(JSONObject obj) throws ServerApiException,
			JSONException {
		List<News> list = new ArrayList<News>();
		// тут выбираем последнюю по номеру коллекцию
		int max = Integer.MIN_VALUE;
		// Keys that are not integers, such as pages, throw NumberFormatException and are skipped;
		// with keys 1, 3 and pages, max ends at 3.
		Iterator<String> i = obj.keys();
		while (i.hasNext()) {
			try {
				int key = Integer.parseInt(i.next());
				if (key > max) {
					max = key;
				}
			} catch (NumberFormatException e) {

			}
		}
		// If no key parsed as an integer, max keeps its sentinel and the list stays empty, though
		// pages is still read.
		if (max != Integer.MIN_VALUE) {
			JSONArray array = obj.getJSONArray(String.valueOf(max));
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonNews = array.getJSONObject(j);
				News news = News.build(jsonNews);
				list.add(news);
			}
		}

		return new NewsPage(page, obj.getInt("pages"), list);
	}

	@Override
	protected NewsPage convertJson(JSONArray obj) throws ServerApiException,
			JSONException {
		// A top-level array is rejected, since both the items and the page count are read from
		// object keys.
		throw new ServerApiException("Must be json object");
	}

}
