/*
 * Reply type carrying EsSpfAmerce data in two shapes: a list of EsSpfAmerceDetail entries and one
 * EsSpfAmerce object. Both start null and are set apart from each other, so a reply may fill one
 * without the other.
 */
package com.drarerel.http.response;

import com.ecar.persistence.entity.EsSpfAmerce;
import com.ecar.persistence.entity.EsSpfAmerceDetail;
import com.drarerel.http.api.HttpApiResponse;

import java.util.List;

public class DrareRelViolationsResponse extends HttpApiResponse {
	private static final long serialVersionUID = -8002891811813813893L;
	
	private List<EsSpfAmerceDetail> esSpfAmerceDetailList;

	/**
	 * Although the name ends in List, this field holds a single EsSpfAmerce; its getter and setter
	 * keep the same name.
	 */
	private EsSpfAmerce esSpfAmerceList;

	
	
	public List<EsSpfAmerceDetail> getEsSpfAmerceDetailList() {
		return esSpfAmerceDetailList;
	}

	public void setEsSpfAmerceDetailList(
			List<EsSpfAmerceDetail> esSpfAmerceDetailList) {
		this.esSpfAmerceDetailList = esSpfAmerceDetailList;
	}

	public EsSpfAmerce getEsSpfAmerceList() {
		return esSpfAmerceList;
	}

	public void setEsSpfAmerceList(EsSpfAmerce esSpfAmerceList) {
		this.esSpfAmerceList = esSpfAmerceList;
	}

}
