/*
 * Reply type that wraps a single EstPartner object. The setter stores it by reference and the
 * getter returns it unchanged; it stays null until set.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.model.EstPartner;

public class CommissionRespones extends HttpApiResponse{
	private static final long serialVersionUID = 1L;
	private EstPartner estPartner;
	public EstPartner getEstPartner() {
		return estPartner;
	}
	public void setEstPartner(EstPartner estPartner) {
		this.estPartner = estPartner;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	

}
