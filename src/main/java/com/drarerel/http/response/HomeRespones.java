/*
 * Building home reply. Gson puts the building page under the JSON key data, which stays null if
 * the reply lacks it.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.model.Data;

/**
 * 楼盘首页: one page of buildings under data.
 */
public class HomeRespones extends HttpApiResponse {

	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
