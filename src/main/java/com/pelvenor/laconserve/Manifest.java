/*
 * Holds a permission name string constant, scoped under the app's package name.
 */
package com.pelvenor.laconserve;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE =
				"com.pelvenor.laconserve.permission.C2D_MESSAGE";
	}
}
