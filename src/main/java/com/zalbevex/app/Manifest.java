/*
 * Exposes the name of the cloud-messaging receive permission as a compile-time constant.
 */
package com.zalbevex.app;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";
	}
}
