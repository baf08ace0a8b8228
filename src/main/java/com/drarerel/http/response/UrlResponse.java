/*
 * Reply whose only payload beyond opflag is one string under the JSON key url, null if absent.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;

/**
 * Reply carrying one address (url).
 */
public class UrlResponse extends HttpApiResponse {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
