package com.selnelin.penguinreflect;

import com.selnelin.penguinreflect.ScreenFolder.FailedScreen;
import com.selnelin.penguinreflect.ScreenFolder.GameScreen;
import com.selnelin.penguinreflect.ScreenFolder.Screen;
import com.selnelin.penguinreflect.ScreenFolder.SelectScreen;
import com.selnelin.penguinreflect.ScreenFolder.SuccessScreen;
import com.selnelin.penguinreflect.ScreenFolder.TitleScreen;

/**
 * A static scene machine that holds at most one live screen at a time.
 */
public class Game {
	//各シーンのID
	//ゲーム全体の処理
	private static Screen.SCREEN m_now_screen;
	private static Screen m_screen;
	
	public Game(){
		m_now_screen = Screen.SCREEN.TITLE_SCREEN;
		m_screen = null;
	}
	
	public static final void Initialize(){
		m_screen = null;
	}
	
	//処理
	public static final void Update(){
		//現在のシーンが存在しない場合生成
		if(m_screen == null){
			// The screen is built on the Update after Dest, so for that one frame Draw has nothing
			// to draw.
			switch(m_now_screen){
			case TITLE_SCREEN:
				m_screen = new TitleScreen();
				break;
			case SELECT_SCREEN:
				m_screen = new SelectScreen();
				break;
			case GAME_SCREEN:
				m_screen = new GameScreen();
				break;
			case SUCCES_SCREEN:
				m_screen = new SuccessScreen();
				break;
			case FAILED_SCREEN:
				m_screen = new FailedScreen();
				break;
			default:
				break;
			}
			
			//読み込み＆初期化
			m_screen.Load();
			m_screen.Init();
			
		}else{
			m_screen.Update();
			
			//次のシーンが現在と違う場合解放
			if(m_now_screen != m_screen.GetNextScreen()){
				m_now_screen = m_screen.GetNextScreen();
				m_screen.Dest();
				Dest();
			}
		}
	}
	
	//描画
	public static final void Draw(){
		//シーンが存在する場合描画
		if(m_screen != null)
			m_screen.Draw();
	}
	
	//解放
	public static final void Dest(){
		if(m_screen != null)
			m_screen = null;
	}
	
	//再読み込み
	public static final void Reload(){
		// Reloads only the current screen's resources; its state is kept. Between two screens there
		// is none yet, and the next Update builds and loads it.
		if(m_screen != null)
			m_screen.Load();
	}
}
