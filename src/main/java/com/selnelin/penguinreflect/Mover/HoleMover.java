/*
 * Reacts to the player falling into a hole by marking the player hit, which starts the shake, and
 * showing the crying face.
 */
package com.selnelin.penguinreflect.Mover;

import com.selnelin.penguinreflect.GameElements.GameUI;
import com.selnelin.penguinreflect.GameElements.Gimic;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.UIManager;

public class HoleMover extends GimicMover{
	
	/**
	 * 穴にはまったときの処理
	 * @param gimic
	 */
	public void mover(Gimic gimic){
		// アニメーション部分
		PlayerManager.getInstance().getPlayer().setHit(true);	// プレイヤーの振動開始
		UIManager.getInstance().getUI().FunClip(GameUI.FacialKind.Cry);	// うぇーんする
	}
}
