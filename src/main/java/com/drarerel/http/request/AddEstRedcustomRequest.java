/*
 * Builds the parameter map for EstRedcustomController/addEstRedcustom.json from sixteen text
 * fields, and its reply type is SavePersonalInfoRespones. Callers fill the fields through the
 * setters, in any order. GetParameters then copies each field into a fresh map, under a key made
 * of the "estRedcustom." prefix and the field name. Every field starts as an empty string, so a
 * field left unset still appears in the map with an empty value rather than being left out.
 */
package com.drarerel.http.request;

import com.drarerel.http.api.HttpApiRequest;
import com.drarerel.http.model.Processor;
import com.drarerel.http.response.SavePersonalInfoRespones;

import java.util.HashMap;
import java.util.Map;

/**
 * The type argument ties this request to SavePersonalInfoRespones, the same class that
 * getResponseClass returns.
 */
public class AddEstRedcustomRequest implements HttpApiRequest<SavePersonalInfoRespones>  {
	
	   private Processor processor = new Processor(); 
	   /**
	    * Each of these fields defaults to "", so GetParameters only meets a null here if a setter
	    * was given null.
	    */
	   private String cname="";
	   private String ctel="";
	   private String ccompany = "";
	   private String accessMode = "";
	   private String buildIds = "";
	   private String buildName = "";
	   private String careaids  = "";
	   private String careaNames  = "";
	   private String useids  = "";
	   private String  useNames  = "";
	   private String relationship = "";
	   private String  pid  = "";
	   private String supplyType   = "";
	   private String areavalue = "";
	   private String buyTime = "";
	   private String memo = "";
	   


	   
	   
	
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
	
	

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCtel() {
		return ctel;
	}

	public void setCtel(String ctel) {
		this.ctel = ctel;
	}

	public String getCcompany() {
		return ccompany;
	}

	public void setCcompany(String ccompany) {
		this.ccompany = ccompany;
	}

	public String getAccessMode() {
		return accessMode;
	}

	public void setAccessMode(String accessMode) {
		this.accessMode = accessMode;
	}

	public String getBuildIds() {
		return buildIds;
	}

	public void setBuildIds(String buildIds) {
		this.buildIds = buildIds;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getCareaids() {
		return careaids;
	}

	public void setCareaids(String careaids) {
		this.careaids = careaids;
	}

	public String getCareaNames() {
		return careaNames;
	}

	public void setCareaNames(String careaNames) {
		this.careaNames = careaNames;
	}

	public String getUseids() {
		return useids;
	}

	public void setUseids(String useids) {
		this.useids = useids;
	}

	public String getUseNames() {
		return useNames;
	}

	public void setUseNames(String useNames) {
		this.useNames = useNames;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSupplyType() {
		return supplyType;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

	public String getAreavalue() {
		return areavalue;
	}

	public void setAreavalue(String areavalue) {
		this.areavalue = areavalue;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Override
	public String GetApiPath() {
		return "EstRedcustomController/addEstRedcustom.json?";
	}

	/**
	 * A new HashMap is made on every call. Changes a caller makes to a returned map do not touch
	 * this request, and later setter calls do not alter maps already returned.
	 */
	@Override
	public Map<String, String> GetParameters() {
		Map<String, String> parameters = new HashMap<String, String>(); 
		// The ""+ prefix turns a null field into the text "null" instead of a null map value. For
		// example, setCname("x") yields the entry estRedcustom.cname=x.
		parameters.put("estRedcustom.cname",""+cname);
		parameters.put("estRedcustom.ctel",""+ctel);
		parameters.put("estRedcustom.ccompany",""+ccompany);
		parameters.put("estRedcustom.accessMode",""+accessMode);
		parameters.put("estRedcustom.buildIds",""+buildIds);
		parameters.put("estRedcustom.buildName",""+buildName);
		parameters.put("estRedcustom.careaids",""+careaids);
		parameters.put("estRedcustom.careaNames",""+ careaNames);
		parameters.put("estRedcustom.pid",""+pid);
		parameters.put("estRedcustom.supplyType",""+supplyType);
		parameters.put("estRedcustom.areavalue",""+areavalue);
		parameters.put("estRedcustom.buyTime",""+buyTime);
		parameters.put("estRedcustom.memo",""+memo);
		parameters.put("estRedcustom.useids",""+useids);
		parameters.put("estRedcustom.useNames",""+useNames);
		parameters.put("estRedcustom.relationship",""+relationship);
		return parameters;
	}

	/**
	 * The class returned here must match the type argument on the class declaration.
	 */
	@Override
	public Class<SavePersonalInfoRespones> getResponseClass() {
		return SavePersonalInfoRespones.class;
	}

}
