/*
 * Static manager for a full-screen i-mobile ad that moves between three states. ShowAd moves from
 * STAY to START, notes the time and starts loading. When the SDK reports the ad ready while the
 * state is still START, it forces the ad to show; the listener sets SHOW once it is displayed and
 * STAY after it is closed or fails. Update, called often, gives up loading after TIME_OUT ms.
 * Initialize must run first so that the layout and listener exist.
 */
package com.selnelin.penguinreflect.Manager;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.selnelin.penguinreflect.MainActivity;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class AdInterManager {
	// 広告マネジャー
	private enum STATE{
		STAY,
		START,
		SHOW,
	}
	
	private static Activity owner;
	private static STATE nowState = STATE.STAY;
	private static FrameLayout interLayout;
	private static FrameLayout.LayoutParams interLayoutParams;
	private static final String PARTNER_ID = "YOUR_PARTNER_ID";
	private static final String MEDIA_ID = "YOUR_MEDIA_ID";
	private static final String INTER_SPOT_ID = "YOUR_INTER_SPOT_ID";
	private static long startTime;
	private static final long TIME_OUT = 10000;
	
	// 初期化
	public static void Initialize(){
		owner = MainActivity.getInstance();
		// The layout is only assigned inside the posted task, so this check only skips setup once
		// that task has run.
		if(interLayout == null){
			owner.runOnUiThread(new Runnable() {
				
				@Override
				public void run(){
					interLayout = new FrameLayout(owner);
					interLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					interLayout.setVisibility(View.GONE);
					
					ImobileSdkAd.registerSpotFullScreen(owner, PARTNER_ID,
							MEDIA_ID, INTER_SPOT_ID);
					
					ImobileSdkAd.setImobileSdkAdListener(INTER_SPOT_ID,
							new ImobileSdkAdListener(){
						@Override
						public void onAdReadyCompleted(){
							// If the ad is ready after a timeout or StopAd, the state is no longer
							// START, so it is not shown. Loading is stopped either way.
							if(IsStart()){
								ImobileSdkAd.showAdForce(owner, INTER_SPOT_ID, new ImobileSdkAdListener());
								interLayout.setVisibility(View.VISIBLE);
							}
							ImobileSdkAd.stop(INTER_SPOT_ID);
						}
						
						@Override
						public void onAdShowCompleted(){
							super.onAdShowCompleted();
							nowState = STATE.SHOW;
							Log.d("advertisement", "広告の表示完了");
						}
						
						@Override
						public void onAdCliclkCompleted(){
							super.onAdCliclkCompleted();
							Log.d("advertisement", "広告がクリックされた");
						}
						
						@Override
						public void onAdCloseCompleted(){
							super.onAdCloseCompleted();
							interLayout.setVisibility(View.INVISIBLE);
							nowState = STATE.STAY;
							Log.d("advertisement", "広告が閉じられた");
						}
						
						@Override
						public void onFailed(FailNotificationReason failNotificationReason){
							super.onFailed(failNotificationReason);
							nowState = STATE.STAY;
							Log.d("advertisement", "広告の取得失敗：" + failNotificationReason);
						}
					});
					owner.addContentView(interLayout, interLayoutParams);
				}
			});
			
		}
	}
	
	public static void Update(){
		if(!IsStart()){
			return;
		}
		// For example, if ShowAd ran at time t, an Update after t + 10000 ms stops loading and
		// goes back to STAY.
		if(System.currentTimeMillis() - startTime > TIME_OUT ){
			ImobileSdkAd.stop(INTER_SPOT_ID);
			nowState = STATE.STAY;
		}
	}
	
	// 広告を表示
	public static void ShowAd(){
		// Calls made while the ad is loading or showing are ignored.
		if(nowState != STATE.STAY){
			return;
		}
		nowState = STATE.START;
		startTime = System.currentTimeMillis();
		Log.d("advertisement", "広告準備開始");
		ImobileSdkAd.start(INTER_SPOT_ID);
	}
	public static void StopAd(){
		ImobileSdkAd.stop(INTER_SPOT_ID);
		nowState = STATE.STAY;
	}
	
	public static boolean IsStay(){
		return nowState == STATE.STAY;
	}
	public static boolean IsStart(){
		return nowState == STATE.START;
	}
	
	public static boolean IsShow(){
		return nowState == STATE.SHOW;
	}
	
	

}
