package com.drarerel.http.api;

import java.io.Serializable;

/**
 * Base of every reply; opflag is true when the server did the operation.
 */
public class HttpApiResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean opflag;

	public boolean getOpflag() {
		return opflag;
	}

	public void setOpflag(boolean opflag) {
		this.opflag = opflag;
	}
}
