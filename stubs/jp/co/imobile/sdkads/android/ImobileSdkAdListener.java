/*
 * Stand-in for the i-mobile ad SDK's listener (see ImobileSdkAd): the callbacks the game
 * overrides, each doing nothing by default.
 */
package jp.co.imobile.sdkads.android;

public class ImobileSdkAdListener {

	public void onAdReadyCompleted() {}

	public void onAdShowCompleted() {}

	public void onAdCliclkCompleted() {}

	public void onAdCloseCompleted() {}

	public void onFailed(FailNotificationReason reason) {}
}
