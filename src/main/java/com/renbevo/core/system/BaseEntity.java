package com.renbevo.core.system;

import java.io.Serializable;

/**
 * Base of the persistent entities (dto/EsSppTimes): clonable and serializable.
 */
public class BaseEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
