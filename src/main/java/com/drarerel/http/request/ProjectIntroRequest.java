/*
 * Builds the request for EstBuildingController/queryEstBuildingById.json with a
 * ProjectIntroRespones reply, sending the stored id under the key estBuilding.id.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.response.ProjectIntroRespones;

import java.util.HashMap;
import java.util.Map;

public class ProjectIntroRequest implements HttpApiRequest<ProjectIntroRespones> {
	
	   private String id = "";
	   
	   
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String GetApiPath() {
		return "EstBuildingController/queryEstBuildingById.json";
	}

	/**
	 * id is stored without ""+, so a null stays a null map value, and the default "" yields an
	 * empty one.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estBuilding.id",id);
		return parameters;
	}

	@Override
	public Class<ProjectIntroRespones> getResponseClass() {
		return ProjectIntroRespones.class;
	}

}
