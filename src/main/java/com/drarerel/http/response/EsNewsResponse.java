/*
 * Reply type carrying news data in four fields: two plain lists of EsSpcNews, a paged set of
 * EsSpcNews, and a list of EsSpcNewsType. Each field starts null and is set apart from the others,
 * and the setters keep the given objects by reference.
 */
package com.drarerel.http.response;

import com.ecar.persistence.entity.EsSpcNews;
import com.ecar.persistence.entity.EsSpcNewsType;
import com.drarerel.http.api.HttpApiResponse;
import com.renbevo.core.system.Pagination;

import java.util.List;

public class EsNewsResponse extends HttpApiResponse {
	private static final long serialVersionUID = 4426590175010680633L;

	/**
	 * Holds the same EsSpcNews type as the next two fields; only the field an item is put in tells
	 * these groups apart.
	 */
	private List<EsSpcNews> esSpcHomePageAdvList;

	private List<EsSpcNews> esSpcTopNewsList;
	
	/**
	 * Named like a list but declared as a Pagination, so its getter returns a page object rather
	 * than a java.util.List.
	 */
	private Pagination<EsSpcNews> esSpcNewsList;
	
	private List<EsSpcNewsType> esSpcNewsTypeList;

	
	
	public List<EsSpcNews> getEsSpcHomePageAdvList() {
		return esSpcHomePageAdvList;
	}

	public void setEsSpcHomePageAdvList(List<EsSpcNews> esSpcHomePageAdvList) {
		this.esSpcHomePageAdvList = esSpcHomePageAdvList;
	}

	public List<EsSpcNews> getEsSpcTopNewsList() {
		return esSpcTopNewsList;
	}

	public void setEsSpcTopNewsList(List<EsSpcNews> esSpcTopNewsList) {
		this.esSpcTopNewsList = esSpcTopNewsList;
	}

	public Pagination<EsSpcNews> getEsSpcNewsList() {
		return esSpcNewsList;
	}

	public void setEsSpcNewsList(Pagination<EsSpcNews> esSpcNewsList) {
		this.esSpcNewsList = esSpcNewsList;
	}

	public List<EsSpcNewsType> getEsSpcNewsTypeList() {
		return esSpcNewsTypeList;
	}

	public void setEsSpcNewsTypeList(List<EsSpcNewsType> esSpcNewsTypeList) {
		this.esSpcNewsTypeList = esSpcNewsTypeList;
	}

	
    
}
