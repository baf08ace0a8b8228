/*
 * News item filled by Gson. HomeListAdapterV2 shows title and summary and loads mainpic as the
 * image. HomeResponesV2 uses this type for both its paged list and its top-picture list.
 */
package com.drarerel.http.model;

import java.io.Serializable;

/**
 * 楼盘资讯.
 */
public class EstNews implements Serializable {

	private static final long serialVersionUID = 7268724689662091096L;

	private String nid;

	private String title;

	private String summary;

	/** 主图URL */
	private String mainpic;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getMainpic() {
		return mainpic;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}
}
