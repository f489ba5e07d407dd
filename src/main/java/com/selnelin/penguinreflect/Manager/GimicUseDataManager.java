/*
 * Lazily created singleton holding gimmick lookup data. It keeps a texture name for each gimmick
 * id 0–8, picks a mover per id (0–7 share one IcePillarMover, 8 uses a HoleMover, any other id
 * gives null), and fills the static direction table vec. The constructor fills both tables, so vec
 * is filled once an instance exists.
 */
package com.selnelin.penguinreflect.Manager;

import com.selnelin.penguinreflect.GameElements.Player.PlayerState;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.Mover.GimicMover;
import com.selnelin.penguinreflect.Mover.HoleMover;
import com.selnelin.penguinreflect.Mover.IcePillarMover;

public class GimicUseDataManager {
	/* ギミック関係データ
	 *	　ギミックのテクスチャの切り替え
	 *	　ギミックムーバーの切り替え
	 *	　その他データ */
	
	
	private static GimicUseDataManager m_instance;
	/**
	 * The field initializers run before this body, so texNames and vec already exist when they are
	 * filled.
	 */
	GimicUseDataManager(){
		texNames[0] = TexName.Gimic0;
		texNames[1] = TexName.Gimic1;
		texNames[2] = TexName.Gimic2;
		texNames[3] = TexName.Gimic3;
		texNames[4] = TexName.Gimic4;
		texNames[5] = TexName.Gimic5;
		texNames[6] = TexName.Gimic6;
		texNames[7] = TexName.Gimic7;
		texNames[8] = TexName.Gimic8;

		//　向き　4種類　反転　2種類　内外　2種類　
		vec[0][0][0] = PlayerState.DOWN;
		vec[0][1][0] = PlayerState.LEFT;
		vec[0][0][1] = PlayerState.UP;
		vec[0][1][1] = PlayerState.RIGHT;
		vec[1][0][0] = PlayerState.UP;
		vec[1][1][0] = PlayerState.LEFT;
		vec[1][0][1] = PlayerState.DOWN;
		vec[1][1][1] = PlayerState.RIGHT;
		vec[2][0][0] = PlayerState.UP;
		vec[2][1][0] = PlayerState.RIGHT;
		vec[2][0][1] = PlayerState.DOWN;
		vec[2][1][1] = PlayerState.LEFT;
		vec[3][0][0] = PlayerState.DOWN;
		vec[3][1][0] = PlayerState.RIGHT;
		vec[3][0][1] = PlayerState.UP;
		vec[3][1][1] = PlayerState.LEFT;

	}
		
	// 　テクスチャ名
	public TexName[] texNames = new TexName[9];
	
	// 　どのムーバーを使うか決めるムーバー
	IcePillarMover iceMover = new IcePillarMover();
	HoleMover holeMover =  new HoleMover();

	public static final GimicUseDataManager getInstance(){
		if(m_instance == null){
			m_instance = new GimicUseDataManager();
		}
		return m_instance;
	}
	
	public final void ClearInstance(){
		if(m_instance != null){
			m_instance = null;
		}
	}
	
	/**
	 * Returns shared instances, so every id in the same group gets the same mover object.
	 */
	public GimicMover choiceGimicMover(int groupNumber){
		// ID番号から使うムーバーを選ぶ
		switch(groupNumber){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			return iceMover;
		
		case 8:
			return holeMover;
		default:
			return null;
		}
	}
	
	// ここから移動用データ
	public static PlayerState[][][] vec = new PlayerState[4][2][2];
	
	
}
