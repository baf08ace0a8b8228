/*
 * Holds one time slot of a 4S shop, mapped onto the es_spp_times table through the column
 * annotations, with tid as the key. Besides its start and end times it keeps a station count,
 * which stays 0 unless set, and an isenable flag. Instances can be serialized and cloned.
 */
package com.drarerel.dto;

import com.renbevo.core.annotation.Column;
import com.renbevo.core.annotation.Entity;
import com.renbevo.core.annotation.ID;
import com.renbevo.core.annotation.Transient;
import com.renbevo.core.system.BaseEntity;

import java.io.Serializable;

@Entity(name = "es_spp_times")
public class EsSppTimes extends BaseEntity implements Serializable,Cloneable{
	
	
	/**
	 * Kept fixed so that serialized instances stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 2771520536458495846L;

	/**
	 * super.clone copies the fields one by one. The fields declared here are Strings and an int,
	 * so for them the copy shares nothing mutable with the source.
	 */
	@Override
	public EsSppTimes clone() {
		EsSppTimes o = null;
		try {
			o = (EsSppTimes) super.clone();
		} catch (CloneNotSupportedException e) {
			// On CloneNotSupportedException the trace is printed and null is returned, so callers
			// get null rather than an exception.
			e.printStackTrace();
		}
		return o;
	}

	
	/**
	 * 4s店时间主键
	 */
	@ID
	@Column(name="tid", comment = "4s店时间主键")
	private String tid;
	
	/**
	 * 时间字段名
	 */
	@Column(name="timename", comment = "时间字段名")
	private String timename;
	
	/**
	 * 开始时间
	 */
	@Column(name="begintime", comment = "开始时间")
	private String begintime;
	
	/**
	 * 结束时间
	 */
	@Column(name="endtime", comment = "结束时间")
	private String endtime;
	
	/**
	 * 4店id
	 */
	@Column(name="shopid", comment = "4店id")
	private String shopid;
	
	/**
	 * 可接单工位数量
	 */
	@Column(name="stationcnt", comment = "可接单工位数量")
	private int stationcnt;
	
	/**
	 * 时段是否可用
	 */
	@Column(name="isenable", comment = "时段是否可用")
	@Transient
	private String isenable;
	
	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTimename() {
		return timename;
	}

	public void setTimename(String timename) {
		this.timename = timename;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	
	public void setStationcnt(int stationcnt) {
		this.stationcnt = stationcnt;
	}

	public int getStationcnt() {
		return stationcnt;
	}

	public String getIsenable() {
		return isenable;
	}

	public void setIsenable(String isenable) {
		this.isenable = isenable;
	}
	
}
