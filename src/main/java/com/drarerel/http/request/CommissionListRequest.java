/*
 * Builds the request for EstRedcustomController/queryAllCommissionByPid.json, typed to a
 * CommissionListRespones reply. The stored mPid is the single parameter. Callers set mPid, and
 * GetParameters then returns a new map holding only that entry.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.CommissionListRespones;

import java.util.HashMap;
import java.util.Map;

public class CommissionListRequest implements HttpApiRequest<CommissionListRespones> {
	
	   private Processor processor = new Processor(); 
	   private String mPid = "";
	   
	   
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
	
	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	@Override
	public String GetApiPath() {
		return "EstRedcustomController/queryAllCommissionByPid.json";
	}

	/**
	 * The value goes under estPartner.pid. A null mPid becomes the text "null" through the ""+
	 * join, and the default "" gives an empty value.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estPartner.pid",""+mPid);
		return parameters;
	}

	@Override
	public Class<CommissionListRespones> getResponseClass() {
		return CommissionListRespones.class;
	}

}
