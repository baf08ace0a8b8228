/*
 * Repair order detail reply. It carries one esSprAppointment object read from the JSON key of that
 * name, null when absent, alongside the inherited opflag.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;
import com.ecar.persistence.entity.EsSprAppointment;

/**
 * 维修单详情.
 */
public class EsSprRepairOrderDetailResponse extends HttpApiResponse {

	private static final long serialVersionUID = 1L;

	private EsSprAppointment esSprAppointment;

	public EsSprAppointment getEsSprAppointment() {
		return esSprAppointment;
	}

	public void setEsSprAppointment(EsSprAppointment esSprAppointment) {
		this.esSprAppointment = esSprAppointment;
	}
}
