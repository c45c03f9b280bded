/*
 * Stand-in for the outside network library's NetworkException, which no registry serves:
 * thrown when the connection itself fails.
 */
package com.arellomobile.android.libs.network;

public class NetworkException extends Exception {

	public NetworkException(Throwable cause) {
		super(cause);
	}
}
