/*
 * Builds a paged request for EstBuildingController/queryIndexAdrInfo.json, typed to a HomeRespones
 * reply, with the paging values taken from the held Processor. A caller can adjust the default
 * Processor, or swap it through setProcessor, before GetParameters reads its pageIndex and
 * pageSize.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.HomeRespones;

import java.util.HashMap;
import java.util.Map;

public class HomeRequest implements HttpApiRequest<HomeRespones> {
	
	   private Processor processor = new Processor(); 
	   
	/**
	 * @return the processor
	 */
	public Processor getProcessor() {
		return processor;
	}

	/**
	 * @param processor the processor to set
	 */
	public void setProcessor(Processor processor) {
		this.processor = processor;
	}
	
	@Override
	public String GetApiPath() {
		return "EstBuildingController/queryIndexAdrInfo.json";
	}

	/**
	 * processor is dereferenced here, so after setProcessor(null) this call throws a
	 * NullPointerException.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("processor.pageIndex",""+processor.pageIndex);
		parameters.put("processor.pageSize",""+processor.pageSize);
		return parameters;
	}

	@Override
	public Class<HomeRespones> getResponseClass() {
		
		return HomeRespones.class;
	}

}
