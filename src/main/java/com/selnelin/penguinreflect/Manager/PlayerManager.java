/*
 * Lazily created singleton that holds one Player for other classes. The player is an instance
 * field, so after ClearInstance the next getInstance has a null player until Initilize runs again.
 */
package com.selnelin.penguinreflect.Manager;

import com.selnelin.penguinreflect.GameElements.Player;

public class PlayerManager {
	/* プレイヤークラスを他のクラスからも使えるようにするクラス */

	private static PlayerManager m_instance;
	
	private Player player;
	private PlayerManager(){
		player = null;
	}
	
	public static final PlayerManager getInstance(){
		if(m_instance == null){
			m_instance = new PlayerManager();
		}
		return m_instance;
	}
	
	// プレイヤーをここに
	public void Initilize(Player player){
		this.player = player;		
	}
	
	public Player getPlayer(){
		return player;
	}

	public final void ClearData(){
		if(player != null){
			player = null;
		}
	}
	public final void ClearInstance(){
		if(player != null){
			player = null;
		}
		if(m_instance != null){
			m_instance = null;
		}
	}
	
}
