/*
 * Reply type holding a list of EsSpcCar entities. The list is null until set, and the setter keeps
 * the caller's list, so both refer to the same object.
 */
package com.drarerel.http.response;

import com.ecar.persistence.entity.EsSpcCar;
import com.drarerel.http.api.HttpApiResponse;

import java.util.List;

public class DrareRelInfoResponse extends HttpApiResponse {
	private static final long serialVersionUID = -8002891811813813893L;
	
	private List<EsSpcCar> esSpcCarList;

	public List<EsSpcCar> getEsSpcCarList() {
		return esSpcCarList;
	}

	public void setEsSpcCarList(List<EsSpcCar> esSpcCarList) {
		this.esSpcCarList = esSpcCarList;
	}


}
