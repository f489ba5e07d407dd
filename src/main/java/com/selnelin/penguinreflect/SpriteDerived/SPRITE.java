/*
 * Plain holder of a sprite's position, clip rectangle, colour, scale and rotation angle, which
 * SpriteRenderer reads to build a textured quad.
 */
package com.selnelin.penguinreflect.SpriteDerived;

/**
 * スプライトのポジションやクリップ、カラー、スケール、角度を保有するクラスです
 * 【注】今のところはクリップ、カラー２つはNormalのnewのみで済ませている
 */

public class SPRITE {
	public VECTOR3 pos;
	public RECT clip;
	public COLOR color;

	public float scale;
	public float angle;
	
	public SPRITE(){
		pos = new VECTOR3();
		clip = new RECT();
		color = new COLOR();

		scale = 1.0f;
		angle = 0.0f;
	}

	/**
	 * posだけをコピーする
	 */
	public SPRITE(SPRITE copy){
		// The copy takes only pos, as a new vector, while clip, colour, scale and angle start
		// fresh.
		this.pos = new VECTOR3(copy.pos.x,copy.pos.y,copy.pos.z);
		clip = new RECT();
		color = new COLOR();

		scale = 1.0f;
		angle = 0.0f;
	}



	public void Dest()
	{
		// After Dest the sprite cannot be drawn, since pos, clip and color are null.
		if(pos != null){pos = null;}
		if(clip != null){clip = null;}
		if(color != null){color = null;}
	}
}
