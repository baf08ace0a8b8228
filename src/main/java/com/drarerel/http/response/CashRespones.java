/*
 * Reply type whose only content of its own is an opmessage string, which it stores and returns
 * unchanged.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;

public class CashRespones   extends HttpApiResponse{
	private static final long serialVersionUID = 1L;
	
	private String opmessage;

	public String getOpmessage() {
		return opmessage;
	}

	public void setOpmessage(String opmessage) {
		this.opmessage = opmessage;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
