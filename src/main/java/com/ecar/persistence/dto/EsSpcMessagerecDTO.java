/*
 * Serializable bean holding one row of a message list: four string fields with plain getters and
 * setters and no logic of its own.
 */
package com.ecar.persistence.dto;

import java.io.Serializable;

/**
 * 消息列表行.
 */
public class EsSpcMessagerecDTO implements Serializable {

	/**
	 * If this is changed, copies serialized earlier can no longer be read;
	 * SharedPreferencesUtil.getObject would return null for them.
	 */
	private static final long serialVersionUID = 8639325011804567428L;

	/** 模板id */
	private String tmpid;

	/** 消息标题 */
	private String msgtitle;

	/** 消息id */
	private String infoid;

	/** 发送时间 yyyy-MM-dd HH:mm:ss */
	private String sendtime;

	public String getTmpid() {
		return tmpid;
	}

	public void setTmpid(String tmpid) {
		this.tmpid = tmpid;
	}

	public String getMsgtitle() {
		return msgtitle;
	}

	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	/**
	 * Kept as text. Every part is zero-padded to a fixed width, so comparing the strings orders
	 * them the same as comparing the times.
	 */
	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
}
