/*
 * Lazily created singleton that exposes one static Map set by Initilize. getMap returns null
 * before that or after ClearData or ClearInstance, and ClearInstance also drops the singleton.
 */
package com.selnelin.penguinreflect.Manager;

import com.selnelin.penguinreflect.GameElements.Map;

public class MapManager {

	private static MapManager m_instance;
	private static Map map;
	private MapManager(){}
	
	
	public static final MapManager getInstance(){
		if(m_instance == null){
			m_instance = new MapManager();
		}
		
		return m_instance;
	}
	
	public void Initilize(Map map){
		MapManager.map = map;		
	}
	
	public Map getMap(){
		return map;
	}

	public final void ClearData(){
		if(map != null){
			map = null;
		}
	}
	public final void ClearInstance(){
		if(map != null){
			map = null;
		}
		if(m_instance != null){
			m_instance = null;
		}
	}
}
