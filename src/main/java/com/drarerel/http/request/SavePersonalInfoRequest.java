/*
 * Builds the call that updates a partner's profile. Callers fill the seven string fields through
 * the setters, and each call to GetParameters copies them into a new map under estPartner.* keys.
 * The call goes to the update path, and SavePersonalInfoRespones is the result type. Every field
 * starts as an empty string, so a field the caller never set is sent with an empty value instead
 * of being left out.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.SavePersonalInfoRespones;

import java.util.HashMap;
import java.util.Map;

public class SavePersonalInfoRequest implements HttpApiRequest<SavePersonalInfoRespones>{
	private   Processor processor=new Processor();
	private String mPid="";
	private String mRealname="";
	private String mSex="";
    private String mCompany="";
    private String mAgearea="";
    private String mCity="";
    private String mBiz="";
	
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

	public String getmRealname() {
		return mRealname;
	}

	public void setmRealname(String mRealname) {
		this.mRealname = mRealname;
	}

	public String getmSex() {
		return mSex;
	}

	public void setmSex(String mSex) {
		this.mSex = mSex;
	}

	public String getmCompany() {
		return mCompany;
	}

	public void setmCompany(String mCompany) {
		this.mCompany = mCompany;
	}

	public String getmAgearea() {
		return mAgearea;
	}

	public void setmAgearea(String mAgearea) {
		this.mAgearea = mAgearea;
	}

	public String getmCity() {
		return mCity;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

	public String getmBiz() {
		return mBiz;
	}

	public void setmBiz(String mBiz) {
		this.mBiz = mBiz;
	}

	@Override
	public String GetApiPath() {
		return "EstPartnerController/updateEestPartner.json";
	}

	@Override
	public Map<String, String> GetParameters() {
		// A new map is built on every call, so edits to a returned map do not reach the request,
		// and setters called later show up on the next call.
		Map<String,String> map=new HashMap<String,String>();
		// Appending "" turns each value into a String, so a field set to null is sent as the
		// four-letter text null instead of being left out.
		map.put("estPartner.pid",mPid+"");
		map.put("estPartner.realname",mRealname+"");
		map.put("estPartner.sex",mSex+"");
		map.put("estPartner.company",mCompany+"");
		map.put("estPartner.agearea",mAgearea+"");
		map.put("estPartner.city",mCity+"");
		map.put("estPartner.biz",mBiz+"");
		return map;
	}

	@Override
	public Class<SavePersonalInfoRespones> getResponseClass() {
		return SavePersonalInfoRespones.class;
	}

}
