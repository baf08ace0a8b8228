/*
 * Exposes the app's custom JPush message permission name as a constant.
 */
package com.drarerel;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.drarerel.permission.JPUSH_MESSAGE";
	}
}
