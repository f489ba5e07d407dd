/*
 * Shows a network error message on a window over a dimmed background, with retry and cancel
 * buttons, and turns touches into calls on the reaction callbacks. Load registers the textures,
 * Init sets up the text and the layout, and SetActive turns drawing and touch handling on or off.
 * TouchDown marks a button as pressed, TouchMove drops the press if the touch leaves that button,
 * and TouchDefault calls onRetry or onThrew for any button that is still pressed.
 */
package com.selnelin.penguinreflect.GameParts;

import android.graphics.Color;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;

@SuppressWarnings("all")
public class NetworkFailedWindow {
	
	/**
	 * The default callbacks do nothing; callers replace this field to react to the buttons.
	 */
	public NetworkFailedButtonReaction reaction = new NetworkFailedButtonReaction(){
		public void onRetry(){
			
		}
		public void onThrew(){
			
		}
	};
	
	SPRITETEXTURE black = new SPRITETEXTURE();
	SPRITETEXTURE window = new SPRITETEXTURE();
	SPRITETEXT failedMessage = new SPRITETEXT();
	
	Button retryButton = new Button();
	Button notButton = new Button();
	
	/**
	 * While this is false, Draw and every touch handler do nothing.
	 */
	boolean enabled = false;
	
	/**
	 * Init reads the sizes of the textures that Load registers. It places the retry button with
	 * its left edge at x=540 and the cancel button with its right edge at x=540, each one sitting
	 * half its own height plus 20 below the window's bottom edge.
	 */
	public void Init(){
		//テクスチャ割当
		black.texName = TexName.Black;
		window.texName = TexName.TitleTermFlame;
		retryButton.texName = TexName.TitleNameEnter;
		notButton.texName = TexName.SelectLeaveButton;
		
		//テキストの座標・内容の設定
		failedMessage.Initialize(540f, 960f, 800, 300, 60, Color.BLACK, false);
		failedMessage.textTexture.create();
		failedMessage.textTexture.write("通信エラーが発生しました"
				+ "\n電場の良いところで再度お試しください");
		

		//黒背景座標の設定
		black.sprite.pos = new VECTOR3(540f, 960f, 0);
		// At 70% opacity, the screen below still shows through the black layer.
		black.sprite.color.alpha = 0.7f;

		//窓の座標
		window.sprite.pos = new VECTOR3(540f, 960f, 0);

		//リトライボタンの座標設定
		retryButton.sprite.pos = new VECTOR3(540 + TextureManager.GetTexture(TexName.TitleNameEnter).getWidth() / 2,
											960  + TextureManager.GetTexture(TexName.TitleTermFlame).getHeight() / 2 + TextureManager.GetTexture(TexName.TitleNameEnter).getHeight() / 2 + 20f,
											0);
		
		//キャンセルボタンの座標設定
		notButton.sprite.pos = new VECTOR3(540 - TextureManager.GetTexture(TexName.SelectLeaveButton).getWidth() / 2,
				960  + TextureManager.GetTexture(TexName.TitleTermFlame).getHeight() / 2 + TextureManager.GetTexture(TexName.SelectLeaveButton).getHeight() / 2 + 20f,
				0);
}
	public void Load() {
		TextureManager.AddTexture(TexName.Black, "Texture/black.jpg");
		TextureManager.AddTexture(TexName.TitleTermFlame, "Texture/Policy_Term_Flame.png");
		TextureManager.AddTexture(TexName.TitleNameEnter, "Texture/Name_enter_button.png");
		TextureManager.AddTexture(TexName.SelectLeaveButton, "Texture/StageLeave.png");
	}
	public void Draw(){
				if(enabled){
				black.Draw();
				window.Draw();
				//テキスト描画
				SpriteRenderer.draw(failedMessage.sprite, failedMessage.textTexture, Global.shader);
				retryButton.Draw();
				notButton.Draw();
		}
	}
	
	public void TouchDown(){
		if(enabled)	{
			//押しているときの状態に変更
			if(retryButton.isTouchButton()){
				retryButton.ChangePushCondition(true);
			}
			
			if(notButton.isTouchButton()){
				notButton.ChangePushCondition(true);
			}
		}
	}
	
	public void TouchMove(){
		if(enabled)	{
			//押していないときの状態に変更
			if(!retryButton.isTouchButton()){
				retryButton.ChangePushCondition(false);
			}
			
			if(!notButton.isTouchButton()){
				notButton.ChangePushCondition(false);
			}
		}
	}
	
	public void TouchDefault(){
		if(enabled)	{
			//押されたボタンに対応した処理
			if(retryButton.isPush){
				retryButton.ChangePushCondition(false);
				reaction.onRetry();
			}
			
			if(notButton.isPush){
				notButton.ChangePushCondition(false);
				reaction.onThrew();
			}
		}
	}
	
	/**
	 * reaction is nulled too, so no callback can run and the window cannot be reused after Dest.
	 */
	public void Dest(){
		black.Dest();
		window.Dest();
		failedMessage.Dest();
		retryButton.Dest();
		notButton.Dest();
		
		reaction = null;
		
		black = null;
		window = null;
		failedMessage = null;
		retryButton = null;
		notButton = null;
	}

	public void SetActive(boolean flag){
		enabled = flag;
	}
}
