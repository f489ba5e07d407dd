/*
 * Pairs a SPRITE with a TextTexture so text can be drawn at a position. Initialize must run before
 * drawing, and Dest releases the texture.
 */
package com.selnelin.penguinreflect.SpriteDerived;

/**
 * 文字を表示するスプライトクラスです。
 * 　TextTexture内にカラー変更出来るので<br>　ゲーム中に変化がある文字の表示や文字のみスプライトに対して
 *   カラーを変化させることができる
 */
public class SPRITETEXT {


	public SPRITE sprite;
	
	public TextTexture textTexture;

	public SPRITETEXT() {
		sprite = new SPRITE();
	}

	/**
	 * スプライトの位置をセットしテクスチャーを作成する
	 */
	public void Initialize(float x,float y,int width,int height,float pixel,int color,boolean isResize)
	{
		// Recreates the sprite if Dest nulled it, so a text sprite can be initialised again.
		if(sprite == null) {
			sprite = new SPRITE();
		}
		sprite.pos.x = x;
		sprite.pos.y = y;
		// width and height size the bitmap, pixel is the font size, and isResize lets the text
		// shrink to fit.
		textTexture = new TextTexture(width,height,pixel,color,isResize);
	}




	public void Dest()
	{
		if(sprite != null){
			sprite.Dest();
		}
		
		if(textTexture != null) {
			textTexture.Dest();
		}
		sprite = null;
		textTexture = null;
	}
}
