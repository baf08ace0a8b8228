/*
 * Serializable bean for one message record, holding template id, title and body text, with plain
 * accessors.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 消息记录.
 */
public class EsSpcMessagerec implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable.
	 */
	private static final long serialVersionUID = 2239102909026978885L;

	/** 模板id */
	private String tmpid;

	/** 消息标题 */
	private String msgtitle;

	/** 消息内容 */
	private String infomemo;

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

	public String getInfomemo() {
		return infomemo;
	}

	public void setInfomemo(String infomemo) {
		this.infomemo = infomemo;
	}
}
