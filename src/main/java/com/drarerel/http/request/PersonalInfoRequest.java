/*
 * Builds the request for EstPartnerController/getEestPartnerById.json with a PersonalInfoRespones
 * reply, passing mPid as estPartner.pid. The caller sets mPid first, and every GetParameters call
 * builds a new one-entry map from its current value.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.PersonalInfoRespones;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoRequest implements HttpApiRequest<PersonalInfoRespones> {
	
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
		return "EstPartnerController/getEestPartnerById.json";
	}

	/**
	 * The ""+ join turns a null mPid into the text "null", and the default "" gives an empty
	 * value.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estPartner.pid",""+mPid);
		return parameters;
	}

	@Override
	public Class<PersonalInfoRespones> getResponseClass() {
		return PersonalInfoRespones.class;
	}

}
