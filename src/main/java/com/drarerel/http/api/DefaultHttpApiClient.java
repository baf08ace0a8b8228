/*
 * Blocking form-POST client shared as one instance. execute URL-encodes the request's non-null
 * parameters and posts them to the base URL plus the request path. It then reads the whole reply
 * and maps the JSON onto the request's response class with Gson. A lost connection yields null,
 * while a non-200 status, an empty reply or bad JSON throws HttpApiException, so callers must
 * handle both outcomes.
 */
package com.drarerel.http.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a request's parameters as a form to the base URL (setting drarerel.api) plus its path and
 * reads the JSON reply into its response class by field name.
 */
public class DefaultHttpApiClient {

	private static final DefaultHttpApiClient client = new DefaultHttpApiClient();

	private final Gson gson = new Gson();

	public static DefaultHttpApiClient getDefaulRestApiClient() {
		return client;
	}

	public static String getBaseUrl() {
		// The system property drarerel.api overrides the default. The path is appended with no
		// separator, so any base must end with a slash.
		return System.getProperty("drarerel.api", "http://203.0.113.10:8090/car/");
	}

	/**
	 * Blocking; returns null when the server cannot be reached.
	 */
	@SuppressWarnings("unchecked")
	public <T extends HttpApiResponse> T execute(HttpApiRequest<?> req) throws HttpApiException {
		StringBuilder form = new StringBuilder();
		Map<String, String> params = req.GetParameters();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs with a null key or value are dropped. For example, a='x y' and b=null
					// becomes a=x+y.
					if (e.getKey() == null || e.getValue() == null) {
						continue;
					}
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			// URLEncoder reports an unsupported charset as an IOException subtype, which is
			// wrapped here.
			throw new HttpApiException(e);
		}
		byte[] body;
		int code;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getBaseUrl() + req.GetApiPath()).openConnection();
			// Waits up to 15 s to connect and up to 30 s for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			code = conn.getResponseCode();
			// Statuses of 400 and up put their body on the error stream, which can be null,
			// leaving the body empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			body = buf.toByteArray();
		} catch (IOException e) {
			// 连接失败: 调用方显示网络异常
			e.printStackTrace();
			// Any I/O failure while connecting, sending or reading returns null instead of
			// throwing.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Only 200 is accepted. Any other status, including other 2xx codes, throws with the
		// status and the path.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new HttpApiException("HTTP " + code + " " + req.GetApiPath());
		}
		try {
			// The cast to T is unchecked. The caller must assign the result to the request's
			// response type, or a ClassCastException appears at the call site.
			T resp = (T) gson.fromJson(new String(body, "UTF-8"), req.getResponseClass());
			// Gson returns null for an empty body, which is reported as an empty reply.
			if (resp == null) {
				throw new HttpApiException("empty reply " + req.GetApiPath());
			}
			return resp;
		} catch (JsonParseException e) {
			throw new HttpApiException(e);
		} catch (IOException e) {
			throw new HttpApiException(e);
		}
	}
}
