package com.pelronix.api.models;

import java.io.Serializable;

/**
 * Status of a reply: "ok" or "error", and a message such as the id a write made.
 */
public class StatusMessage implements Serializable {

	private static final long serialVersionUID = 6203658183471936225L;

	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
