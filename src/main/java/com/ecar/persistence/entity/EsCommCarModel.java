/*
 * Serializable bean pairing a car model's id with its name; the plain accessors are its only code.
 */
package com.ecar.persistence.entity;

import java.io.Serializable;

/**
 * 车型.
 */
public class EsCommCarModel implements Serializable {

	/**
	 * A fixed id keeps older serialized copies readable.
	 */
	private static final long serialVersionUID = 5685669831325548505L;

	private String modelid;

	private String modelname;

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getModelname() {
		return modelname;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}
}
