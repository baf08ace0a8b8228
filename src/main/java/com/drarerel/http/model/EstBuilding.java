/*
 * Building record filled by Gson from JSON keys named like its fields. HomeListAdapter shows name
 * and address, shows averageprice after a 均价 label, and loads mainPicURL as the row image.
 */
package com.drarerel.http.model;

import java.io.Serializable;

/**
 * 楼盘.
 */
public class EstBuilding implements Serializable {

	private static final long serialVersionUID = 239703989263576729L;

	private String id;

	/** 楼盘名称 */
	private String name;

	private String address;

	/** 均价 */
	private String averageprice;

	/** 主图URL */
	private String mainPicURL;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAverageprice() {
		return averageprice;
	}

	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}

	public String getMainPicURL() {
		return mainPicURL;
	}

	public void setMainPicURL(String mainPicURL) {
		this.mainPicURL = mainPicURL;
	}
}
