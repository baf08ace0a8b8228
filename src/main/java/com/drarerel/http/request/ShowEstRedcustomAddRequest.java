/*
 * Asks the showEstRedcustomAdd endpoint for data tied to one partner. It sends only the partner
 * id, under estPartner.pid, and reads the answer as ShowEstRedcustomAddRespones.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.ShowEstRedcustomAddRespones;

import java.util.HashMap;
import java.util.Map;

public class ShowEstRedcustomAddRequest implements HttpApiRequest<ShowEstRedcustomAddRespones>{
	private   Processor processor=new Processor();
	/**
	 * Empty by default, so a request sent before setmPid carries the key with an empty value. A
	 * null set here becomes the text null through the +"" in GetParameters.
	 */
	private String mPid="";
	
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

	@Override
	public String GetApiPath() {
		return  "EstRedcustomController/showEstRedcustomAdd.json";
	}

	@Override
	public Map<String, String> GetParameters() {
		Map<String,String> map=new HashMap<String,String>();
		map.put("estPartner.pid",mPid+"");
		return map;
	}

	@Override
	public Class<ShowEstRedcustomAddRespones> getResponseClass() {
		return ShowEstRedcustomAddRespones.class;
	}

}
