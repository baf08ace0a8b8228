/*
 * Builds a paged request for EstRedcustomController/queryEstRedcustomPageList.json, typed to
 * RedcustomRespones. It carries mPid under estRedcustom.pid together with the Processor's
 * pageIndex and pageSize. GetParameters reads both mPid and the processor when it is called, so
 * they must be set first.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.RedcustomRespones;

import java.util.HashMap;
import java.util.Map;

public class RedcustomRequest implements HttpApiRequest<RedcustomRespones> {
	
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
		return "EstRedcustomController/queryEstRedcustomPageList.json";
	}

	/**
	 * mPid is put in without ""+, so a null stays a null map value, while the paging fields pass
	 * through ""+. A null processor throws NullPointerException.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estRedcustom.pid",mPid);
		parameters.put("processor.pageIndex",""+processor.pageIndex);
		parameters.put("processor.pageSize",""+processor.pageSize);
		return parameters;
	}

	@Override
	public Class<RedcustomRespones> getResponseClass() {
		return RedcustomRespones.class;
	}

}
