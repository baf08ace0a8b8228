/*
 * Checked error raised by the API client for a non-200 status, an empty or unparseable reply, or
 * failed parameter encoding.
 */
package com.drarerel.http.api;

/**
 * HTTP status or reply parsing failed.
 */
public class HttpApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpApiException(String message) {
		super(message);
	}

	public HttpApiException(Throwable cause) {
		super(cause);
	}

	public HttpApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
