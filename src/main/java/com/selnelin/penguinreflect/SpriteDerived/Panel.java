/*
 * Manages a 3×3 grid of tips laid out around a centre sprite, with nine TipData entries in
 * row-major order (0 to 8). Rotating the grid a quarter turn clockwise, and swapping gimics with
 * another panel, are both done in two steps. RotationSet and moveSet change the data at once and
 * raise a flag on panel_center (rotationFlag or moveflag). PanelEffects must then be called
 * repeatedly: RotationEffect and move_effect step the sprites back into their slots and clear the
 * flag. Layout spacing comes from the texture named by texName, so texName must be set before any
 * position method runs.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import com.selnelin.penguinreflect.GameElements.Player;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Util;

public class Panel {


	/**
	 * Texture whose width and height give the column and row spacing of the grid.
	 */
	public TextureManager.TexName texName;

	/**Panelの中心Tipのスプライト*/
	public TipCenter panel_center;

	/**
	 * Always nine entries, where index 4 is the middle tip and i % 3, i / 3 give its column and
	 * row.
	 */
	public TipData[] tipData;


	/**
	 * Tipを生成し角度を０にリセットします
	 */
	public Panel()
	{
		tipData = new TipData[9];
		panel_center = new TipCenter();
		for(int i = 0; i < tipData.length; i++)
		{
			tipData[i] = new TipData();
			tipData[i].sprite = new SPRITE();
			tipData[i].sprite.angle = 0;
		}
	}

	/**
	 * パネルの中心であるSPRITE※panel　centerのposに座標を代入します
	 * @param x ハコパネのセンターポジｘ
	 * @param y ハコパネのセンターポジｙ
	 */
	public void setCenter(float x, float y)
	{
		panel_center.sprite.pos.x = x;
		panel_center.sprite.pos.y = y;
	}


	/**
	 * 画像のポジションをセットしなおす
	 */
	public void MovePanelChoicePosition(float x, float y){

		int width = TextureManager.GetTexture(texName).getWidth();
		int height = TextureManager.GetTexture(texName).getHeight();

		for(int i = 0; i < tipData.length; i++)
		{
			/**順番
			 * 0 1 2
			 * 3 4 5
			 * 6 7 8
			 * */
			tipData[i].sprite.pos.x = (i % 3 - 1) * width + x;
			// Example: i = 5 gives column 5 % 3 - 1 = 1 and row 5 / 3 - 1 = 0, so the tip sits one
			// texture width right of (x, y).
			tipData[i].sprite.pos.y = (i / 3 - 1) * height + y;
		}
	}

	/***
	 * パネルのセンターの位置にをパネルのポジションセットします
	 */
	public void MovePanelPosition()
	{
		// The centre must already be set with setCenter, since the grid is rebuilt around
		// panel_center's position.
		MovePanelChoicePosition(panel_center.sprite.pos.x, panel_center.sprite.pos.y);
	}

	/**
	 * 回転を行う順番変更を行います
	 *		０(0) 1(1) 2(2)     6(0) 3(1) 0(2)
	 *		3(3) 4(4) 5(5)  ->  7(3) 4(4) 1(5)
	 *		6(6) 7(7) 8(8)     8(6) 5(7) 2(8)
	 */
	private int[] Rotation_pos = { 2, 5, 8, 1, 4, 7, 0, 3, 6 };


	/**
	 * 実際に値を変更します
	 * Panelの回転アルゴリズム,回転グループの順番を変換しExistenceのｇnumberを回転の動きに合わせ変更する
	 */
	public void Rotation(){

		// Work from copies so that the gimic moved out of slot i is the one it held before this
		// loop started overwriting slots.
		TipData[] tipbuffer = new TipData[tipData.length];

		for (int i = 0; i < tipbuffer.length; i++) {
			tipbuffer[i] = new TipData(tipData[i]);
		}

		for (int i = 0; i < tipbuffer.length; i++)
		{
			if (tipbuffer[i].gimic != null && tipbuffer[i].gimic.rotaChange == true){
				// Gimic numbers cycle within their group of four: 5 becomes 4 + 6 % 4 = 6, and 7
				// becomes 4 + 8 % 4 = 4.
				tipbuffer[i].gimic.g_number = (tipbuffer[i].gimic.g_number / 4 * 4) + ((tipbuffer[i].gimic.g_number + 1) % 4);
			}
			// Slot i's gimic goes to slot Rotation_pos[i], e.g. 0 to 2 and 6 to 0, which is a
			// quarter turn clockwise.
			tipData[Rotation_pos[i]].gimic = tipbuffer[i].gimic;			
		}
	}

	/**
	 * 回転の処理をするメゾット普段はこのメゾットを呼び出すことにいる
	 */
	public void RotationSet()
	{
		// Keeps RotationEffect running on every PanelEffects call until tip 0 is back in place.
		panel_center.rotationFlag = true;

		TipData[] temptip = new TipData[tipData.length];

		for (int i = 0; i < temptip.length; i++) {
			temptip[i] = new TipData(tipData[i]);
		}

		for(int i = 0; i < temptip.length; i++)
		{
			/**0, 1, 2      6, 3, 0
			 * 3, 4, 5  ->  7, 4, 1
			 * 6, 7, 8      8, 5, 2
			 * 0[2],1[5],2[8],3[1],4[4],5[7],6[0],7[3],8[6]
			 */			
			tipData[Rotation_pos[i]].sprite.pos = new VECTOR3(temptip[i].sprite.pos.x, temptip[i].sprite.pos.y, 0);
			// Tip Rotation_pos[i] is drawn at slot i's old spot; for example, tip 2 starts where
			// tip 0 was. The startPosition of each tip keeps its own old spot as the target, and
			// its angle starts at -90 degrees, so RotationEffect slides and turns it back.
			tipData[i].startPosition = temptip[i].sprite.pos;
			tipData[i].sprite.angle = (float)(Math.toRadians(-90));
		}

		for (int i = 0; i < tipData.length; i++)
		{
			// Speed is a twentieth of the distance to travel. With 64-pixel tiles, tip 2 is 128
			// away from its target, which gives 6.4, while the middle tip gets 0.
			tipData[i].rotationMoveSpeed = (float)Util.TwoPositionDist(tipData[i].startPosition, tipData[i].sprite.pos) / 20;
		}
		//Rotationメゾットに入る
		Rotation();

		// Uses the same tip 0 to tip 2 distance, e.g. 128 / 20 = 6.4; RotationEffect adds 90
		// degrees divided by this value to each negative angle per call.
		panel_center.rotationTime = (float)(Util.TwoPositionDist(tipData[0].sprite.pos, tipData[Rotation_pos[0]].sprite.pos) / 20);
	}

	/**
	 * 回転を行った際の演出を行います
	 */
	private void RotationEffect()
	{

		if (panel_center.rotationFlag == true)
		{
			// Once tip 0 is within one step of its target, all tips snap to their targets and
			// their angles reset. The grid is then rebuilt from the centre, so leftover step error
			// does not build up.
			if (Util.PositionDistJudge(tipData[0].startPosition, tipData[0].sprite.pos, tipData[0].rotationMoveSpeed))
			{
				for (int i = 0; i < tipData.length; i++)
				{
					tipData[i].sprite.pos = tipData[i].startPosition;
					tipData[i].sprite.angle = 0;
				}
				MovePanelPosition();

				panel_center.rotationFlag = false;

				return;
			}
			for (int i = 0; i < tipData.length; i++)
			{
				// The middle tip does not move; it only turns.
				if (i != 4)
				{
					Float Sx = tipData[i].startPosition.x - tipData[i].sprite.pos.x;
					Float Sy = tipData[i].startPosition.y - tipData[i].sprite.pos.y;

					Float movedx = Util.getConstantValue(Sx, tipData[i].rotationMoveSpeed);
					Float movedy = Util.getConstantValue(Sy, tipData[i].rotationMoveSpeed);

					tipData[i].sprite.pos.x += movedx;
					tipData[i].sprite.pos.y += movedy;
				}
				if (tipData[i].sprite.angle < 0)
				{
					// The angle may pass slightly above 0 on the last step; the snap above sets it
					// back to exactly 0.
					tipData[i].sprite.angle += Math.toRadians(90) / panel_center.rotationTime;
				}
			}
		}
	}
	/**
	 * panel間でtipDataのgimicを入れ替える
	 */
	public void Movement(Panel target){

		// Copies keep this panel's gimics available after slot i has been overwritten with the
		// target's gimic.
		TipData[] tipbuffer = new TipData[tipData.length];

		for (int i = 0; i < tipbuffer.length; i++) {
			tipbuffer[i] = new TipData(tipData[i]);
		}
		for (int i = 0; i < tipData.length; i++)
		{
			//次に目的のパネルにあるTipのStageの情報を代入する
			tipData[i].setGimic(target.tipData[i].gimic);
			//逆に目的のパネルにステージ情報を逆に入れる
			target.tipData[i].setGimic(tipbuffer[i].gimic);
		}

		MovePanelPosition();
		target.MovePanelPosition();
	}

	/**
	 * パネル間の情報を変更した後演出のタイミングを渡す
	 */
	public void moveSet(Panel target){


		TipData[] tipbuffer = new TipData[tipData.length];

		for (int i = 0; i < tipbuffer.length; i++) {
			tipbuffer[i] = new TipData(tipData[i]);
		}
		for (int i = 0; i < tipData.length; i++)
		{
			//次に目的のパネルにあるTipのStageの情報を代入する
			tipData[i].setGimic(target.tipData[i].gimic);
			//逆に目的のパネルにステージ情報を逆に入れる
			target.tipData[i].setGimic(tipbuffer[i].gimic);
		}

		// Each panel's tips are placed around the other panel's centre, so move_effect slides them
		// back home and the swap looks like the two panels trading places.
		MovePanelChoicePosition(target.panel_center.sprite.pos.x, target.panel_center.sprite.pos.y);
		target.MovePanelChoicePosition(panel_center.sprite.pos.x, panel_center.sprite.pos.y);


		panel_center.moveflag = true;
		target.panel_center.moveflag = true;
	}
	
	public void move_effect()
	{
		
		if (panel_center.moveflag == true)
		{

			Float panelx = 0f, panely = 0f;
			Float x = 0f, y = 0f;

			// All nine tips move by the same step toward the centre, so the grid keeps its shape.
			// The step comes from Util.getConstantValue with 20, and movement stops once tip 4 is
			// within 5 of the centre.
			panelx = panel_center.sprite.pos.x - tipData[4].sprite.pos.x;
			panely = panel_center.sprite.pos.y - tipData[4].sprite.pos.y;
			x = Util.getConstantValue(panelx, 20);
			y = Util.getConstantValue(panely, 20);
			for (int i = 0; i < tipData.length; i++)
			{
				tipData[i].sprite.pos.x += x;
				tipData[i].sprite.pos.y += y;
			}

			if (Util.PositionDistJudge(tipData[4].sprite.pos, panel_center.sprite.pos, 5))
			{
				panel_center.moveflag = false;
			}
		}
	}

	/**
	 * パネルの演出を行う
	 */
	public void PanelEffects(){
		// Runs every frame; each effect does nothing unless its own flag on panel_center is set.
		move_effect();
		RotationEffect();
	}

	/**
	 * 描画メゾット
	 */
	public void Draw() {
		for (int i = 0; i < tipData.length; i++) {
			tipData[i].Draw();
		}
	}

	/**
	 * スプライトを破棄する
	 */


	public void Dest() {

		if (panel_center != null) {
			panel_center.Dest();
		}
		for (int i = 0; i < tipData.length; i++) {
			if (tipData[i] != null) {
				tipData[i].Dest();
			}
		}
		// After Dest both fields are null, so any other method called on this panel fails.
		panel_center = null;
		tipData = null;
	}


	/**
	 * Tipに触れているかどうか
	 *
	 * @param touch ぶつかり判定
	 * @return 9つのうちタッチしている番号
	 */
	public int TipHit(VECTOR3 touch)
	{
		for (int i = 0; i < tipData.length; i++)
		{
			// The lowest matching index wins when areas overlap, and -1 means no tip was hit.
			// Player.speed supplies the extents for the square test.
			if (Util.PositionSquareJudge(touch, tipData[i].sprite.pos, Player.speed.x, Player.speed.y))
			{
				return i;
			}
		}
		return -1;
	}

	public void ChangeTipColor(Util.Color nc)
	{
		for (int i = 0; i < tipData.length; i++)
		{
			Util.ChangeColor(tipData[i].sprite.color, nc);
		}
	}


	public void ResetExistence()
	{
		for (int i = 0; i < tipData.length; i++)
		{
			// Slots without a gimic are skipped, and every present gimic is marked as existing
			// again.
			if (tipData[i].gimic != null && tipData[i].gimic.isExistence == false)
			{
				tipData[i].gimic.isExistence = true;
			}
		}
	}
}
