/*
 * Base client for a versioned JSON REST API: subclasses pick an API type and a path token, and the
 * protected getJsonResponse overloads store the HTTP method and request body on the instance,
 * build the URL, open it through the pluggable APIConnection and parse the reply as JSON. Two URL
 * schemes exist: with basic authentication the key is sent as the password and the URL is built
 * with java.net.URI, otherwise the key is written into the URL itself. Because method and params
 * are instance fields read later by the private URL overload, each request must set them first,
 * and the last request's values stay on the instance.
 */
package com.pelronix.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelronix.api.connection.APIConnection;
import com.pelronix.api.connection.StandardAPIConnection;
import com.pelronix.api.exception.APIException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PelronixAPI {
	
	private Logger log = Logger.getLogger(PelronixAPI.class.getName());
	
	public static String METH_GET = "GET";
	public static String METH_POST = "POST";
	public static String METH_DELETE = "DELETE";
	
	public static String ENCODING = "UTF-8";
	
	private String method;
	private String apiUrl;
	private String apiKey;
	private String params;
	private String username;
	private String password;
	/**
	 * Set only by the constructors that take a company id; it picks the constructAPIUrl overload
	 * and decides whether login appends the key to its path.
	 */
	private boolean isBasicAuth = false;
	/**
	 * Opens every HTTP request; callers can swap it through the constructors or setApiConnection.
	 */
	private APIConnection apiConnection;
	
	/**
	 * constructor
	 * 
	 */
	public PelronixAPI(String apiUrl, String apiKey) {
		this.apiConnection = new StandardAPIConnection();
		this.apiUrl = apiUrl;
		this.apiKey = apiKey;
	}
	
	/**
	 * alternate constructor
	 * 
	 * @param apiUrl
	 * @param companyId
	 * @param apiKey
	 */
	public PelronixAPI(String apiUrl, String companyId, String apiKey) {
		// The company id becomes the basic-auth user name and the API key doubles as the password.
		this(new StandardAPIConnection(), apiUrl, apiKey);
		this.username = companyId;
		this.password = apiKey;
		this.isBasicAuth = true;
	}
	
	/**
	 * constructor
	 * 
	 * @param apiConnection
	 * @param apiUrl
	 * @param apiKey
	 */
	public PelronixAPI(APIConnection apiConnection, String apiUrl, String apiKey) {
		this.apiConnection = apiConnection;
		this.apiUrl = apiUrl;
		this.apiKey = apiKey;
	}
	
	/**
	 * constructor with basic authentication
	 * 
	 */
	public PelronixAPI(APIConnection apiConnection, String apiUrl, String companyId, String apiKey) {
		this(apiConnection, apiUrl, apiKey);
		this.username = companyId;
		this.password = apiKey;
		this.isBasicAuth = true;
	}
	
	/**
	 * get json element response
	 * 
	 * @param apiType
	 * @param token
	 * @param method
	 * @return JsonElement
	 * @throws APIException
	 */
	protected JsonElement getJsonResponse(String apiType, String token, String method)
			throws APIException {
		// The five-argument overload sets the method again and also sets params to null, since no
		// body is passed here.
		setMethod(method);
		return getJsonResponse(apiType, token, method, null, false);
	}
	
	/**
	 * get json element response
	 * 
	 * @param apiType
	 * @param token
	 * @param method
	 * @param apiParams
	 * @return JsonElement
	 * @throws APIException
	 */
	protected JsonElement getJsonResponse(String apiType, String token, String method,
			String apiParams) throws APIException {
		return getJsonResponse(apiType, token, method, apiParams, false);
	}
	
	/**
	 * get json element response
	 * 
	 * @param apiType
	 * @param token
	 * @param method
	 * @param apiParams
	 * @return JsonElement
	 * @throws APIException
	 */
	protected JsonElement getJsonResponse(String apiType, String token, String method,
			String apiParams, boolean isMetadata) throws APIException {
		setMethod(method);
		setParams(apiParams);
		try {
			// In basic-auth mode isMetadata is not used, because the URI-based builder never puts
			// the key in the URL.
			if (isBasicAuth) {
				return getJsonResponse(constructAPIUrl(apiType, token));
			}
			return getJsonResponse(constructAPIUrl(apiType, token, isMetadata));
		}
		catch (Exception e) {
			// Errors from building the URL and from the request both end here; request errors
			// already arrive as APIException and are wrapped once more.
			log.log(Level.SEVERE, "Error in request", e);
			throw new APIException("APIException getJsonElement", e);
		}
	}
	
	/**
	 * get json element assuming an url
	 * 
	 * @param URLSource
	 * @return JsonElement
	 * @throws APIException
	 */
	private JsonElement getJsonResponse(URL URLSource) throws APIException {
		JsonElement jse = null;
		try {
			// create the connection
			InputStream connStream = null;
			// Reads the method and params fields, so the caller must have set them for this
			// request; username and password are null in key-in-URL mode.
			HttpURLConnection conn = getApiConnection().getAPIConnection(URLSource, method, params,
					username, password);
			
			// handle http response codes
			try {
				// HttpURLConnection throws IOException here for error statuses; falling back to
				// the error stream lets the server's JSON error body be parsed and returned
				// instead of thrown.
				connStream = conn.getInputStream();
			}
			catch (IOException ioe) {
				connStream = conn.getErrorStream();
			}
			
			// extract a string response
			BufferedReader in = new BufferedReader(new InputStreamReader(connStream, ENCODING));
			// The body must hold one JSON value; malformed content makes the parser throw, which
			// surfaces as APIException.
			jse = new JsonParser().parse(in);
			in.close();
			
			return jse;
		}
		catch (Exception e) {
			log.log(Level.SEVERE, "Error in request", e);
			throw new APIException("APIException getJsonElement", e);
		}
	}
	
	/**
	 * assume LOGIN url
	 * 
	 * @return JsonObject
	 * @throws MalformedURLException, APIException
	 */
	protected JsonObject login() throws MalformedURLException, APIException {
		// Builds apiUrl + "LOGIN" with no separator inserted, adding "/" and the key only in
		// key-in-URL mode; the request is a GET without a body, whatever the previous call left on
		// the instance.
		setMethod(METH_GET);
		setParams(null);
		StringBuffer sb = new StringBuffer();
		sb.append(this.getApiUrl());
		sb.append("LOGIN");
		if (!this.isBasicAuth) {
			sb.append("/");
			sb.append(this.getApiKey());
		}
		URL url = new URL(sb.toString());
		return getJsonResponse(url).getAsJsonObject();
	}
	
	/**
	 * construct API url
	 * 
	 * @param app
	 * @param token
	 * @return URL
	 * @throws MalformedURLException, URISyntaxException
	 */
	protected URL constructAPIUrl(String app, String token) throws MalformedURLException,
			URISyntaxException {
		StringBuffer sb = new StringBuffer(this.getApiUrl());
		
		String scheme = "http";
		// Only the prefix is tested; anything not starting with "https" is sent as http.
		if (sb.toString().startsWith("https")) {
			scheme = "https";
		}
		
		// Splits at the first '?' so the part before becomes path segments and the rest the query:
		// token "c/p/t/a?field=f" gives path "c/p/t/a" and query "field=f".
		String[] pathQuery = token.split("\\?", 2);
		String path = pathQuery[0];
		String query = null;
		if (pathQuery.length > 1) {
			query = pathQuery[1];
		}
		// The five-argument URI constructor quotes characters illegal in path or query, so ids
		// with spaces are escaped; the authority is apiUrl minus its scheme, and app LIVE with
		// path "c/p" gives path "/" + API_VERSION + "/LIVE/c/p".
		URI uri = new URI(scheme, sb.toString().replaceFirst("https?://", ""),
				new StringBuilder("/").append(APIConstants.API_VERSION).append("/").append(app)
						.append("/").append(path).toString(), query, null);
		log.info(new StringBuilder("API URL: ").append(uri.toString()).toString());
		return uri.toURL();
	}
	
	/**
	 * construct url string
	 * 
	 * @param app
	 * @param token
	 * @param isMetadata
	 * @return URL
	 * @throws MalformedURLException
	 */
	protected URL constructAPIUrl(String app, String token, boolean isMetadata)
			throws MalformedURLException {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getApiUrl());
		// Joined as plain text with no escaping, so tokens must already be URL-safe in this mode.
		sb.append(new StringBuilder("/").append(APIConstants.API_VERSION).append("/").toString());
		sb.append(app);
		sb.append("/");
		// For metadata the key becomes a path segment before the token, otherwise a key query
		// parameter: token "c/p" with key K ends in "/c/p?key=K" normally, "a?b=1" ends in
		// "a?b=1&key=K", and "/K/c/p" with isMetadata.
		if (isMetadata) {
			sb.append(this.getApiKey());
			sb.append("/");
		}
		sb.append(token);
		if (!isMetadata) {
			sb.append(token.contains("?") ? "&key=" : "?key=");
			sb.append(this.getApiKey());
		}
		
		// keep the api key out of the log
		String logUrl = sb.toString();
		// The guard matters because replacing an empty string would insert "***" between every
		// character of the logged URL.
		if (this.getApiKey() != null && !this.getApiKey().isEmpty()) {
			logUrl = logUrl.replace(this.getApiKey(), "***");
		}
		log.info(new StringBuilder("API URL: ").append(logUrl).toString());
		return new URL(sb.toString());
	}
	
	/**
	 * utility method to build request string
	 * 
	 * @param fieldMap
	 * @param encoding
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	public static String buildRequestString(Map<String, String> fieldMap, String encoding)
			throws UnsupportedEncodingException {
		// Each pair is written as name=value plus '&', so {a=1,b=2} yields "a=1&b=2&" in the map's
		// iteration order and an empty map yields ""; names are never encoded, values only when an
		// encoding is given, and a null value becomes the text "null".
		String data = "";
		Set<Map.Entry<String, String>> entrySet = fieldMap.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			String colName = entry.getKey();
			String colValue = entry.getValue();
			// If encoding is specified
			if (encoding != null && colValue != null) {
				data += colName + "=" + URLEncoder.encode(colValue, encoding) + "&";
			}
			else {
				data += colName + "=" + colValue + "&";
			}
		}
		return data;
	}
	
	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}
	
	public String getApiUrl() {
		return apiUrl;
	}
	
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	
	public String getApiKey() {
		return apiKey;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	
	public String getMethod() {
		return method;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setParams(String params) {
		this.params = params;
	}
	
	public String getParams() {
		return params;
	}
	
	public void setApiConnection(APIConnection apiConnection) {
		this.apiConnection = apiConnection;
	}
	
	public APIConnection getApiConnection() {
		return apiConnection;
	}
	
}
