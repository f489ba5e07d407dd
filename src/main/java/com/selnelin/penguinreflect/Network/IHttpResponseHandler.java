/*
 * Callback that HttpRequest.post runs on its worker thread with the response.
 */
package com.selnelin.penguinreflect.Network;

public interface IHttpResponseHandler {
	void onReceived(String response);
}
