/*
 * Stand-in for the i-mobile ad SDK, which no package registry serves. It is not the ad service:
 * there is no ad network behind it, so it delivers no ad and never calls a listener back. A started
 * spot just waits; the game's own managers time out or keep their layouts hidden.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

public final class ImobileSdkAd {

	private ImobileSdkAd() {}

	public static void registerSpotInline(Activity activity, String partnerId, String mediaId, String spotId) {}

	public static void registerSpotFullScreen(Activity activity, String partnerId, String mediaId, String spotId) {}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {}

	public static void start(String spotId) {}

	public static void stop(String spotId) {}

	public static void stopAll() {}

	public static void showAd(Activity activity, String spotId, ViewGroup layout, boolean adjust) {}

	public static void showAdForce(Activity activity, String spotId, ImobileSdkAdListener listener) {}

	public static void activityDestory() {}
}
