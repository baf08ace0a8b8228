/*
 * 4S shop list reply. Gson fills esSppShopinfoList from the JSON key of the same name, and the
 * list stays null when the reply omits that key.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;
import com.ecar.persistence.entity.EsSppShopinfo;

import java.util.List;

/**
 * 4s店列表.
 */
public class EsShopInfoResponse extends HttpApiResponse {

	private static final long serialVersionUID = 1L;

	private List<EsSppShopinfo> esSppShopinfoList;

	public List<EsSppShopinfo> getEsSppShopinfoList() {
		return esSppShopinfoList;
	}

	public void setEsSppShopinfoList(List<EsSppShopinfo> esSppShopinfoList) {
		this.esSppShopinfoList = esSppShopinfoList;
	}
}
