/*
 * Stand-in for the pharmacy's feed server (http://www.drugstore-feeds.example) and its image
 * host (http://www.shop.example), which can't be had here. It serves the JSON data files and
 * images of a data folder: /feeds/NAME.php answers NAME.json, or NAME-ID.json for an id (or
 * sectionid) query; news and videos are cut into pages; any other path is an image of that name.
 * Unknown content answers an HTTP error with a message. Franchise contact forms are checked and
 * kept, so that a run can see what arrived. The app reaches it through the JVM's
 * http.proxyHost and http.proxyPort settings, so its own URLs stay as written.
 */
package com.nordavex.farmacias.feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedServer {

	public static final int PAGE_SIZE = 3;

	public static final String[] FRANCHISE_FIELDS = {"company", "name", "street", "number", "colony", "cp", "city", "phone", "email"};

	private final File dataFolder;
	private final HttpServer server;
	private final List<Map<String, String>> franchiseContacts = new CopyOnWriteArrayList<Map<String, String>>();

	public FeedServer(File dataFolder) throws IOException {
		this.dataFolder = dataFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's HTTP traffic at the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	/** The franchise contact forms accepted so far. */
	public List<Map<String, String>> getFranchiseContacts() {
		return franchiseContacts;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (path.startsWith("/feeds/") && path.endsWith(".php")) {
				String name = path.substring("/feeds/".length(), path.length() - ".php".length());
				answer(exchange, 200, "application/json; charset=utf-8", feed(name, query).getBytes(StandardCharsets.UTF_8));
			} else {
				answer(exchange, 200, "image/png", Files.readAllBytes(file(path.substring(1)).toPath()));
			}
		} catch (FeedException e) {
			answer(exchange, e.status, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			answer(exchange, 500, "text/plain; charset=utf-8", ("Datos dañados: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String feed(String name, Map<String, String> query) throws IOException, FeedException, JSONException {
		switch (name) {
			case "news":
				return page(read(name + "-" + require(query, "sectionid")), require(query, "page"));
			case "ahorrotv":
				return page(read(name), require(query, "p"));
			case "contactofranquicias":
				Map<String, String> contact = new LinkedHashMap<String, String>();
				for (String field : FRANCHISE_FIELDS) {
					contact.put(field, require(query, field));
				}
				franchiseContacts.add(contact);
				return new JSONObject().put("status", "ok").toString();
			case "feed":
			case "estatico":
				return read(name + "-" + require(query, "id"));
			default:
				return read(name);
		}
	}

	private static String page(String all, String pageParameter) throws FeedException, JSONException {
		JSONArray items = new JSONArray(all);
		int pages = Math.max(1, (items.length() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page;
		try {
			page = Integer.parseInt(pageParameter);
		} catch (NumberFormatException e) {
			throw new FeedException(400, "Página no válida: " + pageParameter);
		}
		if (page < 1 || page > pages) {
			throw new FeedException(404, "No existe la página " + page);
		}
		JSONArray cut = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.length(), page * PAGE_SIZE); i++) {
			cut.put(items.get(i));
		}
		return new JSONObject().put("pages", pages).put(String.valueOf(page), cut).toString();
	}

	private static String require(Map<String, String> query, String name) throws FeedException {
		String value = query.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new FeedException(400, "Falta el parámetro " + name);
		}
		return value;
	}

	private String read(String name) throws IOException, FeedException {
		return new String(Files.readAllBytes(file(name + ".json").toPath()), StandardCharsets.UTF_8);
	}

	private File file(String name) throws FeedException {
		File file = new File(dataFolder, name);
		if (name.contains("..") || !file.isFile()) {
			throw new FeedException(404, "No existe el contenido " + name);
		}
		return file;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (query == null) return result;
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				result.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return result;
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static class FeedException extends Exception {
		final int status;

		FeedException(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
