/*
 * Draws a SPRITE with a shared texture looked up by name on each Draw call, through the global
 * shader.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.TextureManager;

/**
 * 画像を表示するスプライトクラスです。
 */
public class SPRITETEXTURE {


	public SPRITE sprite;

	public TextureManager.TexName texName;

	public SPRITETEXTURE(){
		sprite = new SPRITE();
	}


	public void Draw()
	{
		// texName must be set and SpriteRenderer.initialize must have run before this call.
		SpriteRenderer.draw(sprite, TextureManager.GetTexture(texName), Global.shader);
	}

	public void Dest()
	{
		if(sprite != null){
			sprite.Dest();
		}
		sprite = null;	
	}
}
