/*
 * Builds the request for estProductController/queryEstProductPageDetail.json with a
 * ProductIntroRespones reply, sending the stored id under the key estProduct.pid.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.response.ProductIntroRespones;

import java.util.HashMap;
import java.util.Map;

public class ProductIntroRequest implements HttpApiRequest<ProductIntroRespones> {
	
	   private String id = "";
	   
	 public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	   

	@Override
	public String GetApiPath() {
		return "estProductController/queryEstProductPageDetail.json";
	}

	/**
	 * id goes in without ""+, so a null id is kept as a null map value instead of the text "null",
	 * and the default "" stays empty.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estProduct.pid",id);
		return parameters;
	}

	@Override
	public Class<ProductIntroRespones> getResponseClass() {
		return ProductIntroRespones.class;
	}

}
