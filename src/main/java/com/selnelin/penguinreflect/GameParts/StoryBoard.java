/*
 * Plays a story intro of three pictures with two text lines each, typing each line out one
 * character at a time under the current picture. Load must register the textures before Init reads
 * their heights; Init places the sprites, fills the lines and calls ResetValue. Start enables the
 * board and begins a fade. Update pauses while FadeRender is fading; otherwise it advances typing
 * and any picture change, and taps either finish the current line or move on. FadeEndBoard reacts
 * to a finished fade: it starts typing, or after the last line disables the board and sets
 * endFlag.
 */
package com.selnelin.penguinreflect.GameParts;

import android.graphics.Color;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;

public class StoryBoard {
	
	//　物語用フラグ
	boolean enabled;	//フラグ
	boolean touch; 	//タッチ判定
	boolean nowTyping; //　逐次表示中か
	boolean changeStill; //絵の切り替えフラグ
	boolean nowFlow; //文章消え中か
	boolean endFlag; //物語終了フラグ
	boolean textEnd; //文章終了フラグ
	
	//　物語用整数値
	int nowTextPos;
	int nowStillNum;
	int nowTextNum;
	int textCount;
	int textNum;
	
	// ぶんしょう
	String[][] texts;
	private final int TEXT_NUM = 3;
	private final int STILL_NUM = 3;
	private final int TEXT_FLOW_NUM = 4;
	
	// 見た目
	SPRITETEXTURE white = new SPRITETEXTURE();
	SPRITETEXTURE black = new SPRITETEXTURE();
	SPRITETEXT storyText = new SPRITETEXT();
	SPRITETEXTURE storyStill = new SPRITETEXTURE();
	SPRITETEXTURE textFlame = new SPRITETEXTURE();
	float stillAlpha; // 静止画像のアルファ値
	
	
	public void Init(){
		
		white.texName = TexName.White;
		white.sprite.pos = new VECTOR3(540.0f, 960.0f, 0.0f);
		black.texName = TexName.Black;
		black.sprite.pos = new VECTOR3(540.0f, 960.0f, 0.0f);
		black.sprite.color.alpha = 0.7f;
		storyStill.sprite.pos = new VECTOR3(540.0f, 960.0f, 0.0f);
		textFlame.texName = TexName.WordFlame;
		// The frame's centre is 960 plus half the picture height plus half the frame height, so
		// its top edge lines up with the bottom of a picture centred at 960.
		textFlame.sprite.pos = new VECTOR3(540.0f, 960 
				+ TextureManager.GetTexture(TexName.StoryStill0).getHeight() / 2
				+ TextureManager.GetTexture(TexName.WordFlame).getHeight() / 2, 0.0f);
		
		storyText.Initialize(540.0f, textFlame.sprite.pos.y - 50, 900, 200, 60, Color.BLACK, false);
		storyText.textTexture.create();
		
		// 物語ぶんしょう
		texts = new String[3][2];
		texts[0][0] = "あるところに泳ぐことができないペンギンのカップルがいた。";
		texts[0][1] = "二人はとても仲が良く、\n幸せに暮らしていた。";
		texts[1][0] = "地球温暖化によって氷が溶け、\n彼女と離れ離れになってしまった";
		texts[1][1] = "分離した氷河は、彼女を乗せて\nどんどん遠ざかっていく。";
		texts[2][0] = "オスペンギンは大急ぎでソリに乗り込み、";
		texts[2][1] = "彼女の助けに向かうのであった。 ";
		
		ResetValue();
		
	}
	public void Load(){
		TextureManager.AddTexture(TexName.White, "Texture/white.png");
		TextureManager.AddTexture(TexName.Black, "Texture/black.jpg");
		TextureManager.AddTexture(TexName.StoryStill0, "Texture/Story/penguinStill1.png");
		TextureManager.AddTexture(TexName.StoryStill1, "Texture/Story/penguinStill2.1.png");
		TextureManager.AddTexture(TexName.StoryStill2, "Texture/Story/penguinStill3.png");
		TextureManager.AddTexture(TexName.WordFlame, "Texture/Story/frame_serihu.png");

	}
	public void Update(){
		// Typing and picture changes wait while any FadeRender fade is still running.
		if(enabled && !FadeRender.GetInstance().nowFade()){
			TextTyping();
			ChangeStill();
		}
	}
	/**
	 * Drawn back to front: the white base, then the translucent black at alpha 0.7, the picture,
	 * the frame and last the text.
	 */
	public void Draw(){
		
		if(enabled){
			white.Draw();
			black.Draw();
			storyStill.Draw();
			textFlame.Draw();
			
			SpriteRenderer.draw(storyText.sprite, storyText.textTexture,
					Global.shader);
		}
	}
	
	public void Dest(){
		white.Dest();
		black.Dest();
		storyStill.Dest();
		textFlame.Dest();
		storyText.Dest();
		
		white = null;
		black = null;
		storyStill = null;
		textFlame = null;
		storyText = null;
		
		texts = null;
	}
	
	public void TouchDown(){
		if(enabled){
			// After the last line only the closing fade runs, and taps are ignored.
			if(!changeStill && !textEnd){
				if(!touch){
					touch = true;
					// While typing is still going, the first tap shows the whole line at once, and
					// the next tap advances.
					if(nowTextPos < texts[nowStillNum][nowTextNum].length()){
						storyText.textTexture.reset(texts[nowStillNum][nowTextNum]);
						nowTextPos = texts[nowStillNum][nowTextNum].length();
						nowTyping = false;
					}else{
						nextText();
					}
				}
			}
		}
	}
	public void TouchDefault(){
		if(enabled){
			if(touch){
				touch = false;
			}
		}
	}
	public void TouchMove(){
		
	}
	
	
	/**
	 * Shows one more character every TEXT_FLOW_NUM updates: textNum cycles 1, 2, 3, 0, and only on
	 * 0 does nowTextPos grow. For "ab" the text reads "a" after 4 updates and "ab" after 8, and at
	 * 12 nowTextPos is 3, past the length, so typing stops.
	 */
	private void TextTyping(){ // 文章表示
		if(nowTyping){
			if(!changeStill){
				textNum++;
				textNum %= TEXT_FLOW_NUM;
				if(textNum == 0){
					nowTextPos++;
					if(nowTextPos > texts[nowStillNum][nowTextNum].length()){
						nowTyping = false;
						return;
					}else{
						storyText.textTexture.reset(texts[nowStillNum][nowTextNum].substring(0, nowTextPos));
					}
				}
			}
		}
	}
	
	private void nextText(){
		if(!textEnd){
			nowTyping = true;
			nowTextNum++;
			nowTextPos = 0;
			// With TEXT_NUM at 3, reaching index 2 means both lines of this picture have been
			// shown, so it moves on to the next picture.
			if(nowTextNum == TEXT_NUM - 1){
				nowStillNum++;
				nowTextNum = 0;
				nowTyping = false;
				// After the third picture nothing is typed again; a fade starts and textEnd makes
				// FadeEndBoard close the board.
				if(nowStillNum == STILL_NUM){
					FadeRender.GetInstance().SetFade(1, 0.5f);
					textEnd = true;
				}else{
					// Clears the text so that no line shows while the picture changes.
					storyText.textTexture.reset("");
					changeStill = true;
				}
			}
		}
	}
	
	/**
	 * stillAlpha starts at -1/30, so the picture fades out over about 30 updates. At the bottom
	 * the texture switches to the next picture, and the sign flip makes it fade back in; at full
	 * alpha typing resumes.
	 */
	private void ChangeStill(){
		if(changeStill){
			storyStill.sprite.color.alpha += stillAlpha;
			// The comparisons use <= and >= because steps of 1/30 may not land exactly on 0 or 1.
			if(storyStill.sprite.color.alpha <= 0.0f || storyStill.sprite.color.alpha >= 1.0f){
				if(stillAlpha < 0){
					// Builds the enum name from nowStillNum, for example "StoryStill1" when
					// nowStillNum is 1.
					storyStill.texName = TexName.valueOf("StoryStill"+nowStillNum);
				}else{
					changeStill = false;
					nowTyping = true;
				}
				stillAlpha *= -1;
			}
		}
	}
	
	public void Start(){
		enabled = true;
		// nowTyping stays false here, so typing only begins once FadeEndBoard sees the fade end.
		FadeRender.GetInstance().SetFade(-1, 0.5f);
	}
	
	/**
	 * If the lines are not finished, a fade ending starts typing; after the last line it closes
	 * the board and sets endFlag.
	 */
	public void FadeEndBoard(){
		if(enabled){
			if(textEnd){
				enabled = false;
				endFlag = true;
			}else{
				nowTyping = true;
			}
		}
	}
	
	public boolean getEndFlag(){
		return endFlag;
	}
	
	public boolean getActive(){
		return enabled;
	}

	
	
	public void ResetValue(){
		storyStill.texName = TexName.StoryStill0;
		storyText.textTexture.reset("");
		nowStillNum = 0;
		nowTextNum = 0;
		textCount = 0;
		textNum = 0;
		nowTextPos = 0;
		// A negative step makes each picture change start by fading the current picture out.
		stillAlpha = -1.0f / 30.0f;
		
		enabled = false;
		endFlag = false;
		textEnd = false;
		nowFlow = false;
		nowTyping = false;
		changeStill = false;
	}
	
}
