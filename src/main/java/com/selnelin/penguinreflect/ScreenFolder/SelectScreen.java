/*
 * Runs the stage select screen. It shows a swaying backdrop, six stage icons with the stars earned
 * on each, a popup for entering the chosen stage, an option window, and a ranking overlay filled
 * from a server. Load registers the texture files and music, and Init places sprites using the
 * texture sizes read back through TextureManager.GetTexture, installs the network callbacks and
 * fetches the stage rankings. Update and Draw then run each frame until Dest frees everything.
 * Touches reach TouchAction only while no fade runs, and a finished fade with isChange set copies
 * nextState into m_state, which GetNextScreen reports. The rankingData table is shared: the
 * network callback fills it, and the touch handler copies it onto two ranking plates that slide
 * past each other.
 */
package com.selnelin.penguinreflect.ScreenFolder;

import android.graphics.Color;
import android.view.MotionEvent;

import com.selnelin.penguinreflect.GLView;
import com.selnelin.penguinreflect.GameParts.NetworkFailedButtonReaction;
import com.selnelin.penguinreflect.GameParts.NetworkFailedWindow;
import com.selnelin.penguinreflect.GameParts.OptionWindow;
import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.ScreenManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Network.HttpRequest;
import com.selnelin.penguinreflect.Network.IHttpResponseHandler;
import com.selnelin.penguinreflect.Network.Responsive;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITE;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;
import com.selnelin.penguinreflect.Util;

import java.util.HashMap;

/**
 * Screen subclass whose state lives in the fields below and is reset only by Init.
 */
public class SelectScreen extends Screen
{
	/**
	 * Sizes the icon and stage-name arrays and the first index of rankingData; the ranking arrows
	 * wrap rankingNum within it.
	 */
	private final int STAGE_NUM = 6;	//ステージ数
	private final int StarCenterNum = 2;
	/**
	 * How far, in pixels either side of x 540, Update swings the wave sprite.
	 */
	private final float WaveSideMoveAmount = 100;
	private final int RankingArrowNum = 2;
	private final int fontsize = 65;
	private final float WidthMagnification = 0.6f;
	private final float HeightMagnification = 1.5f;
	/**
	 * Rows per ranking plate. There are RankingPlateNum plates so that one can slide in while the
	 * other slides out.
	 */
	private final int RankingNum = 5;
	private final int RankingPlateNum = 2;
	/**
	 * Ranking star slot k of row j sits at (370 + 65k, 623 + 145j); for example, row 1, slot 2 is
	 * at (500, 768).
	 */
	private final float StarPosX = 370.0f;
	private final float StarPosY = 623.0f;
	private final float StarBtwX = 65.0f,StarBtwY = 145.0f;
	/**
	 * The name column starts at x 495 and the time column 259 further along; rows are 142 apart,
	 * starting from y 705.
	 */
	private final float FontPosX = 495.0f;
	private final float FontPosY = 705.0f;
	private final float FontBtwX = 259.0f,FontBtwY = 142.0f;

	SPRITETEXTURE back;							//背景
	SPRITETEXTURE backWave;						//水
	SPRITETEXTURE backIsland;					//島

	TextureManager.TexName starImage;					//星の画像
	TextureManager.TexName emptyStarImage;				//空の星の画像名

	SPRITETEXTURE popImage;

	SPRITETEXTURE namePosition;
	/**
	 * Each icon is a two-frame sheet: Init clips to the left half for an open stage and to the
	 * right half for a locked one.
	 */
	Button[]Select_icons = new Button[STAGE_NUM];	//アイコン
	Button rankingButton;							//ランキングボタン
	Button optionButton;							//オプションボタン

	Button return_Button;	//戻るの矢印	
	Button stageIn_Button;	//ステージに行くボタン
	Button leave_Button;	//もどるボタン
	/**
	 * While true, touches go only to the popup's enter and leave buttons.
	 */
	boolean condition_flag;	//選択されたとき用のフラグ
	TextureManager.TexName stageName [] = new TextureManager.TexName[STAGE_NUM];
	OptionWindow optionWindow;

	//ランキング
	SPRITETEXTURE[]rankingBase = new SPRITETEXTURE[RankingPlateNum];					//RANKING
	Button rankingExitButton;
	/**
	 * ranking[plate][row][0] is the player name text and [1] the time text produced by setTime.
	 */
	SPRITETEXT[][][] ranking = new SPRITETEXT[RankingPlateNum][RankingNum][2];
	/**
	 * rankingStar[plate][row][slot], with three star slots per row.
	 */
	SPRITETEXTURE[][][] rankingStar = new SPRITETEXTURE[RankingPlateNum][RankingNum][3];
	SPRITETEXTURE[] rankingStageName = new SPRITETEXTURE[RankingPlateNum];
	SPRITETEXTURE rankingFont;
	Button[] rankingArrow = new Button[RankingArrowNum];

	//シーン移動
	boolean isChange;//シーン移動フラッグ
	/**
	 * Only read in Update, once a fade started together with isChange has finished.
	 */
	SCREEN nextState;//次のシーン状態

	/**
	 * Saved clear count minus one. It sizes the star and veil arrays and is the highest icon index
	 * Init leaves open.
	 */
	int releaseStage;

	SPRITE[][] eachStars; 	//各ステージの(スコアに応じた)星の数
	SPRITE[][] eachEmptyStars; //各ステージの星の枠
	SPRITETEXTURE[] eachVeils;  //ForPadlock!!!
	SPRITETEXTURE black;
	float waveMove;

	//ランキングのデータ
	int rankingNum;
	/**
	 * rankingData[stage][row] holds one server line split at commas. The touch handler reads field
	 * 0 as the name, 1 as milliseconds and 2 as the star count, and treats a null name as an empty
	 * row.
	 */
	String[][][] rankingData = new String[STAGE_NUM][RankingNum][3];
	boolean rankingFlag, rankingMoveFlag;
	/**
	 * nowDrawBoard is the plate on screen and nowEmptyBoard the spare plate that the next arrow
	 * press fills; RankingMove swaps them, so they are always 0 and 1 in some order.
	 */
	int nowDrawBoard, nowEmptyBoard;
	/**
	 * Set before each request and cleared by onComplete; RankingRead waits on it before asking for
	 * the next stage.
	 */
	boolean networkFlag;
	boolean failedFlag;
	NetworkFailedWindow errorWindow;

	/**
	 * Builds every sprite object. Only the star and veil arrays depend on saved data, through
	 * releaseStage.
	 */
	public SelectScreen()
	{
		m_state = SCREEN.SELECT_SCREEN;

		back = new SPRITETEXTURE();

		backWave = new SPRITETEXTURE();

		backIsland = new SPRITETEXTURE();

		popImage = new SPRITETEXTURE();

		namePosition = new SPRITETEXTURE();
		for(int i = 0; i < Select_icons.length; ++i)
			Select_icons[i] = new  Button();

		rankingFont = new SPRITETEXTURE();

		for(int i = 0; i < RankingArrowNum;++i)
			rankingArrow[i] = new Button();

		for(int i = 0; i < RankingPlateNum; ++i)
		{
			rankingBase[i] = new SPRITETEXTURE();
			rankingStageName[i] = new SPRITETEXTURE();

			for(int j = 0; j < RankingNum; ++j)
			{
				ranking[i][j][0] = new SPRITETEXT();
				ranking[i][j][1] = new SPRITETEXT();

				// Row j sits at y FontPosY + FontBtwY * j; for example, row 2 is at 705 + 284 =
				// 989.
				ranking[i][j][0].Initialize(FontPosX, FontPosY + FontBtwY * j, 273, 97, fontsize, Color.BLACK, true);
				ranking[i][j][1].Initialize(FontPosX + FontBtwX, FontPosY + FontBtwY * j, 273, 97, fontsize, Color.BLACK, false);
				ranking[i][j][0].textTexture.create();
				ranking[i][j][1].textTexture.create();

				for(int k = 0; k < rankingStar[i][j].length; k++)
				{
					rankingStar[i][j][k] = new SPRITETEXTURE();
					rankingStar[i][j][k].sprite.scale = 0.15f;
					// Same layout as the StarPos fields: row j, slot k.
					rankingStar[i][j][k].sprite.pos.x = StarPosX + StarBtwX * k; 
					rankingStar[i][j][k].sprite.pos.y = StarPosY + StarBtwY * j; 
				}
			}
		}

		rankingExitButton = new Button();
		

		return_Button = new  Button();
		stageIn_Button = new Button();
		leave_Button = new Button();
		rankingButton = new  Button();
		optionButton = new Button();

		optionWindow = new OptionWindow();		

		errorWindow = new NetworkFailedWindow();

		// A save with no clear count gives 1 - 1 = 0, so the star and veil arrays are empty and
		// only icon 0 is open.
		releaseStage = Global.data.getInt(Global.StageClearNum, 1) - 1;

		eachStars = new SPRITE[releaseStage][3];
		for(int i = 0; i < eachStars.length; ++i)
		{
			for(int j = 0; j < eachStars[0].length; j++)
			{
				eachStars[i][j] = new SPRITE();
			}
		}

		eachEmptyStars = new SPRITE[releaseStage][3];
		for(int i = 0; i < eachEmptyStars.length; ++i)
		{
			for(int j = 0; j < eachEmptyStars[0].length; j++)
			{
				eachEmptyStars[i][j] = new SPRITE();
			}
		}

		eachVeils = new SPRITETEXTURE[releaseStage];
		for(int i = 0; i < eachVeils.length; ++i)
			eachVeils[i] = new SPRITETEXTURE();

		black = new SPRITETEXTURE();

		waveMove = 0.0f;

		// rankingNum is the 1-based stage being fetched inside RankingRead, and otherwise the
		// 0-based stage shown on the ranking overlay.
		rankingNum = 0;

		rankingFlag = false;
		rankingMoveFlag = false;
		nowDrawBoard = 0;
		// Plate 0 is shown first and plate 1 is the spare.
		nowEmptyBoard = 1;
	}

	/**
	 * Assigns textures, lays out every sprite from texture sizes and fixed design coordinates,
	 * wires the network and error-window callbacks, then fetches rankings. Many positions depend
	 * on sizes from TextureManager.GetTexture, so those textures must already be registered.
	 */
	@Override
	public void Init()
	{
		ScreenManager.SCREENDATA data = ScreenManager.getInstance().GetScreenData();

		back.texName = TextureManager.TexName.SelectBack;

		backWave.texName = TextureManager.TexName.SelectWave;

		backIsland.texName = TextureManager.TexName.SelectIsland;

		popImage.texName = TextureManager.TexName.SelectPop;

		rankingExitButton.texName = TextureManager.TexName.Exit;

		return_Button.texName = TextureManager.TexName.SelectReturnButton;
		stageIn_Button.texName = TextureManager.TexName.SelectStageInButton;
		leave_Button.texName   = TextureManager.TexName.SelectLeaveButton;

		rankingButton.texName = TextureManager.TexName.RankingButton;
		optionButton.texName = TextureManager.TexName.UIOptionButton;

		for(int i = 0; i < rankingBase.length; i++)
			rankingBase[i].texName = TextureManager.TexName.RankingBase;

		rankingFont.texName = TextureManager.TexName.TimeRankingFont;

		for(int i = 0; i < RankingArrowNum; ++i)
			rankingArrow[i].texName = TextureManager.TexName.RankingArrow;

		errorWindow.Init();
		
		starImage = TextureManager.TexName.Star;
		emptyStarImage = TextureManager.TexName.EmptyStar;
		black.texName = TextureManager.TexName.Black;
		
		for( int i = 1;i < STAGE_NUM + 1; ++i )
		{
			// Enum names are built from strings: i = 1 gives SelectStage1. Enum valueOf throws
			// IllegalArgumentException for a name the enum lacks.
			Select_icons[i - 1].texName = TextureManager.TexName.valueOf("SelectStage" + String.valueOf(i));
			Select_icons[i - 1].setPiece(2, 1);
		}
		for( int i = 0;i < STAGE_NUM; ++i )
		{
			stageName[i] = TextureManager.TexName.valueOf("StageName" + String.valueOf(i + 1));
		}

		// Icon 0 is always open and shows the left half of its sheet.
		Select_icons[0].sprite.clip.right = 0.5f;
		Select_icons[0].sprite.scale = 0.8f;
		Select_icons[0].Initilize();
		for(int i = 1; i < Select_icons.length; i++)
		{
			Select_icons[i].sprite.scale = 0.8f;
			Select_icons[i].Initilize();
			// With releaseStage 2, icons 1 and 2 show their left half, while icons 3 to 5 show the
			// right half and ChangeCanPush(false) makes them ignore touches.
			if(i <= releaseStage)
				Select_icons[i].sprite.clip.right = 0.5f;
			else 
			{
				Select_icons[i].sprite.clip.left = 0.5f;
				Select_icons[i].sprite.clip.right = 1.0f;
				Select_icons[i].ChangeCanPush(false);
			}
		}

		optionWindow.Initialize();		

		back.sprite.pos.x = 540;
		back.sprite.pos.y = 960;

		backWave.sprite.pos.x = 540;
		// The wave's centre sits half its texture height in from screenHeight, shifted by 140.
		backWave.sprite.pos.y = data.screenHeight - TextureManager.GetTexture(backWave.texName).getHeight() / 2 + 140.0f;

		backIsland.sprite.pos.x = 540;
		backIsland.sprite.pos.y = 960;

		popImage.sprite.pos.x = 540;
		popImage.sprite.pos.y = 960;

		namePosition.sprite.pos.x = 540;
		namePosition.sprite.pos.y = 915;


		//ステージアイコンの場所調整
		Select_icons[0].sprite.pos.x  = 690;
		// Each icon's y is derived from the previous icon's y, so moving one icon shifts every
		// icon after it.
		Select_icons[0].sprite.pos.y  = data.designHeight - Select_icons[0].getPieceHeight() / 2 - 80;
		Select_icons[1].sprite.pos.x  = 540 - Select_icons[2].getPieceWidth() / 2 + 50;
		Select_icons[1].sprite.pos.y  = Select_icons[0].sprite.pos.y - Select_icons[1].getPieceHeight() + 30;
		Select_icons[2].sprite.pos.x  = 540 + Select_icons[2].getPieceWidth() / 2;
		Select_icons[2].sprite.pos.y  = Select_icons[1].sprite.pos.y - Select_icons[2].getPieceHeight() / 2 - Select_icons[2].getPieceHeight() / 5 + 30;
		Select_icons[3].sprite.pos.x  = 540 - Select_icons[3].getPieceWidth() / 2 + 50;
		Select_icons[3].sprite.pos.y  = Select_icons[2].sprite.pos.y - Select_icons[3].getPieceHeight() / 2 - Select_icons[3].getPieceHeight() / 5 + 40;
		Select_icons[4].sprite.pos.x  = 540 + Select_icons[4].getPieceWidth() / 2;
		Select_icons[4].sprite.pos.y  = Select_icons[3].sprite.pos.y - Select_icons[4].getPieceHeight() / 2 - Select_icons[4].getPieceHeight() / 10;
		Select_icons[5].sprite.pos.x  = 540 - Select_icons[5].getPieceWidth() / 2 + 100;
		Select_icons[5].sprite.pos.y  = Select_icons[4].sprite.pos.y - Select_icons[5].getPieceHeight() / 2 + 10;


		rankingExitButton.sprite.pos.x = 540;
		// Offsets the exit button from the plate's centre row by half of each texture's height, so
		// the two edges meet.
		rankingExitButton.sprite.pos.y = TextureManager.GetTexture(TextureManager.TexName.RankingBase).getHeight() / 2 + 960 + 
			                  TextureManager.GetTexture(rankingExitButton.texName).getHeight() / 2;

		//ボタンの場所
		return_Button.sprite.pos.x = TextureManager.GetTexture(return_Button.texName).getWidth() / 2;
		return_Button.sprite.pos.y = TextureManager.GetTexture(return_Button.texName).getHeight() / 2 + 10;
		stageIn_Button.sprite.pos.x = 540 - TextureManager.GetTexture(stageIn_Button.texName).getWidth() / 2;
		stageIn_Button.sprite.pos.y = TextureManager.GetTexture(stageIn_Button.texName).getHeight() + 960;
		leave_Button.sprite.pos.x = TextureManager.GetTexture(leave_Button.texName).getWidth() / 2 + 540;
		leave_Button.sprite.pos.y = TextureManager.GetTexture(leave_Button.texName).getHeight() + 960;

		// At scale 0.5, a quarter of the texture width is half the drawn width, so the ranking
		// button's edge lands on designWidth and the option button sits next to it, with both
		// drawn half-widths between their centres.
		rankingButton.sprite.pos.x = data.designWidth - (TextureManager.GetTexture(rankingButton.texName).getWidth() / 4);
		rankingButton.sprite.pos.y = TextureManager.GetTexture(rankingButton.texName).getHeight() / 4 + 10.0f;
		rankingButton.sprite.scale = 0.5f;
		rankingButton.Initilize();

		optionButton.sprite.pos.x = rankingButton.sprite.pos.x - (TextureManager.GetTexture(rankingButton.texName).getWidth() / 4) - (TextureManager.GetTexture(optionButton.texName).getWidth() / 4);
		optionButton.sprite.pos.y = TextureManager.GetTexture(optionButton.texName).getHeight() / 4 + 10.0f;
		optionButton.sprite.scale = 0.5f;
		optionButton.Initilize();

		
		//ランキングの場所
		rankingBase[0].sprite.pos.x = 540;
		rankingBase[0].sprite.pos.y = 960;
		// Plate 1 waits off screen until an arrow press places it.
		rankingBase[1].sprite.pos.x = 1620;
		rankingBase[1].sprite.pos.y = 2880;
		rankingFont.sprite.pos.x = 540;
		rankingFont.sprite.pos.y = 960 - TextureManager.GetTexture(rankingBase[0].texName).getHeight() / 2 - TextureManager.GetTexture(TextureManager.TexName.TimeRankingFont).getHeight();

		rankingArrow[0].sprite.pos.x = TextureManager.GetTexture(TextureManager.TexName.RankingArrow).getWidth() / 2; 
		rankingArrow[0].sprite.pos.y = 960;
		rankingArrow[1].sprite.pos.x = data.designWidth - TextureManager.GetTexture(TextureManager.TexName.RankingArrow).getWidth() / 2;
		rankingArrow[1].sprite.pos.y = 960;
		// The right arrow reuses the left arrow's texture, turned 180 degrees.
		rankingArrow[1].sprite.angle = (float) Math.toRadians(180);

		for (int i = 0; i < RankingPlateNum; i++)
		{
			rankingStageName[i].sprite.scale = 0.8f;
			rankingStageName[i].sprite.pos = new VECTOR3
				(
					540,
					(960 - TextureManager.GetTexture(TextureManager.TexName.RankingBase).getHeight() / 2) + TextureManager.GetTexture(TextureManager.TexName.StageName1).getHeight() * 0.8f / 2 - 40,
					0
				);
			rankingStageName[i].texName = TextureManager.TexName.StageName1;
		}

		//星の場所
		for(int i = 0; i < rankingStar[0].length; i++)
		{
			for(int j = 0; j < ranking[0][i].length; j++)
			{
				rankingStar[0][i][j].sprite.pos.x = StarPosX + StarBtwX * j;
				rankingStar[0][i][j].sprite.pos.y = StarPosY + StarBtwY * i;  
			}
		}

		// Empty star slots for each open icon: slot 0 is 80 left of centre, slot 1 is 80 right,
		// and slot 2 is centred and offset 10 more. All offsets use the full texture height, not
		// the piece height.
		for(int i = 0; i < eachEmptyStars.length; i++)
		{
			eachEmptyStars[i][0].pos.x = Select_icons[i].sprite.pos.x - 80;
			eachEmptyStars[i][0].pos.y = Select_icons[i].sprite.pos.y - (TextureManager.GetTexture(Select_icons[i].texName).getHeight() / 2 + 30);

			eachEmptyStars[i][1].pos.x = Select_icons[i].sprite.pos.x + 80;
			eachEmptyStars[i][1].pos.y = Select_icons[i].sprite.pos.y - (TextureManager.GetTexture(Select_icons[i].texName).getHeight() / 2 + 30);

			eachEmptyStars[i][2].pos.x = Select_icons[i].sprite.pos.x;
			eachEmptyStars[i][2].pos.y = Select_icons[i].sprite.pos.y - (TextureManager.GetTexture(Select_icons[i].texName).getHeight() / 2 + 40);
		}

		for(int i = 0; i < eachStars.length; ++i)
		{
			// Saved star count for stage i + 1, defaulting to 0. Stars whose index is below it sit
			// on the matching empty slot and the rest get alpha 0; for example, num 2 shows slots
			// 0 and 1.
			int num = Global.data.getInt(Global.gotStarNum + String.valueOf(i + 1), 0);
			for(int j = 0; j < 3; ++j)
			{
				if(j < num)
				{
					if(j == 0)
					{
						eachStars[i][j].pos.x = eachEmptyStars[i][j].pos.x;
						eachStars[i][j].pos.y = eachEmptyStars[i][j].pos.y;
					}
					else if(j == 1)
					{
						eachStars[i][j].pos.x = eachEmptyStars[i][j].pos.x;
						eachStars[i][j].pos.y = eachEmptyStars[i][j].pos.y;
					}
					else
					{
						eachStars[i][j].pos.x = eachEmptyStars[i][j].pos.x;
						eachStars[i][j].pos.y = eachEmptyStars[i][j].pos.y;
					}
				}
				else
				{
					eachStars[i][j].color.alpha = 0;
				}
			}
		}

		for(int i = 0; i < eachVeils.length; ++i)
		{
			eachVeils[i].sprite.pos.x = eachEmptyStars[i][2].pos.x;
			// The veil sits 33 off the centre star slot, at 0.4 scale.
			eachVeils[i].sprite.pos.y = eachEmptyStars[i][2].pos.y + 33;//決め打ちの位置
			eachVeils[i].texName = TextureManager.TexName.Veil;
			eachVeils[i].sprite.scale = 0.4f;
		}
		// While this fade runs, Update skips TouchAction, so input is ignored until the screen has
		// faded in.
		FadeRender.GetInstance().SetFade(-1, 0.5f);

		black.sprite.pos = new VECTOR3(540, 960, 0);
		black.sprite.color.alpha = 0.7f;
		isChange = false;
		condition_flag = false;

		//HTTPの応答を受け取った時に実行
		HttpRequest.responsive = new Responsive()
		{
			// Stores a reply in slot rankingNum - 1, so RankingRead must keep rankingNum on the
			// requested stage until networkFlag clears. Line i of the body becomes row i; skipped
			// empty lines keep their index, so the following rows are not shifted up.
			@Override
					public void onComplete(String data)
					{
						// 受信したデータを行ごと、","ごとに格納する。
						String[]array = data.split("\n");
						for(int i = 0 ; i < array.length ; i++)
						{
							// A stage with no players answers an empty body.
							if(array[i].isEmpty()) continue;
							String []stage = array[i].split(",");

							// The row index comes straight from the line number, and rankingData
							// has RankingNum rows per stage.
							rankingData[rankingNum - 1][i] = stage;
						}
						// Clearing networkFlag lets RankingRead's wait end and move on to the next
						// stage.
						networkFlag = false;
						errorWindow.SetActive(false);
					}

					@Override
					public void onFailed()
					{
						// failedFlag makes RankingRead stop requesting further stages; the shown
						// window offers retry or give up.
						failedFlag = true;
						errorWindow.SetActive(true);
					}
				};

		errorWindow.reaction = new NetworkFailedButtonReaction()
		{
			@Override
					public void onRetry()
					{
						// Retry starts over from stage 1 and refetches every stage.
						RankingRead();
					}

					@Override
					public void onThrew()
					{
						errorWindow.SetActive(false);
						// Giving up disables the ranking button, so the overlay cannot be opened.
						rankingButton.ChangeCanPush(false);
					}
				};

		// RankingRead runs inside Init itself, one stage after another.
		RankingRead();
	}

	/**
	 * Registers every texture file and the select music, then rebuilds the ranking text textures
	 * for both plates.
	 */
	@Override
	public void Load()
	{
		TextureManager.AddTexture(TextureManager.TexName.SelectBack, "Texture/Select/Select_back_image.png");

		TextureManager.AddTexture(TextureManager.TexName.SelectWave, "Texture/Select/SelectWave.png");

		TextureManager.AddTexture(TextureManager.TexName.SelectIsland, "Texture/Select/SelectIsland.png");
		
		TextureManager.AddTexture(TextureManager.TexName.SelectPop, "Texture/Pop_back_image2.png");

		TextureManager.AddTexture(TextureManager.TexName.SelectReturnButton, "Texture/Select_reback_button.png");
		TextureManager.AddTexture(TextureManager.TexName.SelectStageInButton, "Texture/StageIn.png");
		TextureManager.AddTexture(TextureManager.TexName.SelectLeaveButton, "Texture/StageLeave.png");

		TextureManager.AddTexture(TextureManager.TexName.SelectStar, "Texture/SelectStar.png");
		TextureManager.AddTexture(TextureManager.TexName.SelectEmptyStar, "Texture/SelectEmptyStar.png");			

		TextureManager.AddTexture(TextureManager.TexName.Veil,"Texture/Veil.png");

		TextureManager.AddTexture(TextureManager.TexName.RankingButton, "Texture/Button/Game_UI_playbutton.png");
		TextureManager.AddTexture(TextureManager.TexName.UIOptionButton, "Texture/Game_UI_option.png");

		TextureManager.AddTexture(TextureManager.TexName.RankingArrow, "Texture/Select/rankingArrow.png");
		TextureManager.AddTexture(TextureManager.TexName.TimeRankingFont, "Texture/Select/timeranking.png");
		TextureManager.AddTexture(TextureManager.TexName.RankingBase, "Texture/Select/rankingbase.png");

		TextureManager.AddTexture(TextureManager.TexName.Exit,"Texture/Exit.png");

		TextureManager.AddTexture(TextureManager.TexName.Star, "Texture/Star.png");
		TextureManager.AddTexture(TextureManager.TexName.EmptyStar, "Texture/Empty_star.png");

		TextureManager.AddTexture(TextureManager.TexName.White, "Texture/white.png");
		TextureManager.AddTexture(TextureManager.TexName.Black, "Texture/black.jpg");

		for(int i = 1;i < STAGE_NUM + 1; ++i)
			TextureManager.AddTexture(TextureManager.TexName.valueOf("SelectStage" + String.valueOf(i)), "Texture/Select_icon"+ String.valueOf(i) + ".png");

		// The enum name is one ahead of the file index: StageName1 loads stageName0.png.
		for(int i = 0;i < STAGE_NUM; ++i)
			TextureManager.AddTexture(TextureManager.TexName.valueOf("StageName" + String.valueOf(i + 1)), "Texture/stageName"+ String.valueOf(i) + ".png");

		optionWindow.Load();
		errorWindow.Load();

		for(int i = 0; i < RankingPlateNum; i++)
		{
			for(int j = 0; j < RankingNum; j++)
			{
				ranking[i][j][0].Initialize(FontPosX, FontPosY + FontBtwY * j, 273, 97, fontsize, Color.BLACK, true);
				ranking[i][j][1].Initialize(FontPosX + FontBtwX, FontPosY + FontBtwY * j, 273, 97, fontsize, Color.BLACK, false);
				ranking[i][j][0].textTexture.create();
				ranking[i][j][1].textTexture.create();

				// Spare plate rows are parked at (-1000, -1000), out of view.
				ranking[nowEmptyBoard][j][0].sprite.pos = new VECTOR3(-1000.0f, -1000.0f, 0.0f);
				ranking[nowEmptyBoard][j][1].sprite.pos = new VECTOR3(-1000.0f, -1000.0f, 0.0f);
				// Fills each row of the shown plate only when its data has arrived.
				if(rankingData[rankingNum][j][0] != null)
				{
					ranking[nowDrawBoard][j][0].textTexture.reset(rankingData[rankingNum][j][0]);
					ranking[nowDrawBoard][j][1].textTexture.reset(rankingData[rankingNum][j][1]);
				}
			}
		}
		SoundManager.getInstance().LoadSound("BGM/Stageselect.mp3", SoundManager.SoundName.Select_BGM);
		// The second argument true makes the select music loop.
		SoundManager.getInstance().StartSound(SoundManager.SoundName.Select_BGM, true);
	}

	/**
	 * Fading and input are exclusive: touches and the ranking slide advance only when no fade
	 * runs. The wave moves on every frame either way.
	 */
	@Override
	public void Update()
	{
		if( FadeRender.GetInstance().nowFade() )
		{
			if( FadeRender.GetInstance().Update() )
			{
				if( isChange )
				{
					// The opening fade leaves isChange false, so only fades started by the return
					// or enter buttons change the screen.
					m_state = nextState;
				}
			}
		}
		else
		{
			TouchAction();

			RankingMove();
		}

		// At 0.02 radians per frame, one full sway takes about 314 frames, and x ranges from 440
		// to 640.
		waveMove += 0.02f;
		backWave.sprite.pos.x = (float) (Math.sin(waveMove) * WaveSideMoveAmount) + 540;
	}

	/**
	 * Draws back to front, so each later call covers the earlier ones.
	 */
	@Override
	public void Draw()
	{
		back.Draw();
		backWave.Draw();
		backIsland.Draw();

		for(int i = 0; i < Select_icons.length; i++)
		{
			Select_icons[i].Draw();
		}

		// Veils and stars exist only for the first releaseStage icons, matching the array sizes
		// from the constructor.
		for(int i = 0; i < releaseStage; ++i)
		{
			eachVeils[i].Draw();

			for(int j = 0; j < 3; ++j)
			{
				// Each slot draws the empty frame and then the filled star; unearned stars have
				// alpha 0, so only their frame shows.
				SpriteRenderer.draw(eachEmptyStars[i][j], TextureManager.GetTexture(TextureManager.TexName.SelectEmptyStar), Global.shader);
				SpriteRenderer.draw(eachStars[i][j], TextureManager.GetTexture(TextureManager.TexName.SelectStar), Global.shader);
			}
		}

		rankingButton.Draw();
		optionButton.Draw();

		return_Button.Draw();

		//ステージ選択時のポップアップ
		if( condition_flag )
		{
			popImage.Draw();
			namePosition.Draw();
			//ボタンたち
			stageIn_Button.Draw();
			leave_Button.Draw();
		}
		// The ranking overlay dims the whole screen with the black sprite at alpha 0.7.
		if(rankingFlag)
		{
			black.Draw();
			rankingFont.Draw();
			rankingBase[nowDrawBoard].Draw();
			rankingStageName[nowDrawBoard].Draw();
			rankingExitButton.Draw();
			for(int i = 0; i < RankingNum; i++)
			{
				for(int j = 0; j < ranking[nowDrawBoard][i].length; j++)
				{
					SpriteRenderer.draw(ranking[nowDrawBoard][i][j].sprite, ranking[nowDrawBoard][i][j].textTexture, Global.shader);
				}
				for(int j = 0; j < rankingStar[nowDrawBoard][i].length; j++)
				{
					rankingStar[nowDrawBoard][i][j].Draw();
				}
			}

			// Arrows are hidden while plates slide, and the spare plate is drawn only then,
			// because it sits off screen the rest of the time.
			if(!rankingMoveFlag)
			{
				for(int i = 0; i < RankingArrowNum; i++)
				{
					rankingArrow[i].Draw();
				}
			}
			else
			{
					rankingBase[nowEmptyBoard].Draw();
					rankingStageName[nowEmptyBoard].Draw();
				for(int i = 0; i < RankingNum; i++)
				{
					for(int j = 0; j < ranking[nowEmptyBoard][i].length; j++)
					{
						SpriteRenderer.draw(ranking[nowEmptyBoard][i][j].sprite, ranking[nowEmptyBoard][i][j].textTexture, Global.shader);
					}
					for(int j = 0; j < rankingStar[nowEmptyBoard][i].length; j++)
					{
						rankingStar[nowEmptyBoard][i][j].Draw();
					}
				}
			}
		}

		// Drawn last so these windows cover the icons and the ranking overlay.
		optionWindow.Draw();
		errorWindow.Draw();
	}

	/**
	 * Releases every sprite, button and window, drops the references, stops and releases the
	 * music, and clears the texture registry with TextureManager.DeleteAll.
	 */
	@Override
	public void Dest()
	{
		back.Dest();
		backWave.Dest();
		backIsland.Dest();
		popImage.Dest();
		namePosition.Dest();
		for(int i = 0; i < STAGE_NUM; ++i)
		{
			Select_icons[i].Dest();
		}
		for(int i = 0; i < releaseStage; ++i)
		{
			for(int j = 0; j < 3; ++j)
			{
				eachStars[i][j].Dest();
				eachEmptyStars[i][j].Dest();
			}
			eachVeils[i].Dest();
		}

		for(int i = 0; i < rankingBase.length; i++)
		{
			rankingBase[i].Dest();
			rankingStageName[i].Dest();
			for(int j = 0; j < RankingNum; j++)
			{
				ranking[i][j][0].Dest();
				ranking[i][j][1].Dest();
				rankingStar[i][j][0].Dest();
				rankingStar[i][j][1].Dest();
				rankingStar[i][j][2].Dest();
			}
		}

		for(int i = 0; i < RankingArrowNum; ++i)
			rankingArrow[i].Dest();
		rankingFont.Dest();
		rankingExitButton.Dest();
		return_Button.Dest();
		stageIn_Button.Dest();
		leave_Button.Dest();
		rankingButton.Dest();
		optionButton.Dest();

		black.Dest();
		optionWindow.Dest();
		errorWindow.Dest();

		back = null;
		backWave = null;
		backIsland = null;
		popImage = null;
		namePosition = null;
		Select_icons = null;
		eachStars = null;
		eachEmptyStars = null;
		eachVeils = null;
		rankingBase = null;
		rankingStageName = null;
		ranking = null;
		rankingStar = null;
		rankingArrow = null;
		rankingFont = null;
		rankingExitButton = null;
		return_Button = null;
		stageIn_Button = null;
		leave_Button = null;
		rankingButton = null;
		optionButton = null;
		black = null;
		optionWindow = null;
		errorWindow = null;
		SoundManager.getInstance().StopSoundAll();
		SoundManager.getInstance().Release(SoundManager.SoundName.Select_BGM);
		TextureManager.DeleteAll();
	}

	/**
	 * Three modes decide which buttons react: the stage popup (condition_flag), an open ranking or
	 * option overlay, and the plain select view. The error window receives every event in every
	 * mode.
	 */
	@Override
	public void TouchAction()
	{
		TouchManager touch = TouchManager.getInstance();
		// Down marks a touched button as pressed, move clears it when the finger slides off, and
		// any other event acts on buttons still pressed. A button therefore fires only if the
		// finger is released on it.
		switch( touch.getEvent() )
		{
			// On a press, only the controls of the active mode are marked as pushed.
			case MotionEvent.ACTION_DOWN:	//タッチ開始
				//タッチした座標と一致すればtrueを返す
				errorWindow.TouchDown();
				// The popup takes priority over every other control.
				if( !condition_flag )
				{
					// While an overlay is open, the icons, return button and header buttons ignore
					// presses.
					if(!(rankingFlag || optionWindow.getActive()))
					{
						if(rankingButton.isTouchButton())
						{
							rankingButton.ChangePushCondition(true);
						}
						if(optionButton.isTouchButton())
						{
							optionButton.ChangePushCondition(true);
						}
						for( int i = 0;i < Select_icons.length; ++i )
						{
							if(Select_icons[i].isTouchButton())
							{
								Select_icons[i].ChangePushCondition(true);
							}
						}

						//TODO:ホーム画面のポップアップがでたらpush処理うけないようにする
						if(return_Button.isTouchButton())
						{
							return_Button.ChangePushCondition(true);
						}
					}
					else
					{
						// The option window gets the raw touch coordinates and tests them itself.
						optionWindow.TouchDown(touch.getPos()[0], touch.getPos()[1]);
						if(rankingFlag)
						{
							for(int i = 0; i < RankingArrowNum; i++)
							{
								if(rankingArrow[i].isTouchButton())
								{
									rankingArrow[i].ChangePushCondition(true);
								}
							}
							if(rankingExitButton.isTouchButton())
							{
								rankingExitButton.ChangePushCondition(true);
							}
						}
					}
				}
				else
				{
					//押した時の処理
					//↓以下はステージ選択後のポップアップ処理
					//ステージイン
					if( stageIn_Button.isTouchButton() )
					{
						stageIn_Button.ChangePushCondition(true);
					}
					//もどる
					if( leave_Button.isTouchButton() )
					{
						leave_Button.ChangePushCondition(true);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:	//タッチ移動
				errorWindow.TouchMove();
				//離れたらフラグoffにする処理
				if( !condition_flag )
				{
					if(!(rankingFlag || optionWindow.getActive()))
					{
						//ここの処理マウスが外れたら〜だから、大きいとこだけにするとおかしくなる
						if( !rankingButton.isTouchButton() )
						{
							rankingButton.ChangePushCondition(false);
						}
						if( !optionButton.isTouchButton() )
						{
							optionButton.ChangePushCondition(false);
						}
						for( int i = 0;i < Select_icons.length; ++i )
						{
							if( !Select_icons[i].isTouchButton() )
							{
								Select_icons[i].ChangePushCondition(false);
							}
						}
						if( !return_Button.isTouchButton() )
						{
							return_Button.ChangePushCondition(false);
						}
					}
					else
					{
						optionWindow.TouchMove(touch.getPos()[0], touch.getPos()[1]);
						if(rankingFlag)
						{
							for(int i = 0; i < RankingArrowNum; i++)
							{
								if( !rankingArrow[i].isTouchButton() )
								{
									rankingArrow[i].ChangePushCondition(false);
								}
							}
							if(!rankingExitButton.isTouchButton())
								rankingExitButton.ChangePushCondition(false);
						}
					}					
				}
				else//選択後の処理
				{
					if( !stageIn_Button.isTouchButton() )
					{
						stageIn_Button.ChangePushCondition(false);
					}
					if( !leave_Button.isTouchButton() )
					{
						leave_Button.ChangePushCondition(false);
					}
				}
				break;
			// ACTION_UP and every other action not handled above land here and fire the pushed
			// buttons.
			default:	//それ以外(タッチ終了など)
				if( !condition_flag )
				{
					for( int i = 0; i < Select_icons.length; ++i)
					{
						// Records the 1-based stage for the game screen and opens the popup; for
						// example, icon 2 sets stage_num 3 and shows StageName3.
						if( Select_icons[i].isPush )
						{
							//ステージ数わかるように
							Global.stage_num = i + 1;
							//だした後の画像指定
							namePosition.texName = TextureManager.TexName.valueOf("StageName" + String.valueOf(i + 1));
							condition_flag = true;
							Select_icons[i].ChangePushCondition(false);

							SoundManager.getInstance().StartSound(SoundManager.SEName.OpenWindow);
						}
					}
				}
				//TODO:ホーム画面のポップアップがでてたら下のもおきなくする
				if( return_Button.isPush )
				{
					// Starts a fade to the title; Update applies nextState when that fade ends.
					nextState = SCREEN.TITLE_SCREEN;
					isChange = true;
					FadeRender.GetInstance().SetFade(1, 0.5f);
					return_Button.isPush = false;
				}
				// Opening the ranking always starts at stage 1, whatever plate was shown last. It
				// reads rankingData[0], and rows that have no data are hidden.
				if( !(rankingFlag || optionWindow.getActive()))
				{
					if(rankingButton.isPush)
					{
						rankingFlag = true;
						rankingButton.ChangePushCondition(false);
						// Re-centres the shown plate, since a previous slide leaves whichever
						// plate was last shown at x 540.
						rankingBase[nowDrawBoard].sprite.pos.x = 540;
						rankingBase[nowDrawBoard].sprite.pos.y = 960;
						for(int i = 0; i < ranking[nowDrawBoard].length; i++)
						{
							ranking[nowDrawBoard][i][0].sprite.pos = new VECTOR3
								(
								 FontPosX,
								 FontPosY + FontBtwY * i,
								 0
								);
							ranking[nowDrawBoard][i][1].sprite.pos = new VECTOR3
								(
								 FontPosX + FontBtwX,
								 FontPosY + FontBtwY * i,
								 0
								);
							// ランキングが5件未満の場合は空の行を alpha 0 で隠す
							boolean hasRow = rankingData[0][i][0] != null;
							// Rows with no data get alpha 0 on both texts, so stages with fewer
							// than five players show blank rows.
							ranking[nowDrawBoard][i][0].sprite.color.alpha = ranking[nowDrawBoard][i][1].sprite.color.alpha = hasRow ? 1 : 0;
							if(hasRow)
							{
								ranking[nowDrawBoard][i][0].textTexture.reset(rankingData[0][i][0]);
								// Field 1 is parsed as whole milliseconds and shown through
								// setTime.
								ranking[nowDrawBoard][i][1].textTexture.reset(setTime(Integer.parseInt(rankingData[0][i][1])));
							}

							rankingStageName[nowDrawBoard].sprite.pos = new VECTOR3
								(
									540,
									(960 - TextureManager.GetTexture(TextureManager.TexName.RankingBase).getHeight() / 2) + TextureManager.GetTexture(TextureManager.TexName.StageName1).getHeight() * 0.8f / 2 - 40,
									0
								);
							rankingStageName[nowDrawBoard].texName = TextureManager.TexName.StageName1;
						}
						// Parks the spare plate's texts and stage name off screen.
						for(int i = 0; i < ranking[1].length; i++)
						{
							ranking[nowEmptyBoard][i][0].sprite.pos = new VECTOR3
								(
								 -1000,
								 -1000,
								 0
								);
							ranking[nowEmptyBoard][i][1].sprite.pos = new VECTOR3
								(
								 -1000,
								 -1000,
								 0
								);
							rankingStageName[nowEmptyBoard].sprite.pos = new VECTOR3
								(
								 -1000,
								 -1000,
								 0
								);
						}
						// Stars follow field 2: a starNum of 2 gives slots 0 and 1 the Star
						// texture and slot 2 EmptyStar. Rows with no data hide all three.
						for(int j = 0; j < RankingNum; j++)
						{
							boolean hasRow = rankingData[0][j][0] != null;
							int starNum = hasRow ? Integer.parseInt(rankingData[0][j][2]) : 0;
							for(int i = 0; i < rankingStar[0][j].length; i++)
							{
								rankingStar[nowDrawBoard][j][i].sprite.color.alpha = hasRow ? 1 : 0;
								if(i + 1 <= starNum)
								{
									rankingStar[nowDrawBoard][j][i].texName = TextureManager.TexName.Star;
								}
								else
								{
									rankingStar[nowDrawBoard][j][i].texName = TextureManager.TexName.EmptyStar;
								}
								rankingStar[nowDrawBoard][j][i].sprite.pos.x = StarPosX + StarBtwX * i;
								rankingStar[nowDrawBoard][j][i].sprite.pos.y = StarPosY + StarBtwY * j;  
							}
						}
						for(int j = 0; j < RankingNum; j++)
						{
							for(int i = 0; i < rankingStar[0][j].length; i++)
							{
								rankingStar[nowEmptyBoard][j][i].sprite.pos.x = -1000;
								rankingStar[nowEmptyBoard][j][i].sprite.pos.y = -1000;  
							}
						}
						// Matches the plate just filled from rankingData[0], so the arrows step
						// from stage 1.
						rankingNum = 0;
					}
					if(optionButton.isPush)
					{
						optionWindow.Active(true);
						optionButton.ChangePushCondition(false);
					}
				}
				// The option and error windows get the release in every mode.
				optionWindow.TouchDefault();
				errorWindow.TouchDefault();
				if(rankingFlag)
				{
					for(int i = 0; i < RankingArrowNum; i++)
					{
						if(rankingArrow[i].isPush)
						{
							// Arrow 0 maps to -1 and arrow 1 to +1. j is both the stage step and
							// the side from which the spare plate enters.
							int j = i;
							if(i == 0)
							{
								j = -1;
							}
							rankingNum += j;
							// Wraps both ways: 0 - 1 = -1 becomes 5 (stage 6), and 5 + 1 = 6
							// becomes 0 through % STAGE_NUM.
							if(rankingNum < 0)
							{
								rankingNum = 5;
							}
							rankingNum %= STAGE_NUM;
							// Places the spare plate one screen width (RESOLUTION_X) to side j;
							// for the left arrow its x is 540 - RESOLUTION_X. RankingMove then
							// slides everything until it reaches x 540.
							rankingBase[nowEmptyBoard].sprite.pos = new VECTOR3
								(
									j * GLView.RESOLUTION_X + 540,
									960,
									0
								);
							rankingStageName[nowEmptyBoard].sprite.pos = new VECTOR3
								(
									j * GLView.RESOLUTION_X + 540,
									(960 - TextureManager.GetTexture(TextureManager.TexName.RankingBase).getHeight() / 2) + TextureManager.GetTexture(TextureManager.TexName.StageName1).getHeight() * 0.8f / 2 - 40,
									0
								);
							rankingStageName[nowEmptyBoard].texName = TextureManager.TexName.valueOf("StageName" + (rankingNum + 1));

							for(int k = 0; k < RankingNum; k++)
							{
								ranking[nowEmptyBoard][k][0].sprite.pos = new VECTOR3
									(
									 j * GLView.RESOLUTION_X + FontPosX,
									 FontPosY + FontBtwY * k,
									 0
									);
								ranking[nowEmptyBoard][k][1].sprite.pos = new VECTOR3
									(
									 j * GLView.RESOLUTION_X + FontPosX + FontBtwX,
									 FontPosY + FontBtwY * k,
									 0
									);
								// Fills the spare plate's rows, times and stars the same way as
								// opening the overlay, but from the newly selected stage.
								boolean hasRow = rankingData[rankingNum][k][0] != null;
								ranking[nowEmptyBoard][k][0].sprite.color.alpha = ranking[nowEmptyBoard][k][1].sprite.color.alpha = hasRow ? 1 : 0;
								if(hasRow)
								{
									ranking[nowEmptyBoard][k][0].textTexture.reset(rankingData[rankingNum][k][0]);
									ranking[nowEmptyBoard][k][1].textTexture.reset(setTime(Integer.parseInt(rankingData[rankingNum][k][1])));
								}

								int starNum = hasRow ? Integer.parseInt(rankingData[rankingNum][k][2]) : 0;
								for(int l = 0; l < rankingStar[0][k].length; l++)
								{
									rankingStar[nowEmptyBoard][k][l].sprite.color.alpha = hasRow ? 1 : 0;
									if(l + 1 <= starNum)
									{
										rankingStar[nowEmptyBoard][k][l].texName = TextureManager.TexName.Star;
									}
									else
									{
										rankingStar[nowEmptyBoard][k][l].texName = TextureManager.TexName.EmptyStar;
									}
									rankingStar[nowEmptyBoard][k][l].sprite.pos.x = (j * GLView.RESOLUTION_X) + StarPosX + StarBtwX * l;
									rankingStar[nowEmptyBoard][k][l].sprite.pos.y = StarPosY + StarBtwY * k;
								}
							}
							// Starts RankingMove and hides the arrows until the slide ends.
							rankingMoveFlag = true;
							rankingArrow[i].ChangePushCondition(false);
						}
					}
					if(rankingExitButton.isPush)
					{
						rankingExitButton.ChangePushCondition(false);
						// Closing keeps both plates as they are; reopening resets the view to
						// stage 1.
						rankingFlag = false;
					}
				}
				//ステージイン
				if( stageIn_Button.isPush )
				{
					// Starts a fade to the game screen; Global.stage_num, set when the icon was
					// released, tells it which stage to load.
					nextState = SCREEN.GAME_SCREEN;
					isChange = true;
					FadeRender.GetInstance().SetFade(1, 0.5f);
					stageIn_Button.isPush = false;
				}
				//もどる
				if( leave_Button.isPush )
				{
					// Closes the popup and returns to the icon view.
					condition_flag = false;
					leave_Button.ChangePushCondition(false);
				}
				break;
		}
	}

	/**
	 * Turns milliseconds into minutes and seconds with three decimals. For example, 83456 gives
	 * 1:23.456 and 5200 gives 0:05.200. Seconds below 10 get a leading zero; minutes are not
	 * padded.
	 */
	public String setTime(double time)
	{
		String string = "";

		double sec = time / 1000;
		int min = (int)(sec / 60);
		sec = sec % 60;
		if(sec < 10)
		{
			string += "0";
		}
		// The seconds value has already had whole minutes removed by % 60.
		string += String.format("%1$.3f", sec);
		return min + ":" + string;
	}

	/**
	 * Slides both plates, their stage names, every text and every star by the same amount, so they
	 * stay lined up. The step comes from the incoming plate's distance to x 540, and the loop
	 * takes up to five steps per frame, stopping once the incoming plate is snapped to the centre.
	 */
	private void RankingMove()
	{
		if(rankingMoveFlag)
		{
			for(int j = 0; j < 5 && rankingMoveFlag; j++)
			{
				// The step is computed from the incoming plate alone and added to every item, so
				// both plates keep their spacing.
				float move = Util.getConstantValue(540 - rankingBase[nowEmptyBoard].sprite.pos.x, 20);
				rankingBase[nowDrawBoard].sprite.pos.x += move;
				rankingBase[nowEmptyBoard].sprite.pos.x += move;
				rankingStageName[nowDrawBoard].sprite.pos.x += move;
				rankingStageName[nowEmptyBoard].sprite.pos.x += move;

				for(int i = 0; i < RankingPlateNum; i++)
				{
					for(int k = 0; k < RankingNum; k++)
					{
						ranking[i][k][0].sprite.pos.x += move;
						ranking[i][k][1].sprite.pos.x += move;
						//星
						for(int l = 0; l < 3; l++)
						{
							rankingStar[i][k][l].sprite.pos.x += move;
						}
					}
				}
				// Near the centre, one more step is applied, the slide ends and the plate roles
				// swap.
				if(Util.PositionDistJudge(new VECTOR3(540, 960, 0), rankingBase[nowEmptyBoard].sprite.pos, 20))
				{
					float move2 = Util.getConstantValue(540 - rankingBase[nowEmptyBoard].sprite.pos.x, 20);
					rankingBase[nowDrawBoard].sprite.pos.x += move2;
					rankingBase[nowEmptyBoard].sprite.pos.x += move2;
					rankingStageName[nowDrawBoard].sprite.pos.x += move2;
					rankingStageName[nowEmptyBoard].sprite.pos.x += move2;

					for(int i = 0; i < RankingPlateNum; i++)
					{
						for(int k = 0; k < RankingNum; k++)
						{
							ranking[i][k][0].sprite.pos.x += move2;
							ranking[i][k][1].sprite.pos.x += move2;
							//星
							for(int l = 0; l < 3; l++)
							{
								rankingStar[i][k][l].sprite.pos.x += move2;
							}
						}
					}

					rankingMoveFlag = false;
					// Swap example: draw 0 and empty 1 become draw 1 and empty 0, so the plate
					// just shown becomes the spare for the next arrow press.
					nowDrawBoard++;
					nowDrawBoard %= 2;
					nowEmptyBoard++;
					nowEmptyBoard %= 2;
				}
			}
		}
	}

	/**
	 * Requests the ranking of each stage in turn and waits for each reply before sending the next.
	 * Replies are stored by the Responsive installed in Init, not by the per-request handler.
	 */
	private void RankingRead()
	{
		networkFlag = false;
		failedFlag = false;
		// rankingNum runs over stages 1 to 6 here; onComplete reads it to choose the slot.
		for(rankingNum = 1; rankingNum < STAGE_NUM + 1; rankingNum++)
		{
			networkFlag = true;

			// The initializer block of this anonymous HashMap reads rankingNum when the map is
			// built, so stage 3 sends stagenum "3".
			HashMap<String, String> ScoreMap
				= new HashMap<String, String>()
			{{
				put("stagenum", String.valueOf(rankingNum));
			}};
			// The handler passed here does nothing; the stored rows come through
			// HttpRequest.responsive.
			HttpRequest.post(Global.RANKING_URL, ScoreMap, new IHttpResponseHandler()
			{
				@Override
				public void onReceived(String response)
				{
				}
			});

			// Stops fetching the remaining stages once onFailed has set failedFlag.
			if(failedFlag)
			{
				break;
			}
			// Spins until onComplete clears networkFlag for this stage.
			while(networkFlag)
			{
				//応答を待つ
			}
		}
		// Leaves rankingNum at 0, the stage-1 index the overlay expects.
		rankingNum = 0;
	}

	/**
	 * Returns SELECT_SCREEN until a finished fade with isChange copies nextState into m_state.
	 */
	@Override
	public SCREEN GetNextScreen()
	{
		return m_state;
	}

}
