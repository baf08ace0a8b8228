/*
 * Builds a paged request for estNewsController/queryAppHomeEstnewsList.json with a HomeResponesV2
 * reply, combining the Processor's pageIndex and pageSize with the order string. GetParameters
 * reads all three when it is called, so the processor and order must be set before that call.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.HomeResponesV2;

import java.util.HashMap;
import java.util.Map;

public class HomeRequestV2 implements HttpApiRequest<HomeResponesV2> {
	
	   private Processor processor = new Processor(); 
	   private String order = "";
	   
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
	
	
	

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	@Override
	public String GetApiPath() {
		return "estNewsController/queryAppHomeEstnewsList.json?";
	}

	/**
	 * pageIndex and pageSize become text through ""+, but order goes in as it is. A null order is
	 * therefore stored as a null map value rather than "null", and a null processor throws
	 * NullPointerException.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("processor.pageIndex",""+processor.pageIndex);
		parameters.put("processor.pageSize",""+processor.pageSize);
		parameters.put("estBuilding.base_order_string",order);
		return parameters;
	}

	@Override
	public Class<HomeResponesV2> getResponseClass() {
		
		return HomeResponesV2.class;
	}

}
