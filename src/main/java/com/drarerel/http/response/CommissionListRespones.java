/*
 * Reply type holding a list of EstRedcustomCommission entries in its data field. The list is null
 * until setData is called, and the setter keeps the given list object by reference.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.model.EstRedcustomCommission;

import java.util.List;

public class CommissionListRespones extends HttpApiResponse{
	private static final long serialVersionUID = 1L;
	private List<EstRedcustomCommission>  data;
	
	public List<EstRedcustomCommission> getData() {
		return data;
	}
	public void setData(List<EstRedcustomCommission> data) {
		this.data = data;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
