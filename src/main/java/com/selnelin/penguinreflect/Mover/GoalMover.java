/*
 * Runs the goal sequence when the player reaches the goal: starts the commander's effect, copies
 * the UI's progress time into the shared Global.time, has the commander count the stars for the
 * clear, switches the face to a smile and stops the player's movement.
 */
package com.selnelin.penguinreflect.Mover;

import com.selnelin.penguinreflect.GameElements.GameUI;
import com.selnelin.penguinreflect.GameElements.Gimic;
import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.CommandManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.UIManager;

public class GoalMover extends GimicMover{
	
	/**
	 * ゴールした時のアニメーション
	 * @param gimic
	 */
	public void mover(Gimic gimic){
		// アニメーション部分
		CommandManager.getInstance().getCommander().setEStart();	// エフェクトの発生
		Global.time = UIManager.getInstance().getUI().getProgressTime();	// ゴールしたときの時間を取得
		CommandManager.getInstance().getCommander().MesureStarNum();		// ステージクリア時の星の数を計測
		UIManager.getInstance().getUI().FunClip(GameUI.FacialKind.Smile);	// 笑い顔にする
		PlayerManager.getInstance().getPlayer().PlayerGoalOffset();	// プレイヤーの移動処理をとめる
	}
}
