/*
 * Part of the stand-in back end (see StandInServer): one call, read from /v1/<TYPE>/<path>?<query>
 * and its body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Request {

	final String method;
	final String type;
	/**
	 * The path's segments after the type, decoded.
	 */
	final List<String> path = new ArrayList<>();
	final Map<String, String> query;
	/**
	 * The body read as form text "a=1&b=2&".
	 */
	final Map<String, String> form;
	final String body;
	/**
	 * The caller's key: the Basic-auth password, else the key query parameter.
	 */
	final String key;

	Request(HttpExchange exchange) throws IOException, Fail {
		method = exchange.getRequestMethod();
		List<String> segments = new ArrayList<>();
		for (String segment : exchange.getRequestURI().getPath().split("/")) {
			if (!segment.isEmpty()) {
				segments.add(segment);
			}
		}
		if (segments.size() < 2 || !segments.get(0).equals("v1")) {
			throw new Fail(404, "no call " + exchange.getRequestURI().getPath());
		}
		type = segments.get(1);
		path.addAll(segments.subList(2, segments.size()));
		query = pairs(exchange.getRequestURI().getRawQuery());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		body = bytes.toString("UTF-8");
		// METADATA posts a JSON object instead of form text
		form = body.startsWith("{") ? new LinkedHashMap<String, String>() : pairs(body);

		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Basic ")) {
			String credentials = new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8");
			key = credentials.substring(credentials.indexOf(':') + 1);
		}
		else {
			key = query.get("key");
		}
	}

	private static Map<String, String> pairs(String text) throws UnsupportedEncodingException {
		Map<String, String> pairs = new LinkedHashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return pairs;
	}

	/**
	 * A form field, else a query parameter; a missing one answers 400.
	 */
	String need(String name) throws Fail {
		String value = form.containsKey(name) ? form.get(name) : query.get(name);
		if (value == null) {
			throw new Fail(400, "missing " + name);
		}
		return value;
	}

	/**
	 * The path segment at index; a missing one answers 404.
	 */
	String at(int index) throws Fail {
		if (index >= path.size()) {
			throw new Fail(404, "no path segment " + index + " in " + path);
		}
		return path.get(index);
	}
}
