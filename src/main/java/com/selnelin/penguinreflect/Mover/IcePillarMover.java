/*
 * Handles a collision with an existing ice pillar: the player's state is looked up in the pillar's
 * row of the GimicUseDataManager.vec table to reflect it, and an unmatched state gives the shake
 * and crying face.
 */
package com.selnelin.penguinreflect.Mover;

import com.selnelin.penguinreflect.GameElements.GameUI;
import com.selnelin.penguinreflect.GameElements.Gimic;
import com.selnelin.penguinreflect.GameElements.Player;
import com.selnelin.penguinreflect.Manager.GimicUseDataManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.UIManager;

public class IcePillarMover extends GimicMover{
	
	/**
	 * 氷の柱の衝突処理
	 * @param gimic
	 */
	public void mover(Gimic gimic){
		
		if(gimic.isExistence){
			Player player = PlayerManager.getInstance().getPlayer();
			int isHit = 0;
			GimicUseDataManager.getInstance();
			// Numbers 4 and up share rows 0 to 3, so for example 6 uses row 2.
			int gimicNumber = gimic.g_number%4;
			Player.PlayerState state = player.getPlayerState();
			
			// Each row holds two pairs of an incoming state and an outgoing state, and a match on
			// one pair's incoming state sends the player out along the other pair's outgoing
			// state.
			if(state == GimicUseDataManager.vec[gimicNumber][0][0]){
				isHit = 1;
				player.changeVec(GimicUseDataManager.vec[gimicNumber][1][1]);
			}
			
			// The isHit guard stops a second reflection after the first entry already matched.
			if(isHit==0 && (state == GimicUseDataManager.vec[gimicNumber][1][0])){ 
				isHit = 1;
				player.changeVec(GimicUseDataManager.vec[gimicNumber][0][1]);
			}
			
			if(isHit==0){ 
				// アニメーション部分
				PlayerManager.getInstance().getPlayer().setHit(true);	// プレイヤーの振動開始
				UIManager.getInstance().getUI().FunClip(GameUI.FacialKind.Cry);	// うぇーんする
			}
					
			// Numbers 4 and up make a one-hit pillar, so for example 6 vanishes after this
			// collision.
			if(gimic.g_number >= 4) gimic.isExistence = false;
			
		}
	}
	
}
