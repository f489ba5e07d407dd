/*
 * Toggles the UI's option flag on each press of the option button and plays the window-opening
 * sound only when the press opened the options.
 */
package com.selnelin.penguinreflect.Mover;

import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.UIManager;

/**
 * オプションボタンが押された時の処理
 *
 */
public class OptionButtonMover extends ButtonMover {
	 
	public void mover(){
		
		// UI切り替えの処理
		// フラグの反転
		UIManager.getInstance().getUI().setOptionFlag(!UIManager.getInstance().getUI().getOptionFlag());	
		
		if(UIManager.getInstance().getUI().getOptionFlag()){
			// オプションを開く音
			SoundManager.StartSound(SoundManager.SEName.OpenWindow);
		}
	}
	
	
}
