/*
 * Code-table entry pairing a stored codevalue with the codename shown for it. It is a plain holder
 * with no lookup or validation.
 */
package com.drarerel.http.model;

import java.io.Serializable;

/**
 * 代码表: one code value and its display name.
 */
public class SysCodelist implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codename;

	private String codevalue;

	public String getCodename() {
		return codename;
	}

	public void setCodename(String codename) {
		this.codename = codename;
	}

	public String getCodevalue() {
		return codevalue;
	}

	public void setCodevalue(String codevalue) {
		this.codevalue = codevalue;
	}
}
