/*
 * Serializable bean holding the text of one message template.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 消息模板.
 */
public class EsSpcMessagetemplate implements Serializable {

	private static final long serialVersionUID = 1498469537879702143L;

	/** 模板内容, 含$占位符 */
	private String memo;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
