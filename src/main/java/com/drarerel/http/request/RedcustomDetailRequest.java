/*
 * Builds the request for EstRedcustomController/queryEstRedcustomDetail.json with a
 * RedcustomDetailRespones reply, sending the value held in mPid under the key estRedcustom.cid.
 * The caller sets mPid, and GetParameters builds a new one-entry map from it on each call.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.RedcustomDetailRespones;

import java.util.HashMap;
import java.util.Map;

public class RedcustomDetailRequest implements HttpApiRequest<RedcustomDetailRespones> {
	
	   private Processor processor = new Processor(); 
	   private String mPid= "";
	   
	   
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
		return "EstRedcustomController/queryEstRedcustomDetail.json";
	}

	/**
	 * mPid goes in without ""+, so a null mPid stays a null map value. Whatever string the setter
	 * received is what the cid key carries.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estRedcustom.cid",mPid);
		return parameters;
	}

	@Override
	public Class<RedcustomDetailRespones> getResponseClass() {
		return RedcustomDetailRespones.class;
	}

}
