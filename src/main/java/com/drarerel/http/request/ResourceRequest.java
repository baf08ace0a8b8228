/*
 * Describes one API call that looks up a resource by its business key: a fixed path, a one-entry
 * parameter map and ResourceRespones as the type to read the answer into.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.response.ResourceRespones;

import java.util.HashMap;
import java.util.Map;

public class ResourceRequest  implements HttpApiRequest<ResourceRespones>{
	/**
	 * Starts as an empty string, so a request sent without setId still carries the key, with an
	 * empty value.
	 */
	private String id="";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String GetApiPath() {
		return "EstBuildingController/queryEstResourceByBizPkID.json";
	}

	@Override
	public Map<String, String> GetParameters() {
		    Map<String,String> map=new HashMap<String,String>();
		    // The id is put in as it is, with no +"" added, so setId(null) leaves a null value in
		    // the map rather than text.
		    map.put("estResource.bizPKID", id);
	        return map;
	}

	@Override
	public Class<ResourceRespones> getResponseClass() {
		return ResourceRespones.class;
	}

}
