package com.pelronix.api;

/**
 * Constants shared by the API classes.
 */
public class APIConstants {

	/**
	 * Version segment that starts every API path, as in /v1/LIVE/...
	 */
	public static final String API_VERSION = "v1";
}
