/*
 * Sets a partner's password by sending only pid and pwd under estPartner.* keys. It uses the same
 * update path as SavePersonalInfoRequest, so the two requests differ only in which keys appear in
 * the map. Both values start as empty strings, so a request sent before the setters are called
 * carries empty values.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.SettingPasswordRespones;

import java.util.HashMap;
import java.util.Map;

public class SettingPasswordRequest implements HttpApiRequest<SettingPasswordRespones>{
	private   Processor processor=new Processor();
	private String mPid="";
	private String mPwd="";
	
	public Processor getProcessor() {
		return processor;
	}

	public void setProcessor(Processor processor) {
		this.processor = processor;
	}

	public String getmPid() {
		return mPid;
	}

	public void setmPid(String mPid) {
		this.mPid = mPid;
	}

	public String getmPwd() {
		return mPwd;
	}

	public void setmPwd(String mPwd) {
		this.mPwd = mPwd;
	}

	@Override
	public String GetApiPath() {
		return  "EstPartnerController/updateEestPartner.json";
	}

	@Override
	public Map<String, String> GetParameters() {
		Map<String,String> map=new HashMap<String,String>();
		// As in the other requests, +"" turns a null field into the text null, and the password
		// goes into the map as the plain string it was given.
		map.put("estPartner.pid",mPid+"");
		map.put("estPartner.pwd",mPwd+"");
		return map;
	}

	@Override
	public Class<SettingPasswordRespones> getResponseClass() {
		return SettingPasswordRespones.class;
	}

}
