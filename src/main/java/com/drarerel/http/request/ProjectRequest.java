/*
 * Builds a paged request for EstBuildingController/queryEstBuildingPageList.json with a
 * ProjectRespones reply. It carries the Processor's pageIndex and pageSize, plus the order string
 * under estBuilding.base_order_string. processor and order are read only when GetParameters runs,
 * so they must be set before that call.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.ProjectRespones;

import java.util.HashMap;
import java.util.Map;

public class ProjectRequest implements HttpApiRequest<ProjectRespones> {
	
	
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
		return "EstBuildingController/queryEstBuildingPageList.json";
	}

	/**
	 * The paging values pass through ""+ but order does not. A null order therefore becomes a null
	 * map value, and a null processor throws NullPointerException.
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
	public Class<ProjectRespones> getResponseClass() {
		return ProjectRespones.class;
	}

}
