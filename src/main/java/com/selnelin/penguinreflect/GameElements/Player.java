/*
 * Controls the player penguin on a stage: it keeps the sprite position, the facing direction and
 * the current map cell, and moves the sprite a fixed step each frame in the facing direction. Each
 * moving frame, move hands the collision test to the current map through playerToMapHit. Once
 * setFall or setHit is raised, normal movement stops and a fall or hit animation plays until the
 * commander's Reset is called. While the commander's getEStart is true, only the goal animation
 * runs and draws. Load registers the textures, Initilize sets the start state and animations, and
 * resetPosition restores that start state.
 */
package com.selnelin.penguinreflect.GameElements;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.CommandManager;
import com.selnelin.penguinreflect.Manager.MapManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.SpriteDerived.AnimSprite;
import com.selnelin.penguinreflect.SpriteDerived.SPRITE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;

public class Player {
	/**
	 * Size of fallImages: one falling image per PlayerState direction.
	 */
	private final int VecNum = 4;
	private final int PenguinClashNum = 1;
	private final static int PLAYER_IMAGE_WIDTH_NUM = 2;		//プレイヤーのアニメーションの横の数
	private final static int PLAYER_IMAGE_HEIGHT_NUM = 2;	//プレイヤーのアニメーションの縦の数
	
	/**
	 * Initilize stores this value in map_tip_num, so the current cell starts as (-1, -1) rather
	 * than the start cell; resetPosition copies start_map_tip_num in instead.
	 */
	public static final int START_MAP_TIP = -1;	//マップの始めに合わせておく

	public static final VECTOR3 speed = new VECTOR3(10, 10, 0);					//プレイヤーの移動速度
	/**
	 * Unit step for each direction, indexed by PlayerState.getInt(). UP is (0,-1), so moving up
	 * decreases y.
	 */
	private static final VECTOR3[] vec  ={										//プレイヤーの移動向き
		new VECTOR3(0,-1,0), new VECTOR3(-1, 0,0), new VECTOR3(0, 1,0), new VECTOR3(1, 0,0)
	};

	private TexName penguin_image;																//プレイヤーの画像

	private SPRITE sprite = new SPRITE(); 														//プレイヤーの座標
	private SPRITE startPosition = new SPRITE();												//プレイヤーの最初の座標
	private PlayerState playerState = PlayerState.UP;												//プレイヤーステータス

	/*	プレイヤーがいる現在地	*/
	public int[] map_tip_num = new int[2];										//プレイヤーの位置情報
	/**
	 * The cell passed to Initilize, kept apart from map_tip_num so that resetPosition can restore
	 * it.
	 */
	private int[] start_map_tip_num = new int[2];								//プレイヤーの最初の位置情報

	private boolean isFall;		//穴に落ちた
	private boolean isHit;		//敵に当たった

	AnimSprite fallAnime = new AnimSprite();					//落ちたアニメーション
	AnimSprite HitAnime = new AnimSprite();						//ぶつかった時のアニメーション
	AnimSprite goal_anim = new AnimSprite();

	private TexName[] fallImages = new TexName[VecNum];			//落ちていく画像

	public Player(){
		PlayerManager.getInstance().Initilize(this);
	}
	
	 
	/**
	 * プレイヤー情報の初期化
	 * @param sprite			位置情報
	 * @param map_tip_x			位置情報X
	 * @param map_tip_y			位置情報Y
	 */
	public void Initilize(SPRITE sprite,int map_tip_x,int map_tip_y){
		
		//位置情報
		this.sprite = new SPRITE(sprite);
		this.startPosition = new SPRITE(sprite);

		//マップ上の位置情報の初期化
		map_tip_num[0] = START_MAP_TIP;
		map_tip_num[1] = START_MAP_TIP;
		start_map_tip_num[0] = map_tip_x;
		start_map_tip_num[1] = map_tip_y;

		//画像の設定
		this.sprite.clip.right =1/(float)PLAYER_IMAGE_WIDTH_NUM;
		this.sprite.clip.bottom = 1/(float)PLAYER_IMAGE_HEIGHT_NUM;
		penguin_image = TexName.PlayerPenguin;

		//読み込んだアニメーションの設定
		fallAnime.sprite = new SPRITE(sprite);
		fallAnime.Initilize(3, 2, 5, 8);
		HitAnime.sprite = new SPRITE(sprite);
		HitAnime.Initilize(2, 1, 2, 6);
		HitAnime.texName = TexName.PlayerHit;

		//落下アニメの画像設定
		for(int i = 0; i < fallImages.length; i++){
			// The enum names PlayerFall1 to PlayerFall4 line up with direction index 0 to 3;
			// valueOf throws IllegalArgumentException if a name is not in TexName.
			fallImages[i] = TexName.valueOf("PlayerFall"+String.valueOf(i+1));
		}
		//goal時のアニメ
		goal_anim.sprite = new SPRITE(sprite);
		goal_anim.texName = TexName.GoalAnime;
		goal_anim.Initilize(2, 2, 4, 8);

		//ステータスの移動の方向を決める
		changeVec(PlayerState.UP);
		// Clears the hit counter that move uses.
		count = 0;

	}
	/**
	 * Counts how many times HitAnime.Update() has returned true during a hit; move calls Reset on
	 * the second one.
	 */
	int count ;
	/**
	 * 画像の読み込み
	 */
	public void Load(){
		// Picks one of two fall image sets from the current stage's kind; stage_num counts from 1.
		// For example, kind 3 gives 3 % 2 = 1, which loads Player_fall_anime_1_0.png to
		// Player_fall_anime_1_3.png.
		int kind = Commander.StageKind[Global.stage_num -1].getInt()%PLAYER_IMAGE_HEIGHT_NUM;
		TextureManager.AddTexture(TexName.PlayerPenguin, "Texture/game_player.png");
		TextureManager.AddTexture(TexName.PlayerHit, "Texture/hitDanger.png");

		//落下アニメの画像読み込み
		for(int i = 0; i < fallImages.length; i++){
			TextureManager.AddTexture(TexName.valueOf("PlayerFall"+String.valueOf(i+1)), "Texture/Player_fall_anime" + "_" + kind + "_" + String.valueOf(i) + ".png");
		}
		TextureManager.AddTexture(TexName.GoalAnime, "Texture/player_goal_animation.png");
	}

	/**
	 * プレイヤーの移動処理
	 */
	public void move(){
		// While getEStart is false, the penguin either moves or plays its fall or hit animation;
		// otherwise only goal_anim advances.
		if(CommandManager.getInstance().getCommander().getEStart() == false){
			//移動処理

			if((isFall || isHit) == false){
				// Moves one speed step in the facing direction; for example, RIGHT adds 1*10 to x
				// and 0*10 to y.
				sprite.pos.x += vec[playerState.getInt()].x*speed.x;			/* ↓ */	//移動処理
				sprite.pos.y += vec[playerState.getInt()].y*speed.y;
				//アニメーションの座標をプレイヤーに合わせる
				fallAnime.sprite.pos.x = sprite.pos.x;
				fallAnime.sprite.pos.y = sprite.pos.y;
				HitAnime.sprite.pos.x = sprite.pos.x;
				HitAnime.sprite.pos.y = sprite.pos.y;
				goal_anim.sprite.pos.x = sprite.pos.x;
				goal_anim.sprite.pos.y = sprite.pos.y;
				// Runs after the position update, so the map's collision test sees the position
				// the player just moved to.
				MapManager.getInstance().getMap().playerToMapHit(this);

			}
			else if(isFall){
				fallAnime.OnceAnimation();
				// Once the one-shot fall animation reaches its total frame count, the commander
				// resets the stage; resetPosition rewinds the frame to 0 for the next fall.
				if(fallAnime.getTotal_num() == fallAnime.getanimNum()){
					CommandManager.getInstance().getCommander().Reset();
				}
			}else if (isHit){
				//Hit時のアニメ
				if(HitAnime.Update())
				{
					count++;
					// Reset is called only on the second time Update returns true, and then count
					// starts over.
					if(count > 1){
						CommandManager.getInstance().getCommander().Reset();
						count = 0;
					}
				}
			}
		}else{
			// The player position is not synced here, so a shift made by PlayerGoalOffset stays in
			// place while the goal animation runs.
			goal_anim.Update();
		}
	}

	public void draw(){
		// These branches mirror move: the penguin sheet while moving, the fall image for the
		// current facing direction while falling, the hit animation otherwise, and only goal_anim
		// once getEStart is true.
		if(CommandManager.getInstance().getCommander().getEStart() == false){

			if((isFall || isHit) == false){
				SpriteRenderer.draw(sprite, TextureManager.GetTexture(penguin_image), Global.shader);
			}else if(isFall){
				//落下しているアニメーション描画
				SpriteRenderer.draw(fallAnime.sprite, TextureManager.GetTexture(fallImages[playerState.getInt()]), Global.shader);
			}else
				HitAnime.Draw();
		}else{
			goal_anim.Draw();
		}
	}

	/**
	 * 移動情報の座標の変更処理
	 */
	public void changeVec(PlayerState playerState){
		// Setting the state also changes the step that move takes, because vec is indexed by it.
		this.playerState = playerState;
		
		int i,j;
		// Maps the direction id to a cell in the 2x2 sheet: UP 0 gives (0,0), LEFT 1 gives (1,0),
		// DOWN 2 gives (0,1), RIGHT 3 gives (1,1). The clip is the half-size cell at that spot;
		// for example, RIGHT gives left 0.5, right 1, top 0.5, bottom 1.
		i = playerState.getInt()%PLAYER_IMAGE_WIDTH_NUM;		//横の位置
		j = playerState.getInt()/PLAYER_IMAGE_HEIGHT_NUM;	//縦の位置
		sprite.clip.left = (1/(float)PLAYER_IMAGE_WIDTH_NUM)*i;
		sprite.clip.right = sprite.clip.left + (1/(float)PLAYER_IMAGE_WIDTH_NUM);
		sprite.clip.top = (1/(float)PLAYER_IMAGE_HEIGHT_NUM)*j;
		sprite.clip.bottom = sprite.clip.top + (1/(float)PLAYER_IMAGE_HEIGHT_NUM);
	}
	/**
	 * Updates only the recorded map cell, not the sprite position.
	 */
	public void changeTip(int map_tip_x,int map_tip_y){
		map_tip_num[0] = map_tip_x;
		map_tip_num[1] = map_tip_y;
	}

	public void PlayerGoalOffset(){
		// Moves only the goal animation 90 units toward smaller y.
		goal_anim.sprite.pos.y-=90;
	}

	/**
	 *プレイヤーの座標のリセット
	 */
	public void resetPosition(){
		//座標の初期化
		sprite.pos.x = startPosition.pos.x;
		sprite.pos.y = startPosition.pos.y;
		fallAnime.sprite.pos.x = startPosition.pos.x;
		fallAnime.sprite.pos.y = startPosition.pos.y;
		goal_anim.sprite.pos.x = startPosition.pos.x;
		goal_anim.sprite.pos.y = startPosition.pos.y;
		// Restores the cell given to Initilize, not START_MAP_TIP.
		map_tip_num[0] = start_map_tip_num[0];
		map_tip_num[1] = start_map_tip_num[1];
		//プレイヤーの向き初期化
		changeVec(PlayerState.UP);

		//アニメーションの初期化
		fallAnime.setAnimNum(0);
		// Clearing both flags lets move go back to normal stepping.
		isHit = false;
		isFall = false;

	}

	/**
	 * 穴に落ちたかどうかの変数を指定する
	 */
	public void setFall(boolean f){
		isFall = f;
		// The fall sound plays only when the flag is set to true.
		if(isFall)SoundManager.getInstance().StartSound(SoundManager.SEName.Fall);
	}
	
	/**
	 * 敵に当たったかどうかの変数を指定する
	 */
	public void setHit(boolean f){
		isHit = f;
		if(isHit)SoundManager.getInstance().StartSound(SoundManager.SEName.Hit);
	}
	
	public SPRITE getSprite(){
		return sprite;
	}
	public PlayerState getPlayerState(){
		return playerState;
	}

	/**
	 * プレイヤーの状態
	 */
	public enum PlayerState{
		/**
		 * These ids are also the indexes into vec and fallImages and the sheet cell numbers used
		 * by changeVec.
		 */
		UP(0),LEFT(1),DOWN(2),RIGHT(3);

		private int id;
		PlayerState(int id){
			this.id = id;
		}
		public int getInt() {return this.id;}
	}
	
	/**
	 *プレイヤーの破棄処理
	 */
	public void Dest(){
		// After this, the sprite and animation fields are null, so the player cannot be moved or
		// drawn again.
		sprite.Dest();
		startPosition.Dest();
		fallAnime.Dest();
		HitAnime.Dest();
		goal_anim.Dest();
		
		sprite = null;
		startPosition = null;
		fallAnime = null;
		HitAnime = null;
		goal_anim = null;
	}
}
