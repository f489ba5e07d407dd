/*
 * Lazily created singleton that keeps one Commander in a static field so other classes can reach
 * it. Initilize stores it; getCommander returns null before that or after ClearData or
 * ClearInstance, and ClearInstance also drops the singleton.
 */
package com.selnelin.penguinreflect.Manager;

import com.selnelin.penguinreflect.GameElements.Commander;

public class CommandManager {
	/* コマンドクラスを他のクラスからも使えるようにするクラス */

	private static CommandManager m_instance;
	private static Commander commander;
	private CommandManager(){}
	
	
	public static final CommandManager getInstance(){
		if(m_instance == null){
			m_instance = new CommandManager();
		}
		
		return m_instance;
	}
	
	// コントローラーからのコマンドをここへ
	public void Initilize(Commander commander){
		CommandManager.commander = commander;		
	}
	
	public Commander getCommander(){
		return commander;
	}

	public final void ClearData(){
		if(commander != null){
			commander = null;
		}
	}
	public final void ClearInstance(){
		if(commander != null){
			commander = null;
		}
		if(m_instance != null){
			m_instance = null;
		}
	}
	
}
