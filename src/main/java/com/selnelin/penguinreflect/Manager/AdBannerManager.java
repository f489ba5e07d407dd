/*
 * Lazily created singleton that shows an i-mobile inline banner in a FrameLayout at the bottom
 * centre of the main activity. Initialize must run first: on the UI thread it registers and starts
 * the spot, adds the layout hidden, and lets the SDK show the ad into it. ShowAd and CloseAd then
 * only switch the layout's visibility on the UI thread, guarded by a STAY/SHOW state so repeated
 * calls do nothing. release takes the layout out of its parent and drops the instance.
 */
package com.selnelin.penguinreflect.Manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnelin.penguinreflect.MainActivity;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class AdBannerManager {
	// 広告マネジャー
	private enum STATE{
		STAY,
		START,
		SHOW,
	}
	
	private static Activity owner;
	/**
	 * Static, so the state outlives a single instance; only release resets it.
	 */
	private static STATE nowState = STATE.STAY;
	private static final String PARTNER_ID = "YOUR_PARTNER_ID";
	private static final String MEDIA_ID = "YOUR_MEDIA_ID";
	private static final String SPOT_ID = "YOUR_BANNER_SPOT_ID";
	
	
	private FrameLayout bannerLayout = null;
	private FrameLayout.LayoutParams bannerLayoutParams = null;
	private static AdBannerManager m_instance;
	public static final AdBannerManager getInstance(){
		if(m_instance == null){
			m_instance = new AdBannerManager();
		}
		return m_instance;
	}
	
	public void Initialize(){
		owner = MainActivity.getInstance();
		owner.runOnUiThread(new Runnable(){

			@Override
			public void run(){
				ImobileSdkAd.registerSpotInline(owner, PARTNER_ID, 
						MEDIA_ID, SPOT_ID);
				ImobileSdkAd.start(SPOT_ID);
				bannerLayout = new FrameLayout(owner);
				bannerLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				bannerLayout.setVisibility(View.GONE);
				
				ImobileSdkAd.setImobileSdkAdListener(SPOT_ID,
						new ImobileSdkAdListener(){
					@Override
					public void onAdReadyCompleted(){
					}
					
					@Override
					public void onFailed(FailNotificationReason failNotificationReason){
						super.onFailed(failNotificationReason);
						// A failed load hides the layout but leaves nowState as it is.
						bannerLayout.setVisibility(View.GONE);
					}
					
				});
				owner.addContentView(bannerLayout, bannerLayoutParams);
				// The ad is placed into the layout while it is GONE, so nothing shows until
				// ShowAd.
				ImobileSdkAd.showAd(owner, SPOT_ID, bannerLayout, true);
			}
		});
	}
	
	
	
	public void ShowAd(){
		// The state changes at once, while the visibility change waits until the UI thread runs
		// the posted task.
		if(nowState != STATE.STAY){
			return ;
		}
		nowState = STATE.SHOW;
		owner.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				bannerLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void CloseAd(){
		if(nowState != STATE.SHOW){
			return ;
		}
		nowState = STATE.STAY;
		owner.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				bannerLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Needs Initialize's runnable to have run so the layout has a parent. owner is static and kept;
	 * nowState goes back to STAY, so the next activity's banner can show again. The next
	 * getInstance builds a new instance.
	 */
	public void release(){
		((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
		nowState = STATE.STAY;
		bannerLayout = null;
		bannerLayoutParams = null;
		m_instance = null;
	}
	
	
	
	
	

}
