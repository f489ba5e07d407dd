/*
 * State for a Panel's centre: its position sprite, plus the flags and timing that Panel's rotation
 * and move animations read and clear.
 */
package com.selnelin.penguinreflect.SpriteDerived;

public class TipCenter {
	public SPRITE sprite;
	public static final int OVERLAP_OUTSIDE = -1;
	public boolean isMove;
	public int OverlapNumber;
	
	public float rotationTime;
	public boolean rotationFlag;

	public TipCenter() {
		sprite = new SPRITE();
		isMove = false;
		OverlapNumber = OVERLAP_OUTSIDE; 

	}
	
	VECTOR3 vec = new VECTOR3();
	boolean moveflag;

	public void  Dest(){
		if(sprite != null){
			sprite.Dest();
		}
		sprite = null;
		vec = null;
	}

}
