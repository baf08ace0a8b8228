/*
 * Sends one phone number to the checkEestPartnerPhone endpoint as a single parameter and reads the
 * reply as YZMRespones.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.YZMRespones;

import java.util.HashMap;
import java.util.Map;

public class YZMRequest implements HttpApiRequest<YZMRespones>{
	private   Processor processor=new Processor();
	private String mPhone="";
	
	public Processor getProcessor() {
		return processor;
	}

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
		return  "EstPartnerController/checkEestPartnerPhone.json";
	}

	@Override
	public Map<String, String> GetParameters() {
		Map<String,String> map=new HashMap<String,String>();
		// The key is estPartner.mphone. A number never set is sent as an empty value, and a null
		// one is sent as the text null.
		map.put("estPartner.mphone",mPhone+"");
		return map;
	}

	@Override
	public Class<YZMRespones> getResponseClass() {
		return YZMRespones.class;
	}

}
