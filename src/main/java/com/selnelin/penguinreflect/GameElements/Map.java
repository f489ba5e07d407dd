/*
 * Builds and runs one puzzle stage: four panels of tiles sit on a table, the player walks across
 * their tiles, and the user drags the panels to swap or rotate them. Load registers textures, then
 * Initilize places the backgrounds, table and panel centres using those texture sizes. makeStage
 * reads the stage CSV to fill tiles, set the start, goal and player, and shuffle the panels. Each
 * frame, Touch turns touch events into drag, swap and rotate steps, and playerToMapHit maps the
 * player's position to a tile, goal or fall. Update and draw advance and render the scene.
 */
package com.selnelin.penguinreflect.GameElements;

import android.util.Log;
import android.view.MotionEvent;

import com.selnelin.penguinreflect.GLView;
import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.CommandManager;
import com.selnelin.penguinreflect.Manager.FileManager;
import com.selnelin.penguinreflect.Manager.GimicUseDataManager;
import com.selnelin.penguinreflect.Manager.MapManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Manager.UIManager;
import com.selnelin.penguinreflect.Mover.GoalMover;
import com.selnelin.penguinreflect.SpriteDerived.AnimSprite;
import com.selnelin.penguinreflect.SpriteDerived.Panel;
import com.selnelin.penguinreflect.SpriteDerived.SPRITE;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.TipData;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;
import com.selnelin.penguinreflect.Util;

import java.util.ArrayList;
import java.util.Collections;

//プレイヤーが歩き回るステージを描画するマップクラス
public class Map {

	private static final int TEXTURE_NUM = 8;		//読み込むテクスチャの数
	/**
	 * Four panels in a 2 by 2 arrangement; pos_index maps CSV cells onto these indices and tile
	 * slots.
	 */
	private Panel[] Panels;							//ステージを構成するパネルの配列
	/**
	 * Cleared in Initilize; not set anywhere else in this class.
	 */
	public boolean isGoal;							//ゴールに辿りついたかを表す

	//y座標に任意の値を足すことで調整
	private static int START_OFFSET_Y = 100;		//スタートの表示位置の調整(縦)
	private static int GOAL_OFFSET_Y = -90;			//ゴールの表示位置の調整(縦)

	/**
	 * Its y starts at START_OFFSET_Y in Initilize, and makePosition later adds the grid position
	 * on top of it.
	 */
	private TipData start_pos;						//複数ある中のスタート地点のマス
	/**
	 * Its y starts at GOAL_OFFSET_Y in Initilize, and makePosition later adds the grid position on
	 * top of it.
	 */
	private TipData goal_pos;						//複数ある中のゴール地点のマス
	private SPRITETEXTURE back_pos;					//背景の位置情報
	/**
	 * Starts at -CENTER_Y, one half-screen step above back_pos, and scrolls together with it in
	 * ScrollBack.
	 */
	private SPRITETEXTURE back_flow_pos;			//極地ステージ流れていく背景の位置情報
	private SPRITETEXTURE table_pos;				//テーブルの位置情報

	/**
	 * Used only as the movement of the goal gimmick, so stepping on the goal runs this mover.
	 */
	GoalMover goalMover = new GoalMover();

	/**
	 * Column count of the stage CSV, set in makeStage and used by makePosition to centre columns.
	 */
	private int yoko;								//横方向のパネル数
	private int tate;								//縦方向のパネル数

	/**
	 * Holds 1.5 tile widths, which is half of a panel three tiles wide, so the panel centre plus
	 * or minus this value spans the whole panel.
	 */
	private int panel_halfsize;						//パネルのサイズ(横幅・高さは同じ)
	private static final int PANEL_OFFSET = 5;		//パネル間の隙間
	private static final float panelOffset = PANEL_OFFSET;

	/**
	 * Static, so every Map shares these two sprites; each constructor replaces them and Dest nulls
	 * them.
	 */
	private static AnimSprite girl_penguin;			//プログレッシブオス用ペンギン
	private static AnimSprite stageFun;				//ステージの雰囲気に合わせた左上画像


	/**
	 * Creates the four panels before registering this map with MapManager, so the manager receives
	 * a map whose panels already exist. Textures and positions are still unset at this point.
	 */
	public Map(){
		girl_penguin = new AnimSprite();
		stageFun = new AnimSprite();
		start_pos = new TipData();
		goal_pos = new TipData();
		back_pos = new SPRITETEXTURE();
		back_flow_pos = new SPRITETEXTURE();
		table_pos = new SPRITETEXTURE();
		Panels = new Panel[4];
		for(int i = 0; i < Panels.length; i++){
			Panels[i] = new Panel();
		}
		//マネージャの初期化
		MapManager.getInstance().Initilize(this);
	}

	public void Initilize() {
		back_pos.texName = TextureManager.TexName.MapBack;
		back_flow_pos.texName = TextureManager.TexName.MapBack;
		start_pos.texName = TextureManager.TexName.MapGoal;
		goal_pos.texName = TextureManager.TexName.MapGoal;
		table_pos.texName = TextureManager.TexName.IceTable;
		for (int i = 0; i < Panels.length; i++) {
			Panels[i].texName = TextureManager.TexName.IcePanel;
			for (int j = 0; j < Panels[i].tipData.length; j++) {
				Panels[i].tipData[j].texName = TextureManager.TexName.IcePanel;
			}
		}
		girl_penguin.texName = TextureManager.TexName.GirlPenguin;
		stageFun.texName = TextureManager.TexName.MapFun;

		stageFun.Initilize(3,1,3,10);
		stageFun.sprite.pos.x = 200;
		// The frame height is read after stageFun.Initilize has run.
		stageFun.sprite.pos.y = stageFun.GetSingleTextureHeight()/2 + 400;

		back_pos.sprite.pos.x = GLView.CENTER_X;
		back_pos.sprite.pos.y = GLView.CENTER_Y;
		back_flow_pos.sprite.pos.x = GLView.CENTER_X;
		back_flow_pos.sprite.pos.y = -GLView.CENTER_Y;
		table_pos.sprite.pos.x = GLView.CENTER_X;
		table_pos.sprite.pos.y = 1160;

		// Each panel centre is the table centre, offset by a quarter of the table size (the size
		// divided by Panels.length, which is 4), pulled back toward the table by half a tile and
		// PANEL_OFFSET. Panels 0 and 1 get the smaller y, and panels 0 and 2 get the smaller x.
		Panels[0].setCenter(
			table_pos.sprite.pos.x - TextureManager.GetTexture(table_pos.texName).getWidth() / Panels.length + TextureManager.GetTexture(Panels[0].texName).getWidth() / 2 + panelOffset,
			table_pos.sprite.pos.y - TextureManager.GetTexture(table_pos.texName).getHeight() / Panels.length + TextureManager.GetTexture(Panels[0].texName).getHeight() / 2 + panelOffset);
		Panels[1].setCenter(
			table_pos.sprite.pos.x + TextureManager.GetTexture(table_pos.texName).getWidth() / Panels.length - TextureManager.GetTexture(Panels[1].texName).getWidth() / 2 - panelOffset,
			table_pos.sprite.pos.y - TextureManager.GetTexture(table_pos.texName).getHeight() / Panels.length + TextureManager.GetTexture(Panels[0].texName).getHeight() / 2 + panelOffset);
		Panels[2].setCenter(
			table_pos.sprite.pos.x - TextureManager.GetTexture(table_pos.texName).getWidth() / Panels.length + TextureManager.GetTexture(Panels[2].texName).getWidth() / 2 + panelOffset,
			table_pos.sprite.pos.y + TextureManager.GetTexture(table_pos.texName).getHeight() / Panels.length - TextureManager.GetTexture(Panels[0].texName).getHeight() / 2 - panelOffset);
		Panels[3].setCenter(
			table_pos.sprite.pos.x + TextureManager.GetTexture(table_pos.texName).getWidth() / Panels.length - TextureManager.GetTexture(Panels[3].texName).getWidth() / 2 - panelOffset,
			table_pos.sprite.pos.y + TextureManager.GetTexture(table_pos.texName).getHeight() / Panels.length - TextureManager.GetTexture(Panels[0].texName).getHeight() / 2 - panelOffset);
		// For example, a tile 100 wide gives 100 + 50 = 150.
		panel_halfsize = TextureManager.GetTexture(Panels[0].texName).getWidth() + TextureManager.GetTexture(Panels[0].texName).getWidth()/2;

		// These are the base values that makeStage's makePosition adds to, so Initilize must run
		// before makeStage.
		start_pos.sprite.pos.y = START_OFFSET_Y;
		goal_pos.sprite.pos.y = GOAL_OFFSET_Y;

		isGoal = false;

		//プログレッシブオスと呼ばれる謎のペンギンの初期化
		girl_penguin.Initilize(3, 2, 6, 8);
	}


	public void Load(){
		// Global.stage_num is 1-based, so stage 1 reads StageKind[0], and that kind's integer
		// picks the background file.
		TextureManager.AddTexture(TextureManager.TexName.MapBack, "Texture/game_background_" + String.valueOf(Commander.StageKind[Global.stage_num - 1].getInt()) + ".png");
		TextureManager.AddTexture(TextureManager.TexName.MapGoal, "Texture/Game_goalbase.png");
		TextureManager.AddTexture(TextureManager.TexName.IceTable, "Texture/ice_table.png");
		TextureManager.AddTexture(TextureManager.TexName.IcePanel, "Texture/ice_panel.png");
		TextureManager.AddTexture(TextureManager.TexName.GirlPenguin, "Texture/girl_penguin.png");

		// SNOW stages get the Teasing image and every other kind gets the Shark image; ScrollBack
		// also scrolls only non-SNOW stages.
		if(Commander.StageKind[Global.stage_num - 1] != Commander.StageEnvironment.SNOW)
		{
			TextureManager.AddTexture(TextureManager.TexName.MapFun, "Texture/Shark.png");
		}else
		{
			TextureManager.AddTexture(TextureManager.TexName.MapFun, "Texture/Teasing.png");
		}

		//8個
		for(int i = 1; i < 9; i++){
			// Registers Gimic0 to Gimic7 from files 1 to 8. makeStage's "g" cells select one with
			// the digit minus one, so "g3" uses Gimic2, which comes from Game_gimi_3_a.
			TextureManager.AddTexture(TextureManager.TexName.valueOf("Gimic" + String.valueOf(i - 1)), "Texture/Game_gimi_" + String.valueOf(i) + "_a" + ".png");
		}
	}

	public void makeStage(){
		//ステージをセットする

		String[][] mapData;
		// Each cell's first character chooses its content: n is a tile with no gimmick, g plus a
		// digit is a gimmick, G is the goal, S is the start, and F or anything else leaves the
		// tile as it was.
		mapData = FileManager.readCSV("stage" + String.valueOf(Global.stage_num) + ".csv");
		int i, j, ID;
		SPRITE tempS;

		//put goal and start and things

		tate = mapData.length;
		// The column count is taken from the first row only, so the CSV needs at least one row.
		yoko = mapData[0].length;

		//Panelsを位置情報をリセット。ランダムにするため
		for(i = 0; i < Panels.length; i++){
			// Panels are put back at their centres before the tiles are filled, and RandomPanels
			// then scatters them at the end.
			Panels[i].MovePanelPosition();
		}

		for(i = 0; i < mapData.length; i++){

			for(j = 0; j < mapData[i].length; j++){

				// Panel cells use row i - 1, so CSV row 0 sits outside the panel grid and holds
				// the goal.
				if (mapData[i][j].startsWith("n")) {
					int[] index = pos_index(i - 1, j);
					Panels[index[0]].tipData[index[1]].Initilize(null,true);
				}
				else
				if (mapData[i][j].startsWith("F"))
				{

				}
				else

				if(mapData[i][j].startsWith("g")){
					int[] index = pos_index(i - 1, j);
					ID = (mapData[i][j].charAt(1) - '0');

					Gimic gm = new Gimic();
					//ギミック(ギミックの画像番号,動き方クラス,穴か)
					gm.Initilize(ID - 1, GimicUseDataManager.getInstance().choiceGimicMover(ID-1),true);
					// The gimmick index is ID - 1, matching the Gimic textures that Load
					// registers.
					Panels[index[0]].tipData[index[1]].Initilize(gm,true);

				}else
				if(mapData[i][j].startsWith("G")){
					//F以外は座標情報でTIPの位置を取得

					//gimic

					Gimic gi = new Gimic();
					gi.Initilize(-1,goalMover,false);
					// The goal is placed from the raw (column, row), not through pos_index, and
					// the girl penguin is then placed at a fixed offset from it.
					makePosition(goal_pos.sprite, j, i);
					goal_pos.Initilize(gi,true);

					//とても無理やり作ったプログレプシブオスはなぜか少し自機とずれているので、、
					// 直接ここで調整を追加。。（もうこのゲームに直すところなんてないから何でもできるぜ（やけくそ）
					girl_penguin.sprite.pos.x = goal_pos.sprite.pos.x+30;
					girl_penguin.sprite.pos.y = goal_pos.sprite.pos.y-80;


				}else
				if(mapData[i][j].startsWith("S")){
					// For example, S at row 7 and column 4 gives pos_index(6, 4), which is panel 5
					// and tile 1. Taking panel 5 - 2 = 3, tile 1 then supplies the start's x, so
					// the start lines up with that column.
					int[] index = pos_index(i - 1, j);

					tempS = new SPRITE();
					// makePosition adds to this value, so START_OFFSET_Y carries into the player's
					// start y.
					tempS.pos.y = START_OFFSET_Y;
					makePosition(tempS, j, i);
					tempS.pos.x = Panels[index[0]-2].tipData[index[1]].sprite.pos.x;


					// The player gets the CSV (column, row) of the start as well as its position.
					PlayerManager.getInstance().getPlayer().Initilize(tempS, j, i);
					makePosition(start_pos.sprite, j, i);
					start_pos.Initilize(null, true);
				}
			}
		}

		//パネルをランダムに並び替える
		RandomPanels();
	}

	/**
	 * Animates the sprites, scrolls the background, then runs each panel's effects, once per
	 * frame.
	 */
	public void Update(){
		girl_penguin.Update();
		stageFun.Update();
		ScrollBack();
		for(int i = 0; i < Panels.length; i++)
		{
			Panels[i].PanelEffects();
		}
	}

	/**
	 * Draws in this order: backgrounds, table, start and goal, girl penguin, stage image, and the
	 * panels last.
	 */
	public void draw(){
		back_pos.Draw();
		back_flow_pos.Draw();
		table_pos.Draw();

		start_pos.Draw();
		goal_pos.Draw();

		// The girl penguin is drawn only while the commander's getEStart() returns false.
		if(!CommandManager.getInstance().getCommander().getEStart()) {
			girl_penguin.Draw();
		}

		stageFun.Draw();
		for(int i = 0; i < Panels.length; i++)
		{
			Panels[i].Draw();
		}
	}

	/**
	 * Frees every sprite and then nulls most references, so this Map cannot be drawn or updated
	 * after this call.
	 */
	public void Dest(){
		girl_penguin.Dest();
		stageFun.Dest();

		for(int i = 0; i < Panels.length; i++)
		{
			Panels[i].Dest();
		}

		goal_pos.Dest();
		start_pos.Dest();
		back_pos.Dest();
		back_flow_pos.Dest();
		table_pos.Dest();

		girl_penguin = null;
		stageFun = null;

		Panels = null;

		goal_pos = null;
		start_pos = null;
		back_pos = null;
		back_flow_pos = null;
		goalMover = null;
	}

	/**
	 * Picks up the first panel whose box, half-size plus PANEL_OFFSET, contains the touch. It
	 * makes the panel follow the finger, turns it translucent and marks it as overlapping itself,
	 * so that releasing it in place rotates it.
	 */
	private void TouchDown(float x, float y){
		for(int i = 0; i < Panels.length; i++){
			VECTOR3 touchPos = new VECTOR3(x, y, 0);

			//タッチした位置が画像内ならば
			if(Util.PositionSquareJudge(touchPos, Panels[i].panel_center.sprite.pos, panel_halfsize + panelOffset, panel_halfsize + panelOffset)){
				//isMoveをONにする
				Panels[i].panel_center.isMove = true;
				//タッチした位置をパネルの中心にする
				Panels[i].MovePanelChoicePosition(x, y);
				//一旦そのパネルのみを半透明に
				Panels[i].ChangeTipColor(Util.Color.TRANSLUCENT);
				// An OverlapNumber equal to the panel's own index means rotate on release, -1
				// means return on release, and any other index means swap with that panel.
				Panels[i].panel_center.OverlapNumber = i;
				//矢印の位置を設定し、矢印を回転にセット。角度はゼロ、一応
				UIManager.getInstance().getUI().setArrowPosition(x,y);
				UIManager.getInstance().getUI().ArrowData(GameUI.ArrowKind.Rotation);
				UIManager.getInstance().getUI().ArrowRotation(0);
				//もし二つ以上のタッチが判断された時
				break;
			}
		}
	}

	/**
	 * Moves each dragged panel and its arrow to the finger, then recomputes which panel lies under
	 * the finger.
	 */
	private void TouchMove(float x, float y){
		VECTOR3 touchPos = new VECTOR3(x, y, 0);

		for(int i = 0; i < Panels.length; i++){
			if(Panels[i].panel_center.isMove){
				//それぞれの処理を行う
				//一つに纏められないから仕方ない。
				Panels[i].MovePanelChoicePosition(x, y);
				UIManager.getInstance().getUI().setArrowPosition(x,y);
				// ChangePanelStatement compares the panel now under the finger with the recorded
				// OverlapNumber to update colours and the arrow.
				ChangePanelStatement(i, HitPanels(touchPos));
			}
		}
	}

	/**
	 * Runs on release and settles each dragged panel according to its OverlapNumber: rotate in
	 * place, return home, or swap.
	 */
	private void TouchDefault(){
		//半透明パネルのisMoveを定位置に
		Log.d("panelMovement", "default");
		for(int i = 0; i < Panels.length; i++){
			if(Panels[i].panel_center.isMove){
				Log.d("panelMovement", "reaction");
				if(Panels[i].panel_center.OverlapNumber == i){

					Panels[i].MovePanelPosition();
					Panels[i].RotationSet();
					//自分にいるのなら回転のみ行う

				}else if (Panels[i].panel_center.OverlapNumber == -1){
					//直前の場所がアウトならばそのまま定位置に

					Panels[i].MovePanelPosition();
				}else{
					// Panelのcenterのスワップではダメ！！自分のPanelの直接スワップじゃないとエフェクトができない。

					//それ以外の場合入れ替える
					//入れ替える
					int overlap = Panels[i].panel_center.OverlapNumber;
					// The panels themselves are swapped, not just their centres, so their effects
					// go with them.
					Panels[i].moveSet(Panels[overlap]);

					//押し出されタイルもがもとの色に戻る
					Panels[overlap].ChangeTipColor(Util.Color.FULLCOLOR);
					// Only the swap branch clears OverlapNumber here; the rotate branch leaves it
					// at i until the next TouchDown sets it again.
					Panels[i].panel_center.OverlapNumber = -1;

				}
				// Every dragged panel stops moving, hides the arrow and becomes opaque again,
				// whichever branch ran.
				Panels[i].panel_center.isMove = false;
				//矢印を表示しない
				UIManager.getInstance().getUI().ArrowData(GameUI.ArrowKind.None);
				//自分も透明だったやつだから色戻す（タイル）
				Panels[i].ChangeTipColor(Util.Color.FULLCOLOR);
			}
		}
	}

	/**
	 * TouchManager supplies the current event and an (x, y) position array.
	 */
	public void Touch(){
		TouchManager tm = TouchManager.getInstance();

		switch(tm.getEvent()){
			case MotionEvent.ACTION_DOWN:
				TouchDown(tm.getPos()[0], tm.getPos()[1]);
				break;
			case MotionEvent.ACTION_MOVE:
				TouchMove(tm.getPos()[0],tm.getPos()[1]);
				break;
			// Any other action, such as up or cancel, counts as a release.
			default:
				//それ以外のイベントはパネルを離したものとして扱う
				TouchDefault();
				break;
		}
	}

	/**
	 * Checks panel boxes first, then start, goal and table areas, to decide whether the player
	 * snaps to a tile, triggers a gimmick, reaches the goal or falls.
	 */
	public void playerToMapHit(Player player)
	{


		//本当はプレイヤーにupdateでこんな感じ判定を投げたいけど
		//実装面倒くさい。
		VECTOR3 playerPos = player.getSprite().pos;
		boolean hitFlag = false;

		for(int i = 0; i < Panels.length; i++){


			// This box is larger than the touch box (2 x PANEL_OFFSET instead of 1 x), so a player
			// near a gap still counts as over a panel.
			if(Util.PositionSquareJudge(playerPos,Panels[i].panel_center.sprite.pos,panel_halfsize + panelOffset*2,panel_halfsize + panelOffset*2)) {


				int k = Panels[i].TipHit(playerPos);
				if (k != -1) {
					// The snap and the gimmick run only when the (panel, tile) pair differs from
					// the player's current one, so a gimmick fires once on entering a tile, not
					// every frame.
					if (i != player.map_tip_num[0] || k != player.map_tip_num[1]) {

						//もし当たったらそのタイルにプレイヤーの行く先を設定する
						player.getSprite().pos.x = Panels[i].tipData[k].sprite.pos.x;
						player.getSprite().pos.y = Panels[i].tipData[k].sprite.pos.y;
						player.changeTip(i, k);
						if (Panels[i].tipData[k].gimic != null) {
							//当たったタイルにギミックがあったら作動させる
							Panels[i].tipData[k].gimic.move();
						}
					}
					// Stops at the first panel whose tile the player hits.
					hitFlag = true;
					break;
				}else
				{
					// Inside a panel's box but on no tile still counts as a hit, so that spot
					// never reaches the fall check.
					hitFlag =true;
				}
			}
		}
		//そもそもPanelにあたってない場合の判定(スタートゴール、テーブル外)
		if(!hitFlag)
		{
			//もしスタートの真上にいたら圏外
			if(Util.PositionBetPointJudge(playerPos,(start_pos.sprite.pos.x - TextureManager.GetTexture(Panels[0].texName).getWidth() / 2),(start_pos.sprite.pos.x + TextureManager.GetTexture(Panels[0].texName).getWidth() / 2))
					&& (playerPos.y > Panels[Panels.length - 1].tipData[Panels[0].tipData.length - 1].sprite.pos.y && playerPos.y < Panels[Panels.length - 1].tipData[Panels[0].tipData.length - 1].sprite.pos.y + TextureManager.GetTexture(TextureManager.TexName.IcePanel).getHeight() * 2 ))
			{

			}else if(Util.PositionBetPointJudge(playerPos,(goal_pos.sprite.pos.x - TextureManager.GetTexture(Panels[0].texName).getWidth() / 2),(goal_pos.sprite.pos.x + TextureManager.GetTexture(Panels[0].texName).getWidth() / 2)) && playerPos.y < Panels[0].tipData[0].sprite.pos.y)
			{
				//ゴールに触れていたらゴールの処理を行う
				if(Util.PositionSquareJudge(playerPos,goal_pos.sprite.pos,Player.speed.x,Player.speed.y))
				{
					// Runs goalMover only when the player is within one speed step of the goal
					// centre.
					goal_pos.gimic.move();
				}
			}else
			{
				// Reached only when the player is outside every panel box and outside the start
				// and goal strips. It calls fallSet only outside the table, widened by 20
				// horizontally and 40 vertically.
				if(!Util.PositionSquareJudge(playerPos,table_pos.sprite.pos, TextureManager.GetTexture(table_pos.texName).getWidth() / 2 + 20 ,TextureManager.GetTexture(table_pos.texName).getHeight() / 2 + 40)) {
					//落下させる。
					CommandManager.getInstance().getCommander().fallSet();
				}
			}
		}
	}

	/**
	 * Scatters the panels by a random permutation, then gives each 0 to 3 Rotation calls before
	 * snapping it to its centre.
	 */
	private void RandomPanels(){
		//パネルをランダムに再配置する関数

		//まず全判定のランダム配列の生成
		ArrayList<Integer> randNum = new ArrayList<Integer>();
		for(int i = 0; i < Panels.length; i++){
			randNum.add(i);
		}
		// Holds the panel indices 0 to 3 in random order, and index i is exchanged with
		// randNum.get(i).
		Collections.shuffle(randNum);

		//初期位置のtipと新しい位置のtipを入れ替える
		for(int i = 0; i < Panels.length; i++){
			// Entries that map to themselves are left alone.
			if(i != randNum.get(i)){
				Panels[i].Movement(Panels[randNum.get(i)]);
			}
		}
		//入れ替えられたPanelをランダムに回転させる
		for(int i = 0; i < Panels.length; i++){
			// nextInt(4) returns 0 to 3, which is the number of Rotation calls for this panel.
			int num = Global.rnd.nextInt(4);

			for(int j = 0; j < num; j++){
				Panels[i].Rotation();
			}

			Panels[i].MovePanelPosition();
		}
	}

	/**
	 * Adds, never assigns, a grid position to the sprite, so any offset already stored in obj.pos
	 * stays.
	 */
	private void makePosition(SPRITE obj, int x, int y){
		//パネルごとの座標情報(x,y)からオブジェクトの座標情報を修正

		int n = 3;
		// The result is the sign of x - (yoko - 1) / 2 times 3, so on six columns those below 2.5
		// shift 3 px left and the rest 3 px right.
		int offsetx = Float.valueOf(x - (yoko - 1) / 2.0f).compareTo(Float.valueOf(0.0f)) * n;

		obj.pos.x += GLView.CENTER_X +
				(x - (yoko - 1) / 2.0f)
						* TextureManager.GetTexture(Panels[0].texName).getWidth() + offsetx;
		// For example, with tate 8, y 0 and a tile 100 high: (0 - 3.5) * 100 - 3 puts the object
		// 353 above the table's y.
		obj.pos.y += table_pos.sprite.pos.y +
				(y  - (tate-1)/ 2.0f)
						* TextureManager.GetTexture(Panels[0].texName).getHeight() - 3;
	}

	/**
	 * Uses the same box as TouchDown and returns the first matching panel.
	 */
	private int HitPanels(VECTOR3 touchPos){

		for(int i = 0; i < Panels.length; i++){
			//タッチした位置がパネルの範囲内
			if(Util.PositionSquareJudge(touchPos, Panels[i].panel_center.sprite.pos, panel_halfsize + PANEL_OFFSET, panel_halfsize + PANEL_OFFSET)){
				return i;
			}

		}
		// -1 means the finger is over no panel, which ChangePanelStatement treats as "return home
		// on release".
		return -1;
	}

	private void MathArrowRotation(int fromPanel, int toPanel){

		// atan2 of the vector from one centre to the other, in radians. A target straight along +x
		// gives 0, and one straight along +y gives π/2.
		double angle = Math.atan2((Panels[toPanel].panel_center.sprite.pos.y - Panels[fromPanel].panel_center.sprite.pos.y), (Panels[toPanel].panel_center.sprite.pos.x - Panels[fromPanel].panel_center.sprite.pos.x));

		UIManager.getInstance().getUI().ArrowRotation((float)angle);


	}

	/**
	 * num is the dragged panel, hit is the panel under the finger (or -1), and overlap is the
	 * target recorded so far. The previous target is restored to full colour unless it is the
	 * dragged panel itself, which stays translucent.
	 */
	private void ChangePanelStatement(int num, int hit){
		int overlap = Panels[num].panel_center.OverlapNumber;

		//どのパネルも当たっていない
		if(hit == -1) {
			//一つでもダブルに重なっているパネルがあるか
			if(overlap != -1) {
				// しかも今おなじパネルにいるか
				if(overlap != num){
					//もといたパネルの色リセット
					Panels[overlap].ChangeTipColor(Util.Color.FULLCOLOR);
				}
				//重なったパネルを背負わないように
				Panels[num].panel_center.OverlapNumber = -1;
				//矢印を消すやつをセット
                UIManager.getInstance().getUI().ArrowData(GameUI.ArrowKind.None);
			}
		//他のパネルと重なっている
		}else {
			//自分じゃないパネルと重なっている(つまりパネルの入れ替え)
			if(num != hit){
				//やっぱり一つでもダブルに重なっていたら
				if(overlap != -1){
					//同じじゃなければ
					if(overlap != hit){
						//自分じゃないですよね
						if(overlap != num) {
							//もといたパネルの色リセット
							Panels[overlap].ChangeTipColor(Util.Color.FULLCOLOR);
						}
					}
				}
				//重なっているパネル(補足隙間)を背負う
				Panels[num].panel_center.OverlapNumber = hit;
				//重なったパネルを線けする
				Panels[hit].ChangeTipColor(Util.Color.THINRED);
				//矢印を移動に切り替える
				UIManager.getInstance().getUI().ArrowData(GameUI.ArrowKind.Movement);
				// Points the arrow from the dragged panel toward the swap target.
				MathArrowRotation(num, hit);
			//自分のいるパネル
			}else{
				//重なっているパネルが自分のものじゃない
				if(overlap != hit) {
					//いたパネルの色を戻す(今いるのが自分だから元に戻っているのに今度また線けしてしまう)
					if (overlap != -1) {
						// Acts only when the recorded target changes, so resting over the dragged
						// panel's own spot does not reset the arrow on every move.
						Panels[overlap].ChangeTipColor(Util.Color.FULLCOLOR);
					}
					//自分が自分を背負う
					Panels[num].panel_center.OverlapNumber = num;
					//矢印を回転に
                    UIManager.getInstance().getUI().ArrowData(GameUI.ArrowKind.Rotation);
					//回転なのでいつもどおり0を持たせる
					UIManager.getInstance().getUI().ArrowRotation(0);
				}
			}
		}
	}


	//マップ上の(行,列)をパネル番号とパネル内のタイル番号に変換する
	public int[] pos_index(int i, int j) {

		int[] index = new int[2];

		// Three rows by three columns make one panel, two panels per row. For example, (4, 5)
		// gives panel (1 * 2) + 1 = 3 and tile (1 * 3) + 2 = 5.
		index[0] = (i/3) * 2;
		index[0] += j/3;
		index[1] = (i % 3) * 3;
		index[1] += j % 3;
		return index;
	}

	public void Existence(){
		for(int i = 0; i < Panels.length; i++){
			Panels[i].ResetExistence();
		}
	}

	/**
	 * On non-SNOW stages, both backgrounds move 3 per Update and wrap once past 2880. For example,
	 * y 2883 becomes 3 and then -957.
	 */
	private void ScrollBack(){
		if(Commander.StageKind[Global.stage_num - 1] != Commander.StageEnvironment.SNOW) {
			back_pos.sprite.pos.y += 3;
			back_flow_pos.sprite.pos.y += 3;
			if (back_pos.sprite.pos.y > 960 * 3) {
				back_pos.sprite.pos.y %= 960 * 3;
				back_pos.sprite.pos.y -= 960;
			}
			if (back_flow_pos.sprite.pos.y > 960 * 3) {
				back_flow_pos.sprite.pos.y %= 960 * 3;
				back_flow_pos.sprite.pos.y -= 960;
			}
		}
	}

	/**
	 * Shuffles and rotates the panels again without rereading the CSV, so each tile keeps its
	 * content, and restarts both animations.
	 */
	public void Reset(){
		//タイルをシャッフル
		RandomPanels();
		//プログレッシブペンガールのアニメーションをリセットする
		girl_penguin.setAnimNum(0);
		//ステージの描画も
		stageFun.setAnimNum(0);
	}
}
