/*
 * Callbacks NetworkFailedWindow runs when its retry or cancel button is released.
 */
package com.selnelin.penguinreflect.GameParts;

/*
 * リトライとキャンセルボタンが押された時の処理
 */
@SuppressWarnings("all")
public interface NetworkFailedButtonReaction{
	public void onRetry();
	public void onThrew();
}
