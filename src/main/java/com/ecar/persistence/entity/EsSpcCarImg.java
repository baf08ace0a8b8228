/*
 * Serializable bean holding one picture URL of a repair order.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 维修单图片.
 */
public class EsSpcCarImg implements Serializable {

	private static final long serialVersionUID = 8548099766859293092L;

	/** 图片URL */
	private String imgpath;

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
