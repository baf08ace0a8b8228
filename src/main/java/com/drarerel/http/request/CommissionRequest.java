/*
 * Builds the request for EstPartnerController/getEestPartnerMoneySummaryById.json, typed to a
 * CommissionRespones reply, with mPid as its only parameter. The caller stores mPid through the
 * setter, and each GetParameters call builds a fresh map from the value current at that moment.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.CommissionRespones;

import java.util.HashMap;
import java.util.Map;

public class CommissionRequest implements HttpApiRequest<CommissionRespones> {
	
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
		return "EstPartnerController/getEestPartnerMoneySummaryById.json";
	}

	/**
	 * mPid goes under estPartner.pid. The ""+ join turns a null into the text "null", while the
	 * default "" yields an empty value.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estPartner.pid",""+mPid);
		return parameters;
	}

	@Override
	public Class<CommissionRespones> getResponseClass() {
		return CommissionRespones.class;
	}

}
