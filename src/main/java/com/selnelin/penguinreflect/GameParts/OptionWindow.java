/*
 * Draws an options panel over a dimmed background, with a close button and two volume sliders, and
 * turns touch positions into volumes. Load registers the textures. Initialize reads their sizes
 * and the saved SE and BGM volumes to place the bars and slider icons. Active decides whether Draw
 * and the touch handlers run. TouchDown grabs a slider when the touch lands on its bar, TouchMove
 * drags it between two shared end points, and TouchDefault closes the panel or turns each released
 * slider position into a 0 to 1 volume for SoundManager.
 */
package com.selnelin.penguinreflect.GameParts;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;
import com.selnelin.penguinreflect.Util;

@SuppressWarnings("all")
public class OptionWindow {
	private final float OptionPosX = 350;			//オプションの白枠の絵をオフセット分変える
	private final float OptionPosY = 150;			//オプションの白枠の絵をオフセット分変える
	/**
	 * Also used as the close button's horizontal inset and as a vertical nudge for the lower bar.
	 */
	private final float VolumeBarPosOffsetX = -30;

	/**
	 * Two sliders: index 0 is placed from the SE volume and index 1 from the BGM volume, and the
	 * same index is passed to SoundManager.SetVol.
	 */
	private final int MusicNum = 2;

	private boolean enabled = false;									//オプションを表示するかどうか

	private SPRITETEXTURE black = new SPRITETEXTURE();
	private SPRITETEXTURE optionBase = new SPRITETEXTURE();				//オプションの絵
	private Button optionExitButton = new Button();						//オプションの×ボタンの絵

	private Button[] volumeIcon = new Button[MusicNum];							//オプションのボリューム設定操作画像
	private SPRITETEXTURE[] volumeBarPos = new SPRITETEXTURE[MusicNum];			//オプションの円を出す棒の絵
	/**
	 * Only the x of entries 0 and 1 is used: the left and right ends of the slider travel, shared
	 * by both bars.
	 */
	private VECTOR3[] volumePosition = new VECTOR3[MusicNum];

	/**
	 * The arrays are filled here so that Initialize, the touch handlers and Dest can use every
	 * element.
	 */
	public OptionWindow() {
		for(int i=0; i< MusicNum; i++){
			volumeIcon[i]  = new Button();
			volumeBarPos[i] = new SPRITETEXTURE();
			volumePosition[i] = new VECTOR3();
		}
	}

	/**
	 * オプションの初期化
	 */
	public void Initialize() {
		//テクスチャ割当
		black.texName = TexName.Black;
		optionBase.texName = TexName.OptionBase;
		optionExitButton.texName = TexName.UICancel;
		for (int i=0; i < MusicNum; i++){
			volumeIcon[i].texName = TexName.Speaker;
			volumeBarPos[i].texName = TexName.VolumeBar;
		}

		//黒背景座標設定
		black.sprite.pos.x = 540;
		black.sprite.pos.y = 960;
		black.sprite.color.alpha = 0.7f;

		//白枠背景座標設定
		optionBase.sprite.pos.x = 540;
		optionBase.sprite.pos.y = 960;

		//×ボタン座標設定
		optionExitButton.sprite.pos.x = TextureManager.GetTexture(TexName.OptionBase).getWidth() / 2 + 540 + VolumeBarPosOffsetX;
		optionExitButton.sprite.pos.y = (960 - TextureManager.GetTexture(TexName.OptionBase).getHeight()/2) + 40;

		//ボリューム情報データ取得
		float bgmVol= Global.data.getFloat(Global.BGMVolume, 1);
		float seVol= Global.data.getFloat(Global.SEVolume, 1);

		//ボリューム設定画像座標設定
		for (int i= 0; i< MusicNum; i++) {
			// Both bars share x=510, which lets them share the end points worked out from bar 0.
			volumeBarPos[i].sprite.pos.x = 510;
		}

		//オプション座標の設定
		volumeBarPos[0].sprite.pos.y = (960 - TextureManager.GetTexture(optionBase.texName).getHeight()/2 ) +  TextureManager.GetTexture(optionBase.texName).getHeight() * 0.42f;
		// Bar 0 sits 42% down from the panel's top edge, and bar 1 sits at 960 + 0.42h - 30; for a
		// panel 1000 tall, that gives y 880 and y 1350.
		volumeBarPos[1].sprite.pos.y = 960  +  TextureManager.GetTexture(optionBase.texName).getHeight() * 0.42f + VolumeBarPosOffsetX;

		//ボリュームボタンの重心設定
		volumePosition[0].x = volumeBarPos[0].sprite.pos.x -  TextureManager.GetTexture(volumeBarPos[0].texName).getWidth()/2 + 30;
		volumePosition[1].x = volumeBarPos[0].sprite.pos.x +  TextureManager.GetTexture(volumeBarPos[0].texName).getWidth()/2 - 30;

		//ボリュームボタンの座標設定
		//SE volumeBar[0] がしょりするもの
		volumeIcon[0].sprite.pos.x = (volumePosition[0].x) + ((volumePosition[1].x - volumePosition[0].x) *seVol);

		//BGM volumeBar[1]が処理するもの
		volumeIcon[1].sprite.pos.x = (volumePosition[0].x) + ((volumePosition[1].x - volumePosition[0].x) * bgmVol);

		// ボリュームボタンの重心
		volumeIcon[0].sprite.pos.y =  volumeBarPos[0].sprite.pos.y;
		// Each icon was placed at left end + span * volume, so a volume of 0.5 with ends 240 and
		// 780 puts it at 510; each icon sits vertically on its own bar.
		volumeIcon[1].sprite.pos.y =  volumeBarPos[1].sprite.pos.y;

	}

	/**
	 * オプションの画像のロード
	 */
	public void Load() {
		TextureManager.AddTexture(TexName.Black, "Texture/black.jpg");
		TextureManager.AddTexture(TexName.VolumeBar, "Texture/volumeBar.png");
		TextureManager.AddTexture(TexName.UICancel, "Texture/Game_UI_cancel.png");
		TextureManager.AddTexture(TexName.OptionBase, "Texture/Option_base.png");
		TextureManager.AddTexture(TexName.Speaker, "Texture/speaker.png");
		TextureManager.AddTexture(TexName.VolumeBar, "Texture/volumeBar.png");
		TextureManager.AddTexture(TexName.ButtonEffect, "Texture/button_effect.png");
	}

	/**
	 * オプションの描画処理
	 */
	public void Draw() {
		if (enabled) {
			black.Draw();
			optionBase.Draw();
			optionExitButton.Draw();
			for (int i=0; i < MusicNum; i++){
				volumeBarPos[i].Draw();
				volumeIcon[i].Draw();
			}
		}
	}

	/**
	 * TouchDownの処理
	 */
	public void TouchDown(float x, float y){
		if (enabled) {
			if(optionExitButton.isTouchButton()) optionExitButton.ChangePushCondition(true);
			for (int i=0; i < MusicNum; i++){
				// A touch within the bar texture's half width and half height around a bar's
				// centre grabs that bar's icon and jumps it to the touch x, clamped between the
				// two end points.
				if(Util.PositionSquareJudge(new VECTOR3(x, y, 0), volumeBarPos[i].sprite.pos, TextureManager.GetTexture(TexName.VolumeBar).getWidth()/2, TextureManager.GetTexture(TexName.VolumeBar).getHeight()/2)){
					volumeIcon[i].ChangePushCondition(true);
					volumeIcon[i].sprite.pos.x = x;
					if(volumeIcon[i].sprite.pos.x < volumePosition[0].x) volumeIcon[i].sprite.pos.x= volumePosition[0].x;
					else if(volumeIcon[i].sprite.pos.x > volumePosition[1].x) volumeIcon[i].sprite.pos.x = volumePosition[1].x;
				}
			}
		}
	}

	/**
	 * TouchMoveの処理
	 */
	public void TouchMove(float x, float y){
		if (enabled) {
			// Sliding off the close button cancels its press, so releasing elsewhere does not
			// close the panel.
			if(optionExitButton.isTouchButton() == false) optionExitButton.ChangePushCondition(false);

			for (int i=0; i < MusicNum; i++){
				// Only grabbed icons follow the finger, and only horizontally, with the same
				// clamp.
				if(volumeIcon[i].isPush){
					volumeIcon[i].sprite.pos.x = x;
					if(volumeIcon[i].sprite.pos.x < volumePosition[0].x) volumeIcon[i].sprite.pos.x= volumePosition[0].x;
					else if(volumeIcon[i].sprite.pos.x > volumePosition[1].x) volumeIcon[i].sprite.pos.x = volumePosition[1].x;
				}
			}
		}
	}


	public void TouchDefault() {
		if (enabled) {
			//何かのボタンが押されていた場合
			if(optionExitButton.isPush){
				optionExitButton.ChangePushCondition(false);
				// The panel closes on release; the slider loop below still runs in this same call.
				enabled = false;
			}


			//ボリューム設定
			for (int i=0; i < volumeIcon.length; i++){
				if(volumeIcon[i].isPush){
					volumeIcon[i].ChangePushCondition(false);
					float w = volumePosition[1].x - volumePosition[0].x;
					// Turns the icon x back into a fraction: with ends 240 and 780, a release at
					// 645 gives (645-240)/540 = 0.75. The clamping in TouchDown and TouchMove
					// keeps this value between 0 and 1.
					float per= (volumeIcon[i].sprite.pos.x- volumePosition[0].x)/w;
					// The volume is set only on release, not while dragging.
					SoundManager.getInstance().SetVol(per, i);
				}
			}


		}
	}

	public void Dest() {
		//各種破棄
		black.Dest();
		optionBase.Dest();
		optionExitButton.Dest();
		for(int i=0; i < MusicNum; i++){
				volumeIcon[i].Dest();
				volumeBarPos[i].Dest();
		}

		black = null;
		optionBase = null;
		optionExitButton = null;
		// The arrays themselves are nulled, so the window cannot be used after Dest.
		volumeIcon = null;
		volumeBarPos = null;
		volumePosition = null;

	}

	//オプションの表示非表示を受け取る
	public void Active(boolean f){enabled = f;}
	public boolean getActive(){return enabled;}
}
