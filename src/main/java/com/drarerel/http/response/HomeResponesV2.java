/*
 * Second home reply with three parts, each filled by Gson from a key named like its field.
 * estNewsList is a paged news list, topPicNewsList a flat news list, and estBuildingList a page of
 * buildings; any missing part is null.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.model.Data;
import com.drarerel.http.model.EstNews;
import com.drarerel.http.model.HomeDataV2;

import java.util.ArrayList;

/**
 * 楼盘首页V2: news page, top pictures and buildings.
 */
public class HomeResponesV2 extends HttpApiResponse {

	private static final long serialVersionUID = 1L;

	private HomeDataV2 estNewsList;

	/**
	 * Declared as an ArrayList, so Gson builds one directly. Unlike the other two parts, it
	 * carries no page index.
	 */
	private ArrayList<EstNews> topPicNewsList;

	private Data estBuildingList;

	public HomeDataV2 getEstNewsList() {
		return estNewsList;
	}

	public void setEstNewsList(HomeDataV2 estNewsList) {
		this.estNewsList = estNewsList;
	}

	public ArrayList<EstNews> getTopPicNewsList() {
		return topPicNewsList;
	}

	public void setTopPicNewsList(ArrayList<EstNews> topPicNewsList) {
		this.topPicNewsList = topPicNewsList;
	}

	public Data getEstBuildingList() {
		return estBuildingList;
	}

	public void setEstBuildingList(Data estBuildingList) {
		this.estBuildingList = estBuildingList;
	}
}
