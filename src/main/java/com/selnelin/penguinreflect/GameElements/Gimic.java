/*
 * Holds one gimmick's number, texture name, existence flag and player-direction flag, and hands
 * per-frame movement to an optional GimicMover that receives this gimmick.
 */
package com.selnelin.penguinreflect.GameElements;

import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Mover.GimicMover;

public class Gimic {
	public boolean isExistence;
	public GimicMover g_mover;
	public int g_number;
	public boolean rotaChange;
	public TextureManager.TexName texName;

	public void Initilize(int gimic_num,GimicMover gimic_m,boolean changePlayerDirection) {
		g_number = gimic_num;
		g_mover = gimic_m;
		rotaChange = changePlayerDirection;

		// A number of -1 sets no texture and leaves isExistence unchanged.
		if (gimic_num != -1) {
			texName = TextureManager.TexName.valueOf("Gimic"+ String.valueOf(gimic_num));
			isExistence = true;
		}
	}

	public void move(){
		// With no mover the gimmick stays still.
		if (g_mover != null)
			g_mover.mover(this);
	}

	public void Dest() {
		g_mover = null;
	}

}
