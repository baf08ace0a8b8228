/*
 * Asks for the search-condition data with no parameters. GetParameters returns a new, empty map
 * each time, so the call is named by its path alone, and the reply is read as
 * SearchConditionsRespones.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.response.SearchConditionsRespones;

import java.util.HashMap;
import java.util.Map;

public class SearchConditionsRequest  implements HttpApiRequest<SearchConditionsRespones>{

	@Override
	public String GetApiPath() {
		return "EstBuildingController/searchCondition.json";
	}

	@Override
	public Map<String, String> GetParameters() {
		    Map<String,String> map=new HashMap<String,String>();
	        return map;
	}

	@Override
	public Class<SearchConditionsRespones> getResponseClass() {
		return SearchConditionsRespones.class;
	}

}
