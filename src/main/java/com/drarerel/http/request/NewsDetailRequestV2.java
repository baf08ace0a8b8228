/*
 * Builds the request for estNewsController/beforeUpdateEstNews.json, typed to
 * NewsDetailResponesV2, with the stored id under the key estNews.nid.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.response.NewsDetailResponesV2;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailRequestV2 implements HttpApiRequest<NewsDetailResponesV2> {
	
	   private String id = "";
	   
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String GetApiPath() {
		return "estNewsController/beforeUpdateEstNews.json?";
	}

	/**
	 * id is put in the map without ""+, so a null id becomes a null map value, while the default
	 * "" stays empty.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estNews.nid",id);
		return parameters;
	}

	@Override
	public Class<NewsDetailResponesV2> getResponseClass() {
		return NewsDetailResponesV2.class;
	}

}
