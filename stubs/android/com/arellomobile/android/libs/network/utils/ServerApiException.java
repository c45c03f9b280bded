/*
 * Stand-in for the outside network library's ServerApiException, which no registry serves:
 * the server's answer could not be used.
 */
package com.arellomobile.android.libs.network.utils;

public class ServerApiException extends Exception {

	public ServerApiException(String message) {
		super(message);
	}

	public ServerApiException(Throwable cause) {
		super(cause);
	}
}
