package com.drarerel.http.api;

import java.util.Map;

/**
 * One call to the backend: path under the base URL, form parameters, reply type.
 */
public interface HttpApiRequest<T extends HttpApiResponse> {

	String GetApiPath();

	Map<String, String> GetParameters();

	Class<T> getResponseClass();
}
