/*
 * Builds the request for EstPartnerController/estPartnerLogin.json from the mPhone and pwd values,
 * and expects a LoginRespones. Callers set both values, and GetParameters then copies them into a
 * fresh map keyed estPartner.mphone and estPartner.pwd.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.LoginRespones;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest  implements HttpApiRequest<LoginRespones>{
	   private Processor processor = new Processor(); 
	   /**
	    * Both fields default to "", so an unset one still appears in the map as an empty string.
	    */
	   private String mPhone = "";
	   private String pwd = "";
	   
	   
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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String GetApiPath() {
		return "EstPartnerController/estPartnerLogin.json";
	}

	/**
	 * The values are copied as given, and the ""+ join turns a null into the text "null".
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estPartner.mphone",""+mPhone);
		parameters.put("estPartner.pwd",""+pwd);
		return parameters;
	}

	@Override
	public Class<LoginRespones> getResponseClass() {
		return LoginRespones.class;
	}

}
