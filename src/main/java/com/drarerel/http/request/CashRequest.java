/*
 * Gathers five text values (mPid, mCash, mAcountName, mBankName and mCardNo) for
 * EstCashappController/saveAddEstCashapp.json and expects a CashRespones back. The setters only
 * store strings; nothing is checked or converted here, so mCash goes into the map exactly as
 * given, for example "100.50" stays "100.50". GetParameters puts each value under the estCashapp.
 * prefix in a new map per call.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.CashRespones;

import java.util.HashMap;
import java.util.Map;

public class CashRequest implements HttpApiRequest<CashRespones> {
	
	   private Processor processor = new Processor(); 
	   /**
	    * All five fields start as "", so an unset field is still present in the map with an empty
	    * value.
	    */
	   private String mPid = "";
	   private String mCash= "";
	   private String mAcountName="";
	   private String mBankName="";
	   private String mCardNo="";
	   
	   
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

	public String getmCash() {
		return mCash;
	}

	public void setmCash(String mCash) {
		this.mCash = mCash;
	}

	public String getmAcountName() {
		return mAcountName;
	}

	public void setmAcountName(String mAcountName) {
		this.mAcountName = mAcountName;
	}

	public String getmBankName() {
		return mBankName;
	}

	public void setmBankName(String mBankName) {
		this.mBankName = mBankName;
	}

	public String getmCardNo() {
		return mCardNo;
	}

	public void setmCardNo(String mCardNo) {
		this.mCardNo = mCardNo;
	}

	@Override
	public String GetApiPath() {
		return "EstCashappController/saveAddEstCashapp.json";
	}

	/**
	 * Keys drop the m of the field names, so mAcountName becomes estCashapp.acountName. The ""+
	 * join turns a null into the text "null".
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		parameters.put("estCashapp.pid",""+mPid);
		parameters.put("estCashapp.cash",""+mCash);
		parameters.put("estCashapp.acountName",""+mAcountName);
		parameters.put("estCashapp.bankName",""+mBankName);
		parameters.put("estCashapp.cardNo",""+mCardNo);
		return parameters;
	}

	@Override
	public Class<CashRespones> getResponseClass() {
		return CashRespones.class;
	}

}
