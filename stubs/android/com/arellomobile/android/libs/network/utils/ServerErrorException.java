/*
 * Stand-in for the outside network library's ServerErrorException, which no registry serves:
 * the server refused a request; the message is the server's own text.
 */
package com.arellomobile.android.libs.network.utils;

public class ServerErrorException extends ServerApiException {

	public ServerErrorException(String serverMessage) {
		super(serverMessage);
	}
}
