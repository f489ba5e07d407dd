/*
 * Launches on a start press unless the options are open: sets Commander.isFiring, stamps
 * Commander.fire_time with the wall-clock milliseconds and shows the brave face.
 */
package com.selnelin.penguinreflect.Mover;

import com.selnelin.penguinreflect.GameElements.Commander;
import com.selnelin.penguinreflect.GameElements.GameUI;
import com.selnelin.penguinreflect.Manager.UIManager;

/**
 * スタートボタンが押された時の処理
 *
 */
public class StartButtonMover extends ButtonMover {
	 
	public void mover(){
		
		// オプションが開いていないとき
		if(!UIManager.getInstance().getUI().getOptionFlag()){
			Commander.isFiring = true;
			// 発射された時のシステム時間
			Commander.fire_time = System.currentTimeMillis();
			// 勇敢な顔
			UIManager.getInstance().getUI().FunClip(GameUI.FacialKind.Brave);
		}
	}
}
