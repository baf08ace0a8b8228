/*
 * Builds the request for EstCashappController/queryALLCashHistoryByPid.json, with a
 * CashListRespones reply. The only parameter is mPid, under the key estCashapp.pid. The caller
 * sets mPid, and GetParameters builds a fresh one-entry map from it on each call.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.CashListRespones;

import java.util.HashMap;
import java.util.Map;

public class CashListRequest implements HttpApiRequest<CashListRespones> {
	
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
		return "EstCashappController/queryALLCashHistoryByPid.json";
	}

	/**
	 * Because of the ""+ join, a null mPid becomes the text "null", and the default "" gives an
	 * empty value.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estCashapp.pid",""+mPid);
		return parameters;
	}

	@Override
	public Class<CashListRespones> getResponseClass() {
		return CashListRespones.class;
	}

}
