/*
 * One broad reply type used for many kinds of data: code lists, time slots and packages, a member
 * and a default car, and appointments (single, listed, monthly and paged). It also holds car
 * images, weather data and messages. Every object field starts null and is set apart from the
 * others, so a reply may fill only some of them and readers must expect null. Some fields are
 * public and can be written directly as well as through the setters. The setters only assign, so
 * they hold the caller's objects by reference.
 */
package com.drarerel.http.response;

import com.ecar.persistence.dto.EsSpcMessagerecDTO;
import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcCarImg;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.ecar.persistence.entity.EsSpcMessagerec;
import com.ecar.persistence.entity.EsSpcMessagetemplate;
import com.ecar.persistence.entity.EsSppPackage;
import com.ecar.persistence.entity.EsSppPackageitems;
import com.ecar.persistence.entity.EsSprAppointment;
import com.drarerel.dto.EsSppTimes;
import com.drarerel.dto.EsWeatherDTO;
import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.model.SysCodelist;
import com.renbevo.core.system.Pagination;

import java.util.ArrayList;
import java.util.List;

public class EsMyResponse extends HttpApiResponse {

	/**
	 * Fixed version number used by Java serialization; changing it makes instances serialized
	 * under the old value fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each of these five SysCodelist lists is its own table, told apart only by the field name;
	 * the class never checks what they contain.
	 */
	private List<SysCodelist> sendtype;
	private List<SysCodelist> msgtitle;
	private List<SysCodelist> paystatus;
	private List<SysCodelist> status;
	private List<SysCodelist> servicetype;
	/**
	 * Public, like the three fields after it and defualtEsSpcCar, so other code can assign it
	 * directly without calling the setter.
	 */
	public List<EsSppTimes> esSppTimes;
	/**
	 * Declared as ArrayList rather than List, so its setter accepts only ArrayList instances.
	 */
	public ArrayList<EsSppPackageitems> esSppPackageitemsList;
	public  List<EsSppPackage> esSppPackageList;
	public  EsSppPackage remandPackage;
	
	
	public List<SysCodelist> getSendtype() {
		return sendtype;
	}

	public void setSendtype(List<SysCodelist> sendtype) {
		this.sendtype = sendtype;
	}

	public List<SysCodelist> getMsgtitle() {
		return msgtitle;
	}

	public void setMsgtitle(List<SysCodelist> msgtitle) {
		this.msgtitle = msgtitle;
	}

	public List<SysCodelist> getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(List<SysCodelist> paystatus) {
		this.paystatus = paystatus;
	}

	public List<SysCodelist> getStatus() {
		return status;
	}

	public void setStatus(List<SysCodelist> status) {
		this.status = status;
	}

	public List<SysCodelist> getServicetype() {
		return servicetype;
	}

	public void setServicetype(List<SysCodelist> servicetype) {
		this.servicetype = servicetype;
	}

	public List<EsSppTimes> getEsSppTimes() {
		return esSppTimes;
	}

	public void setEsSppTimes(List<EsSppTimes> esSppTimes) {
		this.esSppTimes = esSppTimes;
	}

	public ArrayList<EsSppPackageitems> getEsSppPackageitemsList() {
		return esSppPackageitemsList;
	}

	public void setEsSppPackageitemsList(
			ArrayList<EsSppPackageitems> esSppPackageitemsList) {
		this.esSppPackageitemsList = esSppPackageitemsList;
	}

	public List<EsSppPackage> getEsSppPackageList() {
		return esSppPackageList;
	}

	public void setEsSppPackageList(List<EsSppPackage> esSppPackageList) {
		this.esSppPackageList = esSppPackageList;
	}

	
	
	public EsSppPackage getRemandPackage() {
		return remandPackage;
	}

	public void setRemandPackage(EsSppPackage remandPackage) {
		this.remandPackage = remandPackage;
	}

	private String checkCode;

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	private EsSpcMemeber esSpcMemeber;

	public EsSpcMemeber getEsSpcMemeber() {
		return esSpcMemeber;
	}

	public void setEsSpcMemeber(EsSpcMemeber esSpcMemeber) {
		this.esSpcMemeber = esSpcMemeber;
	}

	public EsSpcCar defualtEsSpcCar;

	public EsSpcCar getDefualtEsSpcCar() {
		return defualtEsSpcCar;
	}

	public void setDefualtEsSpcCar(EsSpcCar defualtEsSpcCar) {
		this.defualtEsSpcCar = defualtEsSpcCar;
	}

	private EsSprAppointment esSprAppointment;

	public EsSprAppointment getEsSprAppointment() {
		return esSprAppointment;
	}

	public void setEsSprAppointment(EsSprAppointment esSprAppointment) {
		this.esSprAppointment = esSprAppointment;
	}

	/**
	 * Holds a second EsSprAppointment kept apart from esSprAppointment; a reply can set both.
	 */
	private EsSprAppointment DetaiesSprAppointment;

	public EsSprAppointment getDetaiesSprAppointment() {
		return DetaiesSprAppointment;
	}

	public void setDetaiesSprAppointment(
			EsSprAppointment detaiesSprAppointment) {
		// The field's name starts with a capital letter and the parameter's does not, so the
		// parameter does not shadow the field and this. is not needed.
		DetaiesSprAppointment = detaiesSprAppointment;
	}

	private List<EsSprAppointment> esSprAppointmentList;

	public List<EsSprAppointment> getEsSprAppointmentList() {
		return esSprAppointmentList;
	}

	public void setEsSprAppointmentList(
			List<EsSprAppointment> esSprAppointmentList) {
		this.esSprAppointmentList = esSprAppointmentList;
	}

	/**
	 * A second appointment list kept apart from esSprAppointmentList; nothing here filters by
	 * month, so its contents are whatever the caller sets.
	 */
	private List<EsSprAppointment> esSprAppointmentListMonth;

	public List<EsSprAppointment> getEsSprAppointmentListMonth() {
		return esSprAppointmentListMonth;
	}

	public void setEsSprAppointmentListMonth(
			List<EsSprAppointment> esSprAppointmentListMonth) {
		this.esSprAppointmentListMonth = esSprAppointmentListMonth;
	}

	private List<EsSpcCar> esSpcCarList;

	public List<EsSpcCar> getEsSpcCarList() {
		return esSpcCarList;
	}

	public void setEsSpcCarList(List<EsSpcCar> esSpcCarList) {
		this.esSpcCarList = esSpcCarList;
	}

	/**
	 * Paged form of the appointments, a Pagination kept alongside the plain lists above.
	 */
	private Pagination<EsSprAppointment> esSprAppointmentPage;

	public Pagination<EsSprAppointment> getEsSprAppointmentPage() {
		return esSprAppointmentPage;
	}

	public void setEsSprAppointmentPage(
			Pagination<EsSprAppointment> esSprAppointmentPage) {
		this.esSprAppointmentPage = esSprAppointmentPage;
	}

	/**
	 * result holds the weather DTO, and success is stored as a String rather than a boolean, so
	 * its value is whatever text was set.
	 */
	private EsWeatherDTO result;
	private String success;
	private String resultcode;

	public EsWeatherDTO getResult() {
		return result;
	}

	public void setResult(EsWeatherDTO result) {
		this.result = result;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	/**
	 * Holds EsSpcCarImg entries; its accessors are named geteList and seteList after the field
	 * name as written.
	 */
	private List<EsSpcCarImg> eList;

	public List<EsSpcCarImg> geteList() {
		return eList;
	}

	public void seteList(List<EsSpcCarImg> eList) {
		this.eList = eList;
	}
	
	/**
	 * A page of EsSpcMessagerecDTO entries. msgDetail below holds one EsSpcMessagerec and
	 * msgTemplate holds one EsSpcMessagetemplate, and the three are set separately.
	 */
	private Pagination<EsSpcMessagerecDTO> messagePag;
	
	public Pagination<EsSpcMessagerecDTO> getMessagePag() {
		return messagePag;
	}

	public void setMessagePag(Pagination<EsSpcMessagerecDTO> messagePag) {
		this.messagePag = messagePag;
	}
	
	private EsSpcMessagetemplate msgTemplate;
	
	
	private EsSpcMessagerec msgDetail;

	public EsSpcMessagetemplate getMsgTemplate() {
		return msgTemplate;
	}

	public void setMsgTemplate(EsSpcMessagetemplate msgTemplate) {
		this.msgTemplate = msgTemplate;
	}
	
	public EsSpcMessagerec getMsgDetail() {
		return msgDetail;
	}

	public void setMsgDetail(EsSpcMessagerec msgDetail) {
		this.msgDetail = msgDetail;
	}
	
}
