/*
 * Builds the request for EstPartnerController/getResetEestPartnerPhone.json from the stored mPhone
 * value, and expects a ForgetPasswordRespones. The caller sets mPhone, and GetParameters then
 * places it under estPartner.mphone in a new one-entry map.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.ForgetPasswordRespones;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordRequest implements HttpApiRequest<ForgetPasswordRespones> {
	
	   private Processor processor = new Processor(); 
	   private String mPhone= "";
	   
	   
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
	
	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	@Override
	public String GetApiPath() {
		return "EstPartnerController/getResetEestPartnerPhone.json";
	}

	/**
	 * Because of the ""+ join, a null mPhone appears as the text "null" and the default "" appears
	 * as an empty value.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estPartner.mphone",""+mPhone);
		return parameters;
	}

	@Override
	public Class<ForgetPasswordRespones> getResponseClass() {
		return ForgetPasswordRespones.class;
	}

}
