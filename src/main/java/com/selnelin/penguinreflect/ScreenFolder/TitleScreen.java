/*
 * Runs the title screen: it draws an animated background and logo, and walks a first-time player
 * through accepting the terms and entering a name before leaving for the select screen. Touch
 * input in TouchAction moves a small state machine (isTouch, then isTerms, then isAgree, then
 * isInputName) that Draw reads to choose which window to show. Leaving the screen is always done
 * by starting a fade; Update handles the end of each fade by starting the StoryBoard or by setting
 * m_state to SELECT_SCREEN. The name text field is a shared Android view, so every access to it is
 * posted to the UI thread, and the name is stored in Global.data.
 */
package com.selnelin.penguinreflect.ScreenFolder;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.selnelin.penguinreflect.GameParts.StoryBoard;
import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.MainActivity;
import com.selnelin.penguinreflect.Manager.AdBannerManager;
import com.selnelin.penguinreflect.Manager.ScreenManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.SpriteDerived.AnimSprite;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;

/**
 * Lifecycle is Load, Init, then Update and Draw each frame, and Dest at the end; GetNextScreen
 * reports when a move is wanted.
 */
public class TitleScreen extends Screen
{
	// 定数
	private final String TermsOfService = "このゲームをプレイするには、\n「利用規約」に同意していただく必要があります。\n「利用規約」をご確認のうえ\n「同意する」をタッチしてください。";
	/**
	 * Raises the terms button 20 units above the bottom edge of the frame, so it sits inside the
	 * frame.
	 */
	private final float TermsOffsetY = 20;
	/**
	 * Divided by 40 in Update, so the tip alpha changes by 0.0125 each frame and needs 80 frames
	 * to go from 1 to 0.
	 */
	private final float TipAlphaAmount = 0.5f;
	
	// 背景用
	SPRITETEXTURE back;
	/**
	 * Four strips, each 511 wide, placed end to end so the scrolling in Update can wrap one strip
	 * at a time without a gap.
	 */
	SPRITETEXTURE[] backSteam = new SPRITETEXTURE[4];
	SPRITETEXTURE backIce;
	AnimSprite backLight;
	
	// ロゴ用
	SPRITETEXTURE[] logo = new SPRITETEXTURE[13];
	
	// 各所Tips
	SPRITETEXTURE tips;
	
	// プライバシーポリシー用
	SPRITETEXTURE nameFlame;
	SPRITETEXTURE termFlame;
	Button agree;
	Button disagree;
	Button terms;
	SPRITETEXT st;
	
	// 名前入力用
	SPRITETEXTURE nameBox;
	Button nameEnter;
	
	// ポリシーテキスト用
	SPRITETEXT poliText;
	
	// ソルトライブ用
	SPRITETEXTURE selnelin;
	
	// 裏
	SPRITETEXTURE blackBack;
	
	// インフォ
	Button infoButton;
	
	// ボードボタン
	Button boardButton;
	
	// ゲーム内容ボード
	StoryBoard board;
	
	// フラグ用
	boolean isTouch = false;			// タッチされたとき
	/**
	 * Set by the agree button; while true and isTerms is false, Draw shows the name window.
	 */
	boolean isAgree = false;	// プライバシーポリシーのフラグ
	/**
	 * Set on the release that follows a first tap; while true, Draw shows the terms window, and it
	 * takes priority over isAgree.
	 */
	boolean isTerms = false;			// 利用規約の確認フラグ
	boolean isFeedEnd = false;
	/**
	 * Becomes true either when a registered player taps the screen or when a new name is saved;
	 * after the next fade it leads to the select screen.
	 */
	boolean isInputName = false;		// 入力完了
	/**
	 * Decided in Init from the saved name. It picks between a plain tap to continue and the
	 * terms-then-name flow, and decides what happens when the board ends.
	 */
	private boolean alreadyNameRegistered;		// すでに登録されていたかのフラグ
	
	// アニメーション用疑似フリップ
	int animNum = 0;
	int anim = 0;
	/**
	 * Frames per logo image: 4 frames times 13 images gives one full logo loop every 52 frames.
	 */
	int animFlame = 4;
	
	/**
	 * Direction of the tip fade, +1 or -1. Update flips it when alpha passes either bound.
	 */
	float tipAlphaDir = -1.0f;
	
	/**
	 * Set when a fade is started for the board. Update checks it before isInputName, so after a
	 * name is saved the board plays before the screen moves on.
	 */
	boolean boardStart;
	
	public TitleScreen()
	{
		m_state = SCREEN.TITLE_SCREEN;
		back = new SPRITETEXTURE();
		for(int i = 0; i < backSteam.length; ++i)
			backSteam[i] = new SPRITETEXTURE();
		backIce = new SPRITETEXTURE();
		backLight = new AnimSprite();
		for(int i = 0; i < logo.length; ++i) logo[i] = new SPRITETEXTURE();
		tips = new SPRITETEXTURE();
		nameFlame = new SPRITETEXTURE();
		termFlame = new SPRITETEXTURE();
		agree = new Button();
		disagree = new Button();
		terms = new Button();
		st = new SPRITETEXT();
		nameBox = new SPRITETEXTURE();
		nameEnter = new Button();
		poliText = new SPRITETEXT();
		selnelin = new SPRITETEXTURE();
		blackBack = new SPRITETEXTURE();
		infoButton = new Button();
		boardButton = new Button();
		board = new StoryBoard();
		
		// 名前入力欄の変化を監視
        MainActivity.activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	// The listener sits on the shared edit view and captures this screen's nameEnter.
            	// Adding it must happen on the UI thread, so it is posted there.
            	Global.edit.addTextChangedListener(new TextWatcher()
            	{
					// 文字が変化された時の処理(今回は処理なし)
					public void beforeTextChanged(CharSequence s, int start, int count, int after){}
					public void onTextChanged(CharSequence s, int start, int before, int count){}
					public void afterTextChanged(Editable arg0)
					{
						MainActivity.activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								// 入力があるときだけ決定ボタンを押せるようにする
								SpannableStringBuilder str = (SpannableStringBuilder)Global.edit.getText();
								// Keeps the enter button disabled while the field is empty, so an
								// empty name can never be confirmed.
								if(str.toString().length() > 0)
									nameEnter.ChangeCanPush(true);
								else
									nameEnter.ChangeCanPush(false);
							}
						});
					}
            	});
            }
        });
	}
	
	public void Init()
	{
		final ScreenManager.SCREENDATA scrData = ScreenManager.getInstance().GetScreenData();
		
		back.texName = TextureManager.TexName.TitleBack;
		for(int i = 0; i < backSteam.length; ++i) backSteam[i].texName = TextureManager.TexName.TitleSteam;
		backIce.texName = TextureManager.TexName.TitleIce;
		backLight.texName = TextureManager.TexName.TitleLight;
		tips.texName = TextureManager.TexName.TitleTip;
		nameFlame.texName = TextureManager.TexName.TitleNameFlame;
		termFlame.texName = TextureManager.TexName.TitleTermFlame;
		agree.texName = TextureManager.TexName.TitleAgree;
		disagree.texName = TextureManager.TexName.TitleDisagree;
		terms.texName = TextureManager.TexName.TitleTerm;
		nameBox.texName = TextureManager.TexName.TitleNameBox;
		nameEnter.texName = TextureManager.TexName.TitleNameEnter;
		infoButton.texName = TextureManager.TexName.InformationButton;
		selnelin.texName = TextureManager.TexName.SelnelinLogo;
		blackBack.texName = TextureManager.TexName.Black;
		boardButton.texName = TextureManager.TexName.Introduction_Button;
		
		back.sprite.pos.x = 540;
		back.sprite.pos.y = 960;
		backIce.sprite.pos.x = 250;
		backIce.sprite.pos.y = 1150;
		for(int i = 0; i < backSteam.length; ++i)
		{
			// Gives x positions of -511, 0, 511 and 1022, so the strips sit edge to edge starting
			// one strip left of the screen.
			backSteam[i].sprite.pos.x = (i - 1) * 511;
			backSteam[i].sprite.pos.y = 1400;
		}
		backLight.sprite.pos.x = 780;
		backLight.sprite.pos.y = 800;
		backLight.Initilize(6, 2, 11, 6);
		backLight.sprite.scale = 1.0f;
		backLight.sprite.color.alpha = 1.0f;
		for(int i = 0; i < logo.length; ++i)
		{
			logo[i].texName = TextureManager.TexName.valueOf("TitleLogo" + String.valueOf(i));
			logo[i].sprite.pos.x = 540;
			// Centres each logo image horizontally and puts its top edge 100 units below the top
			// of the screen, whatever its height.
			logo[i].sprite.pos.y = TextureManager.GetTexture(logo[i].texName).getHeight() / 2 + 100;	// 設計位置を考慮
		}
		tips.sprite.pos.x = 540;
		tips.sprite.pos.y = scrData.designHeight - 400;
		nameFlame.sprite.pos.x =  540;
		nameFlame.sprite.pos.y =  960;
		termFlame.sprite.pos.x =  540;
		termFlame.sprite.pos.y =  960;
		
		agree.sprite.pos.x =  540 - TextureManager.GetTexture(agree.texName).getWidth() / 2;
		// Agree is half its own width left of centre and disagree half its own width right of
		// centre, so their inner edges meet at x 540. Both sit just under the bottom edge of the
		// name frame.
		agree.sprite.pos.y =  960 + TextureManager.GetTexture(nameFlame.texName).getHeight() / 2 + TextureManager.GetTexture(agree.texName).getHeight() / 2;
		disagree.sprite.pos.x = 540 + TextureManager.GetTexture(disagree.texName).getWidth() / 2;
		disagree.sprite.pos.y =  960 + TextureManager.GetTexture(nameFlame.texName).getHeight() / 2 + TextureManager.GetTexture(disagree.texName).getHeight() / 2;
		terms.sprite.pos.x =  540;
		// Places the terms button's bottom edge TermsOffsetY above the frame's bottom edge.
		terms.sprite.pos.y =  960 + TextureManager.GetTexture(nameFlame.texName).getHeight() / 2 - TextureManager.GetTexture(terms.texName).getHeight() / 2 - TermsOffsetY;
		nameBox.sprite.pos.x = 540;
		nameBox.sprite.pos.y = 960;
		nameEnter.sprite.pos.x =  540;
		// The two half-heights add up to one full height, so the button's top edge sits one
		// half-height below the centre line.
		nameEnter.sprite.pos.y =  960 + TextureManager.GetTexture(nameEnter.texName).getHeight() / 2 + TextureManager.GetTexture(nameEnter.texName).getHeight() / 2;
		// Starts disabled; only the text watcher enables it once the field holds text.
		nameEnter.ChangeCanPush(false);
		
		// 名前が登録されていたらボタンを出現させる(未登録なら画面外へ)
		SharedPreferences save = Global.data;
		// An empty saved name counts as not registered.
		if(save.getString(Global.PlayerName, "").length() > 0)
		{
			infoButton.sprite.pos.x = 80.0f;
			infoButton.sprite.pos.y = 85.0f;
			infoButton.sprite.scale = 1.25f;
			infoButton.Initilize();
			boardButton.sprite.pos.x = 220.0f;
			boardButton.sprite.pos.y = 95.0f;
			alreadyNameRegistered = true;
		}
		else
		{
			// Unregistered players get the info and board buttons placed off screen, so they
			// cannot be seen.
			infoButton.sprite.pos.x = -55.0f;
			infoButton.sprite.pos.y = -55.0f;
			boardButton.sprite.pos.x = -140.0f;
			boardButton.sprite.pos.y = -55.0f;
			alreadyNameRegistered = false;
		}
		
		// Pins the logo to the top-right corner by offsetting it by half its size.
		selnelin.sprite.pos.x = scrData.designWidth - TextureManager.GetTexture(selnelin.texName).getWidth() / 2;
		selnelin.sprite.pos.y = TextureManager.GetTexture(selnelin.texName).getHeight() / 2;
		
		blackBack.sprite.pos.x = 540;
		blackBack.sprite.pos.y = 960;
		blackBack.sprite.color.alpha = 0.5f;
		
        // フェード用
	    FadeRender.GetInstance().SetFade(-1, 0.5f);	
	}
	
	public void Load()
	{
		// 画像追加
		TextureManager.AddTexture(TextureManager.TexName.Black, "Texture/black.jpg");
		TextureManager.AddTexture(TextureManager.TexName.TitleBack, "Texture/Title/Title_back_image2.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleSteam, "Texture/Title/TitleSteamImage.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleIce, "Texture/Title/TitleIce.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleLight, "Texture/Title/kirakira.png");
		// Init looks up these textures by the same names.
		for(int i = 0; i < logo.length; ++i)
			TextureManager.AddTexture(TextureManager.TexName.valueOf("TitleLogo" + String.valueOf(i)), "Texture/Animation/Title_logo_image" + String.valueOf(i) + ".png");
		TextureManager.AddTexture(TextureManager.TexName.TitleTip, "Texture/Title_tips_image.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleNameFlame, "Texture/Policy_Name_Flame.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleTermFlame, "Texture/Policy_Term_Flame.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleAgree, "Texture/Policy_ok_button.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleDisagree, "Texture/Policy_no_button.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleTerm, "Texture/Policy_check_button.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleNameBox, "Texture/Name_input_box.png");
		TextureManager.AddTexture(TextureManager.TexName.TitleNameEnter, "Texture/Name_enter_button.png");
		
		// インフォボタン
		TextureManager.AddTexture(TextureManager.TexName.InformationButton, "Texture/Button/information.png");
		TextureManager.AddTexture(TextureManager.TexName.Introduction_Button, "Texture/Button/Introduction_button.png");
		
		TextureManager.AddTexture(TextureManager.TexName.White, "Texture/white.png");
		
		TextureManager.AddTexture(TextureManager.TexName.SelnelinLogo, "Texture/STHD_logo_00.png");
		
		// ボタン初期化
		agree.Initilize();
		disagree.Initilize();
		
		// ゲーム内容ボード
		board.Load();
		board.Init();
		
		// ポリシーContents追加
		st.Initialize(540, 960, 900, 500, 50.0f, 0xff000000, false);
		
		// テキスト用テクスチャの作成
		st.textTexture.create();
		
		// テキストの描画
		st.textTexture.reset(TermsOfService);
		
		// 広告表示
		AdBannerManager.getInstance().ShowAd();
		
		// BGM読み込み
		SoundManager.getInstance().LoadSound("BGM/Title.mp3", SoundManager.SoundName.TITLE_BGM);
        // Loads the BGM first, because StartSound plays it by name; the true argument is passed
        // for this looping title track.
        SoundManager.getInstance().StartSound(SoundManager.SoundName.TITLE_BGM, true);
	}
	
	public void Update()
	{
		// While a fade runs, touches and animations are frozen, and only the fade and its end are
		// handled.
		if(!FadeRender.GetInstance().nowFade())
		{
			TouchAction();
			// アニメーションパラパラ
			++anim;
			// anim cycles 0 to 3, so the logo image advances once every four frames and wraps
			// after image 12.
			anim %= animFlame;
			if(anim == 0)
			{
				++animNum;
				animNum %= logo.length;
			}
			// 背景蒸気移動
			for(int i = 0; i < backSteam.length; ++i)
			{
				backSteam[i].sprite.pos.x += 1.8f;
				// A strip that has scrolled fully past the right side jumps to 511 left of the
				// strip with the next index, which is then the leftmost. For example, strip 3
				// starting at 1022 wraps when strip 0 has reached about 58, and lands at about
				// -453.
				if(backSteam[i].sprite.pos.x >= 1591)
				{
					int j = (i + 1) % 4;
					backSteam[i].sprite.pos.x = backSteam[j].sprite.pos.x - 511;
				}
			}
			backLight.Update();
			if(!isTouch) 
			{
				// The tip only pulses while no tap is pending; from alpha 1 it takes 80 frames to
				// reach 0 and turn back.
				tips.sprite.color.alpha += tipAlphaDir * TipAlphaAmount / 40.0f;
				if(tips.sprite.color.alpha >= 1.0f || tips.sprite.color.alpha <= 0.0f)
					tipAlphaDir *= -1.0f;
			}
			
			board.Update();
		}
		else
		{
			// The branches below run only on the frame where FadeRender.Update returns true.
			if(FadeRender.GetInstance().Update())
			{
				if(board.getActive())
				{
					board.FadeEndBoard();
					// For a new player, the end of the board leads to the select screen. A
					// registered player who opened the board from the button is reset and shown
					// the title again.
					if(board.getEndFlag())
					{
						if(!alreadyNameRegistered)
						{
							// 名前をセーブし終えたら次の画面へ
					  	  	m_state = SCREEN.SELECT_SCREEN;
					  	  	
							// 広告削除
					  	  	AdBannerManager.getInstance().CloseAd();
						}
						else
						{
							// リセットだけして以後フェードは繰り返してもらう
							board.ResetValue();
							
							// 広告表示
							AdBannerManager.getInstance().ShowAd();
				    	    FadeRender.GetInstance().SetFade(-1, 0.5f);
						}
					}
				}
				else
				{
					// The board check comes before isInputName. A new name sets both flags, so the
					// board plays first, and the endFlag branch above then moves on.
					if(boardStart)
					{
						boardStart = false;
						// ゲーム内容ボード開始
		  	  			board.Start();
		  	  			
						// 広告削除
						AdBannerManager.getInstance().CloseAd();
					}
		  	  		else if(isInputName)
	  	  			{
		  	  			// 名前をセーブし終えたら次の画面へ
		  	  			m_state = SCREEN.SELECT_SCREEN;
	  	  				
						// 広告削除
		  	  			AdBannerManager.getInstance().CloseAd();
	  	  			}
				}
			}
		}
	}
	
	public void Draw()
	{
		back.Draw();
		for(int i = 0; i < backSteam.length; ++i) backSteam[i].Draw();
		backIce.Draw();
		backLight.Draw();
		logo[animNum].Draw();
		selnelin.Draw();
		
		// プライバシーポリシー終わったら描画OFF
		if(isTerms)
		{
			// Darkens everything behind the popup window.
			blackBack.Draw();
			termFlame.Draw();
			agree.Draw();
			disagree.Draw();
			terms.Draw();
			
			// テキスト描画
			 SpriteRenderer.draw(st.sprite, st.textTexture, Global.shader);
		}
		else if(isAgree)
		{
			blackBack.Draw();
			nameFlame.Draw();
			// The name box is drawn straight through SpriteRenderer with its texture from
			// TextureManager, not through its own Draw.
			SpriteRenderer.draw(nameBox.sprite, TextureManager.GetTexture(nameBox.texName), Global.shader);
			nameEnter.Draw();
		}
		else tips.Draw();
		
		// The board button and info button are drawn for every state; when no name is stored they
		// sit off screen.
		boardButton.Draw();
		
		// インフォ描画
		infoButton.Draw();
		
		// Drawn last so the board covers everything else.
		board.Draw();
	}
	
	public void Dest()
	{
		back.Dest();
		for(int i = 0; i < backSteam.length; ++i){backSteam[i].Dest();}
		backIce.Dest();
		backLight.Dest();
		for(int i = 0; i < logo.length; ++i){logo[i].Dest();}
		tips.Dest();
		nameFlame.Dest();
		termFlame.Dest();
		poliText.Dest();
		agree.Dest();
		disagree.Dest();
		terms.Dest();
		nameBox.Dest();
		nameEnter.Dest();
		selnelin.Dest();
		blackBack.Dest();
		infoButton.Dest();
		boardButton.Dest();
		board.Dest();
		st.Dest();
		
		// The references are cleared after each Dest call, so this object cannot be drawn again
		// after Dest.
		back = null;
		backSteam = null;
		backIce = null;
		backLight = null;
		logo = null;
		tips = null;
		nameFlame = null;
		termFlame = null;
		poliText = null;
		agree = null;
		disagree = null;
		terms = null;
		nameBox = null;
		nameEnter = null;
		selnelin = null;
		blackBack = null;
		infoButton = null;
		boardButton = null;
		board = null;
		st = null;
		
		// 広告削除
		AdBannerManager.getInstance().CloseAd();
		
		// サウンド全停止
		SoundManager.getInstance().StopSoundAll();
		SoundManager.getInstance().Release(SoundManager.SoundName.TITLE_BGM);
		
		// Removes every texture, including ones loaded by the board and the White texture that
		// Load adds here.
		TextureManager.DeleteAll();
	}
	
	public void TouchAction()
	{
		// One event is handled per frame, and only when no fade is running.
		int event = TouchManager.getInstance().getEvent();
		switch(event)
		{
			case MotionEvent.ACTION_DOWN:
				board.TouchDown();
				// An open board takes every touch, so nothing under it reacts.
				if(board.getActive()) break;
				
				// Registered players skip the terms flow. A tap anywhere outside the two buttons
				// sets isInputName and starts a fade, which leads to the select screen.
				if(alreadyNameRegistered)
				{
        			// インフォメーションボタン
	  				if(infoButton.isTouchButton()) infoButton.ChangePushCondition(true);
	  				else if(boardButton.isTouchButton()) boardButton.ChangePushCondition(true);
	  				else
	  				{
		  				// フェードイン開始
		  				isInputName = true;
				   	    // isInputName is set before the fade starts, so the fade-end branch in
				   	    // Update knows where to go.
				   	    FadeRender.GetInstance().SetFade(1, 0.5f);
	  				}
					break;
				}
				
				// 入力無理やり終わらせる
				MainActivity.activity.runOnUiThread(new Runnable()
				{
				    public void run()
				    {
						// ソフトキーボードを非表示
						Global.imm.hideSoftInputFromWindow(Global.edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				    }		
				});
				
				// タッチされていなかったらのみ
				if(!isTouch && !isAgree && !isTerms)
					isTouch = true;
				
				// プライバシーポリシー始まったら判定ON
				if(isTerms)
				{
					// 同意ボタン
					if(agree.isTouchButton()) agree.ChangePushCondition(true);
				
					// 非同意ボタン
					if(disagree.isTouchButton()) disagree.ChangePushCondition(true);
					
					// プライバシーポリシー
					if(terms.isTouchButton()) terms.ChangePushCondition(true);
				}
				// Presses the enter button only while it is enabled, so an empty field cannot
				// start a press.
				if(isAgree)
				{
					// 名前入力
					if(nameEnter.isTouchButton() && nameEnter.getCanPush()) nameEnter.ChangePushCondition(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Sliding a finger off a pressed button cancels the press, so nothing is triggered
				// on release.
				if(!boardButton.isTouchButton()) boardButton.ChangePushCondition(false);
				if(!infoButton.isTouchButton()) infoButton.ChangePushCondition(false);
				if(isTerms)
				{
					// 同意ボタン
					if(!agree.isTouchButton()) agree.ChangePushCondition(false);
					
					// 非同意ボタン
					if(!disagree.isTouchButton()) disagree.ChangePushCondition(false);
					
					// プライバシーポリシー
					if(!terms.isTouchButton()) terms.ChangePushCondition(false);
				}
				if(isAgree)
				{
					// 名前入力
					if(!nameEnter.isTouchButton() && nameEnter.getCanPush()) nameEnter.ChangePushCondition(false);
				}
				else
				{
					// While the name window is closed, the press flag is cleared directly,
					// bypassing ChangePushCondition.
					if(!nameEnter.isTouchButton()) nameEnter.isPush = false;
				}
				break;
			// Any event other than down or move, including up, runs the release logic. A pressed
			// button acts only when the finger lifts.
			case MotionEvent.ACTION_UP:
			default:
				// タッチされたら何か出す
		    	if(isTouch)
				{
		    		// The first tap opens the terms window when the finger lifts, not when it goes
		    		// down.
		    		SoundManager.getInstance().StartSound(SoundManager.SEName.OpenWindow);
					isTerms = true;
					isTouch = false;
				}
				
			    // インフォメーションボタン
			    if(infoButton.isPush)
			    {
			    	// 広告削除
					AdBannerManager.getInstance().CloseAd();
					
		    	    // プライバシーポリシーをブラウザで開く
		    	    MainActivity.getInstance().GoBrowser("http://www.game-studio.example/privacy.html");

			    	// Clears the press so the browser is opened only once per tap.
			    	infoButton.ChangePushCondition(false);
			    }
				
				// 同意ボタン
				if(agree.isPush)
				{
					// Switches from the terms window to the name window; Draw gives isTerms
					// priority, so it must be cleared here.
					isAgree = true;
					isTerms = false;
					agree.ChangePushCondition(false);
		    		
					// AndroidのUIスレッドでソフトキーボードを表示
					MainActivity.activity.runOnUiThread(new Runnable()
					{
					    // Moves the edit view to the centre of the screen before asking for the
					    // keyboard. Both steps touch views, so they run on the UI thread.
					    public void run()
					    {
							// ソフトキーボードを表示 (キーボードの位置も指定)
						    Global.edit.setTranslationX((ScreenManager.GetScreenData().screenWidth / 2.0f) - Global.edit.getWidth() / 2);
						    Global.edit.setTranslationY((ScreenManager.GetScreenData().screenHeight / 2.0f) - Global.edit.getHeight() / 2);
							Global.imm.showSoftInput(Global.edit, InputMethodManager.SHOW_IMPLICIT);
					    }		
					});
		    		
					// 同意ボタンの効果音
					SoundManager.getInstance().StartSound(SoundManager.SEName.OpenWindow);
				}
		    	
		    	// 非同意ボタン
		    	if(disagree.isPush)
		    	{
		    		// Closing the terms also clears isTouch, so the title returns to its pulsing
		    		// tip and the next tap opens the terms again.
		    		isTouch = false;
		    		isTerms = false;
		    		disagree.ChangePushCondition(false);
		    	}
		    	
		    	// 利用規約
		    	if(terms.isPush)
		    	{
		    		// Clears the press first so the browser is not opened again on later events.
		    		terms.ChangePushCondition(false);
		    		
					// 広告削除
					AdBannerManager.getInstance().CloseAd();
					
		    	    // プライバシーポリシーをブラウザで開く
		    	    MainActivity.getInstance().GoBrowser("http://www.game-studio.example/privacy.html");
		    	}
				
		    	// 名前入力
		    	if(nameEnter.isPush)
		    	{
		    		// The name is read on the UI thread, so isInputName, the save and the fade
		    		// start a moment after this release.
		    		nameEnter.ChangePushCondition(false);
		    		
					// 入力完了させる
		    		MainActivity.activity.runOnUiThread(new Runnable()
		    		{
		    			public void run()
		    			{
						    // プレイヤーの名前取得
							SpannableStringBuilder str = (SpannableStringBuilder)Global.edit.getText();
							
							// 何かが入力されたところだけ
							if(str.toString().length() > 0)
							{
						    	// すぐに読み込みへ変更
								isInputName = true;
						    	
								// セーブデータ扱い
						    	SharedPreferences.Editor save = Global.data.edit();
					        	// Stores the trimmed-free raw text under Global.PlayerName; the
					        	// next Init then treats the player as registered.
					        	save.putString(Global.PlayerName, str.toString());
					        	save.apply();
						    	
								// 強制的にキーボードを隠す(Windowを閉じる)
								Global.imm.hideSoftInputFromWindow(Global.edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				        	
								// Editを元の位置に戻しておく
				            	Global.edit.setTranslationX(0.0f);
				            	Global.edit.setTranslationY(-200.0f);
				            	
				            	// Both boardStart and isInputName are now true, so after the fade
				            	// the board plays once and its end goes to the select screen.
				            	boardStart = true;
				            	FadeRender.GetInstance().SetFade(1, 0.5f);
							}
		    			}
		    		});
		    	}
				
			    // ボードボタン
			    if(boardButton.isPush)
			    {
			    	boardButton.ChangePushCondition(false);
			    	
			    	// Plays the board without setting isInputName; when the board ends a
			    	// registered player is returned to the title.
			    	boardStart = true;
		  	  		FadeRender.GetInstance().SetFade(1, 0.5f);
			    }

				// The board gets every release, after the title buttons have been handled.
				board.TouchDefault();
				break;
		}
	}
	
	public SCREEN GetNextScreen()
	{
		// Stays TITLE_SCREEN until Update sets SELECT_SCREEN at the end of a fade.
		return m_state;
	}
}
