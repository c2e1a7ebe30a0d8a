/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.evnonex.collagelayout3d;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.evnonex.collagelayout3d.permission.C2D_MESSAGE";
	}
}
