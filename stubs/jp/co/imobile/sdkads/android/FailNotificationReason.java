/*
 * Stand-in for the i-mobile ad SDK's failure reason (see ImobileSdkAd). The stand-in never
 * reports a failure, so it names no reason.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
}
