/*
 * Result listener HttpRequest.post calls on the caller's thread afterwards.
 */
package com.selnelin.penguinreflect.Network;

public interface Responsive {
	
	public void onComplete(String response);
	
	public void onFailed();
	
}
