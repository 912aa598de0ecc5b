package com.pelronix.api.exception;

/**
 * Thrown when a request to the API cannot be made or its reply cannot be read.
 */
public class APIException extends Exception {

	private static final long serialVersionUID = 4317846539527215703L;

	public APIException(String message, Throwable cause) {
		super(message, cause);
	}

	public APIException(Throwable cause) {
		super(cause);
	}
}
