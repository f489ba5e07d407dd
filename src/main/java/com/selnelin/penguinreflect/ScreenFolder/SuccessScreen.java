/*
 * The result screen after a stage is cleared. It unlocks the next stage, posts the player's name,
 * time and star count to a ranking server, draws the returned ranking rows with star icons, and
 * offers retry and stage-select buttons. Load registers textures, installs the response callback
 * and the error-window retry reaction, sends the first post and renders this run's time, while
 * Init positions sprites and starts a fade. Update runs the fade and, only when no fade is active,
 * animates the fan and reads touches. When a fade that a button release started ends, m_state
 * takes NextState, which GetNextScreen then reports.
 */
package com.selnelin.penguinreflect.ScreenFolder;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;

import com.selnelin.penguinreflect.GameParts.NetworkFailedButtonReaction;
import com.selnelin.penguinreflect.GameParts.NetworkFailedWindow;
import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.AdInterManager;
import com.selnelin.penguinreflect.Manager.ScreenManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Network.HttpRequest;
import com.selnelin.penguinreflect.Network.IHttpResponseHandler;
import com.selnelin.penguinreflect.Network.Responsive;
import com.selnelin.penguinreflect.SpriteDerived.AnimSprite;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;
import com.selnelin.penguinreflect.Util;

import java.util.HashMap;

public class SuccessScreen extends Screen {

	/*・・・・・・変数の宣言・・・・・・*/
	// 背景用画像
	private SPRITETEXTURE back;					// リザルト画像
	private SPRITETEXTURE base;					// リザルト画像
	private SPRITETEXTURE logo;					// リザルト画像
	/**
	 * Static, so it is shared by every instance; the constructor replaces it with a fresh 5x2
	 * array each time. Rows stay null until onComplete fills them, which Draw and Dest check for.
	 */
	private static SPRITETEXT[][]  ranking;     // ランキング文字

	private final int fontsize = 68;

	// フォント・星位置変数
	private SPRITETEXT thisRecord;				// このタイム
	private final int Recordfontsize = 90;

	private final float WidthMagnification = 0.6f;      // 通常の星テクスチャからの倍率
	private final float HeightMagnification = 1.5f;
	private final float StarPosX = 350 + 20;
	private final float StarPosY = 670 - 47;
	private final float StarBtwX = 65;
	private final float StarBtwY = 145;
	/**
	 * Layout of ranking text: row i sits at y = 555 + 162 * i, with the name at x = 485 and the
	 * time at x = 485 + 299 = 784.
	 */
	private final float FontPosX = 485;
	private final float FontPosY = 555;
	private final float FontBtwX = 299;
	private final float FontBtwY = 162;

	/**
	 * Five ranking rows by three star slots, each scaled to 0.15 in the constructor; onComplete
	 * sets their textures and positions.
	 */
	private SPRITETEXTURE[][] StarPos = new SPRITETEXTURE[5][3];    // 星位置

	// アニメーション
	private AnimSprite anim_fan;

	// ボタン類
	private Button redoButton;                 // もう一回ボタン
	private Button selectButton;               // ステージ選択ボタン

	// 次の画面
	private SCREEN NextState;

	// ネットワーク
	private boolean networkFlag;
	/**
	 * The error window is shown by onFailed and hidden by a successful response or by onThrew;
	 * networkFlag becomes true only in onComplete.
	 */
	private NetworkFailedWindow errorWindow;


	/*・・・・・・関数の定義・・・・・・*/
	public SuccessScreen() {
		// Starting m_state at this screen means GetNextScreen reports no change until a fade-out
		// finishes.
		m_state = SCREEN.SUCCES_SCREEN;
		back = new SPRITETEXTURE();
		base = new SPRITETEXTURE();
		logo = new SPRITETEXTURE();
		ranking = new SPRITETEXT[5][2];
		thisRecord = new SPRITETEXT();
		anim_fan = new AnimSprite();
		redoButton = new Button();
		selectButton = new Button();

		for (int i = 0; i < StarPos.length; i++) {
			for (int j = 0; j < StarPos[i].length; j++) {
				StarPos[i][j] = new SPRITETEXTURE();
				StarPos[i][j].sprite.scale = 0.15f;
			}
		}
		errorWindow = new NetworkFailedWindow();
	}

	/* *
	 * 初期化メソッド
	 * */
	public void Init() {

		ScreenManager.SCREENDATA data = ScreenManager.getInstance().GetScreenData();

		/*・・・・・・テクスチャ・位置設定・・・・・・*/
		// 画像
		{
			back.texName = TextureManager.TexName.SuccessBack;
			base.texName = TextureManager.TexName.SuccessBase;
			logo.texName = TextureManager.TexName.SuccessLogo;
			anim_fan.texName = TextureManager.TexName.SuccessFun;
			anim_fan.Initilize(3, 2, 4, 8);
			redoButton.texName = TextureManager.TexName.ResultRetryButton;
			selectButton.texName = TextureManager.TexName.ResultStageButton;

			// 背景用
			{
				back.sprite.pos.x = 540;                // 中央へ
				back.sprite.pos.y = 960;
				base.sprite.pos.x = 540;                // 中央へ
				base.sprite.pos.y = 860;
				logo.sprite.pos.x = 540;                // 中央
				// The logo's centre is placed half its height plus 50 from y = 0, so its edge
				// keeps a 50-unit margin.
				logo.sprite.pos.y = TextureManager.GetTexture(logo.texName).getHeight() / 2 + 50;
				anim_fan.sprite.pos.x = 220;            // 左
				anim_fan.sprite.pos.y = data.designHeight - anim_fan.GetSingleTextureHeight() / 2 - 30;
				redoButton.sprite.pos.x = data.designWidth - TextureManager.GetTexture(redoButton.texName).getWidth() / 2 - 30;
				// The redo button is stacked directly above the select button: its centre is
				// offset by the select button's full height plus half its own. With a design
				// height of 1920 and both buttons 200 high, select sits at y 1820 and redo at
				// 1620.
				redoButton.sprite.pos.y = data.designHeight - TextureManager.GetTexture(selectButton.texName).getHeight() - TextureManager.GetTexture(redoButton.texName).getHeight() / 2;
				selectButton.sprite.pos.x = data.designWidth - TextureManager.GetTexture(selectButton.texName).getWidth() / 2 - 30;
				selectButton.sprite.pos.y = data.designHeight - TextureManager.GetTexture(selectButton.texName).getHeight() / 2;
			}
		}

		errorWindow.Init();

		// ステージ進出
		{
			// Unlocks only when the stored cleared-stage count, 1 if absent, equals the stage just
			// played; stored 3 on stage 3 becomes 4, while replaying stage 2 changes nothing.
			if (Global.data.getInt(Global.StageClearNum, 1) == Global.stage_num) {
				SharedPreferences.Editor editor = Global.data.edit();
				editor.putInt(Global.StageClearNum, Global.stage_num + 1);
				editor.apply();
			}
		}

		// フェード開始
		{
			// Direction -1 is used on entry, against +1 for leaving in TouchAction; while the fade
			// runs, Update ignores touches.
			FadeRender.GetInstance().SetFade(-1, 0.5f);
			Util.InterManage();
		}

		// Resetting NextState keeps a choice from an earlier visit from causing an immediate
		// transition.
		NextState = m_state;
	}

	/* *
	 * サウンドやテクスチャをリソースローダーを使って読み込む
	 * */
	public void Load() {

		/*・・・・・・画像読み込み・・・・・・*/
		TextureManager.AddTexture(TextureManager.TexName.SuccessBack, "Texture/Result_back_image.png");
		TextureManager.AddTexture(TextureManager.TexName.SuccessBase, "Texture/Result_base.png");
		TextureManager.AddTexture(TextureManager.TexName.SuccessLogo, "Texture/Result_clear.png");
		TextureManager.AddTexture(TextureManager.TexName.SuccessFun, "Texture/Result_fan.png");
		TextureManager.AddTexture(TextureManager.TexName.Star, "Texture/Star.png");
		TextureManager.AddTexture(TextureManager.TexName.EmptyStar, "Texture/Empty_star.png");
		TextureManager.AddTexture(TextureManager.TexName.White, "Texture/white.png");
		TextureManager.AddTexture(TextureManager.TexName.ResultRetryButton, "Texture/Result_retry_button.png");
		TextureManager.AddTexture(TextureManager.TexName.ResultStageButton, "Texture/Result_stage_button.png");

		errorWindow.Load();

		// リザルト
		{
			// The response body is read as lines of "name,milliseconds,stars"; line i fills
			// ranking row i and star row i, with the time formatted by setTime.
			HttpRequest.responsive = new Responsive() {
				@Override
				public void onComplete(String res) {
					String[] rank = res.split("\n");
					for (int i = 0; i < rank.length; i++) {
						String[] result = rank[i].split(",");
						/*・・・・・・ランキング表示・・・・・・*/

						ranking[i][0] = new SPRITETEXT();
						ranking[i][1] = new SPRITETEXT();

						ranking[i][0].Initialize(FontPosX, FontPosY + FontBtwY * i, 285, 102, fontsize, Color.BLACK, true);
						ranking[i][1].Initialize(FontPosX + FontBtwX, FontPosY + FontBtwY * i, 285, 102, fontsize, Color.BLACK, false);

						ranking[i][0].textTexture.create();
						ranking[i][1].textTexture.create();

						ranking[i][0].textTexture.write(result[0]);
						ranking[i][1].textTexture.write(setTime(Integer.parseInt(result[1])));

						int StarNum = Integer.parseInt(result[2]);
						for (int num = 0; num < StarPos[i].length; num++) {
							// Slots below the star count get a full star: with 2 stars, slots 0
							// and 1 are Star and slot 2 is EmptyStar.
							if (num + 1 <= StarNum)   StarPos[i][num].texName = TextureManager.TexName.Star; else                      StarPos[i][num].texName = TextureManager.TexName.EmptyStar;
							// Row 1, slot 2 lands at (350 + 130, 470 + 164) = (480, 634).
							StarPos[i][num].sprite.pos.x = 350 + 65 * num;
							StarPos[i][num].sprite.pos.y = 470 + 164 * i;
						}
					}

					// Draw shows rankings and stars only after this flag is set.
					networkFlag = true;
					errorWindow.SetActive(false);
				}
				@Override
				public void onFailed() {

					errorWindow.SetActive(true);
				}
			};

			// Retry reposts the same four fields; its handler ignores the body, so ranking rows
			// are filled only in the Responsive callback above.
			errorWindow.reaction = new NetworkFailedButtonReaction() {
				@Override
				public void onRetry() {
					// ランキングを再送信
					HttpRequest.post(Global.REGISTER_RANKING_URL, new HashMap<String, String>() {
						{
							put("stagenum", String.valueOf(Global.stage_num));
							put("name", Global.data.getString(Global.PlayerName, ""));
							put("time", String.valueOf(Global.time));
							// Stars are read from a key built from gotStarNum plus the stage
							// number, defaulting to 0.
							put("star", String.valueOf(Global.data.getInt(Global.gotStarNum + String.valueOf(Global.stage_num), 0)));
						}
					}, new IHttpResponseHandler() {
						@Override
						public void onReceived(String res) {
							return;
						}
					});
				}
				@Override
				public void onThrew() {
					errorWindow.SetActive(false);
				}
			};
			// First submission, with the same fields the retry sends.
			HttpRequest.post(Global.REGISTER_RANKING_URL, new HashMap<String, String>() {
				{
					put("stagenum", String.valueOf(Global.stage_num));
					put("name", Global.data.getString(Global.PlayerName, ""));
					put("time", String.valueOf(Global.time));
					put("star", String.valueOf(Global.data.getInt(Global.gotStarNum + String.valueOf(Global.stage_num), 0)));
				}
			}, new IHttpResponseHandler() {
				@Override
				public void onReceived(String res) {
					return;
				}
			});

			// This run's time is rendered once here at a fixed position near the bottom.
			thisRecord.Initialize(760, 1380, 378, 135, Recordfontsize, Color.BLACK, false);
			thisRecord.textTexture.create();
			thisRecord.textTexture.write(setTime(Global.time));
		}

		// bgm
		SoundManager.getInstance().LoadSound("BGM/Result.mp3", SoundManager.SoundName.Result_BGM);
		SoundManager.getInstance().StartSound(SoundManager.SoundName.Result_BGM, true);

	}

	/* *
	 * フェード・アニメーション・タッチの更新
	 * */
	public void Update() {
		// When FadeRender.Update returns true the fade has ended; after the entry fade NextState
		// still equals m_state, so nothing changes.
		if (FadeRender.GetInstance().nowFade()) {
			if (FadeRender.GetInstance().Update()) {
				/*・・・・・・画面遷移・・・・・・*/
				if (NextState != m_state) {
					m_state = NextState;
				}
			}
		} else {
			anim_fan.Update();

			TouchAction();
		}
	}

	/* *
	 * 画面の描画
	 * */
	public void Draw() {

		/*・・・・・・画像描画・・・・・・*/
		{
			back.Draw();
			base.Draw();
			logo.Draw();
			anim_fan.Draw();
			redoButton.Draw();
			selectButton.Draw();
			// Text sprites are drawn through SpriteRenderer with the global shader, not through a
			// Draw method of their own.
			SpriteRenderer.draw(thisRecord.sprite, thisRecord.textTexture, Global.shader);
			if (networkFlag) {
				for (int i = 0; i < 5; i++) {
					// ランキングが5件未満の場合は空の行を飛ばす
					if (ranking[i][0] == null || ranking[i][1] == null)
						continue;
					SpriteRenderer.draw(ranking[i][0].sprite, ranking[i][0].textTexture, Global.shader);
					SpriteRenderer.draw(ranking[i][1].sprite, ranking[i][1].textTexture, Global.shader);
				}
				// Star rows are skipped when the matching name text was never created.
				for (int i = 0; i < StarPos.length; i++) {
					if (ranking[i][0] == null)
						continue;
					for (int j = 0; j < StarPos[i].length; j++) {
						StarPos[i][j].Draw();
					}
				}
			}
			errorWindow.Draw();
		}
	}

	/* *
	 * 変数やオブジェクトの削除 ( ヌル代入 )
	 * */
	public void Dest() {

		/*・・・・・・テクスチャ・スプライト削除・・・・・・*/
		back.Dest();
		base.Dest();
		logo.Dest();
		// Nulls are skipped because rows are created only by a successful response.
		for (int i = 0; i < ranking.length; i++)
			for (int j = 0; j < ranking[i].length; j++)
				// 通信に失敗した場合は未生成のまま
				if (ranking[i][j] != null)
					ranking[i][j].Dest();
		thisRecord.Dest();
		anim_fan.Dest();
		redoButton.Dest();
		selectButton.Dest();

		// The fixed 5 by 3 bounds match the StarPos dimensions set at its declaration.
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 3; j++)
				StarPos[i][j].Dest();

		errorWindow.Dest();

		/*・・・・・・変数の初期化・・・・・・*/
		back = null;
		base = null;
		logo = null;
		// Clearing the static array here leaves nothing for a later instance; its constructor
		// builds a new one.
		ranking = null;
		thisRecord = null;
		anim_fan = null;
		redoButton = null;
		selectButton = null;
		StarPos = null;
		errorWindow = null;

		/*・・・・・・メモリ削除・・・・・・*/
		{
			// サウンド
			SoundManager.getInstance().StopSoundAll();
			SoundManager.getInstance().Release(SoundManager.SoundName.Result_BGM);

			// テクスチャ
			TextureManager.DeleteAll();
			// TextureManager.DeleteAll drops every registered texture, so Load must run again
			// before the next screen draws.
			AdInterManager.StopAd();
		}
	}

	public void TouchAction() {
		//ボタンリスナー
		int buttonState = TouchManager.getInstance().getEvent();
		// A down event presses buttons under the finger, a move releases buttons the finger has
		// left, and any other event commits. A button still pushed then starts a fade-out and sets
		// NextState. If both are pushed, select wins because it is assigned last. The error window
		// receives the same three phases.
		switch (buttonState) {
			case MotionEvent.ACTION_DOWN:
				if (redoButton.isTouchButton()) {
					redoButton.ChangePushCondition(true);
				}
				if (selectButton.isTouchButton()) {
					selectButton.ChangePushCondition(true);
				}
				errorWindow.TouchDown();
				break;

			case MotionEvent.ACTION_MOVE:
				if (!(redoButton.isTouchButton()))
					redoButton.ChangePushCondition(false);
				if (!(selectButton.isTouchButton()))
					selectButton.ChangePushCondition(false);
				errorWindow.TouchMove();
				break;

			default:
				if (redoButton.isPush) {
					FadeRender.GetInstance().SetFade(1, 0.5f);
					NextState = SCREEN.GAME_SCREEN;
				}
				if (selectButton.isPush) {
					FadeRender.GetInstance().SetFade(1, 0.5f);
					NextState = SCREEN.SELECT_SCREEN;
				}
				errorWindow.TouchDefault();
				break;
		}
	}

	/**
	 * Returns m_state rather than NextState, so the caller sees the new screen only after the
	 * fade-out ends.
	 */
	public SCREEN GetNextScreen() {
		return m_state;
	}

	/**
	 * Converts milliseconds to m:ss.sss: 83456 becomes 83.456 s, giving 1 minute and 23.456, so
	 * "1:23.456"; 5000 gives "0:05.000", where the leading zero is added because sec is below 10.
	 */
	public String setTime(double time) {
		String stime = "";
		time = time / 1000;    // ミリ秒を秒に
		int min = (int) (time / 60);    //分
		double sec = time % 60;        //秒

		if (sec < 10) stime += "0";
		stime += String.format("%1$.3f", sec);
		stime = min + ":" + stime;
		return stime;
	}
}
