/*
 * Static helpers used across the game: distance and box hit tests on VECTOR3 points, preset RGBA
 * colours copied into COLOR objects, a three-value state enum, and a counter that shows an
 * interstitial ad on every third call.
 */
package com.selnelin.penguinreflect;

import com.selnelin.penguinreflect.Manager.AdInterManager;
import com.selnelin.penguinreflect.SpriteDerived.COLOR;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;

public class Util {
	//色は0-1で指定
	public enum Color{
		/**
		 * Components range from 0 to 1 in red, green, blue, alpha order.
		 */
		RED(1.f, 0.f, 0.f, 1.f),
		GREEN(0.f, 1.f, 0.f, 1.f),
		BLUE(0.f, 0.f, 1.f, 1.f),
		FULLCOLOR(1.f,1.f, 1.f, 1.f),
		THINRED(1.f, 0.7f, 0.7f, 1.f),
		TRANSLUCENT(1.f, 1.f, 1.f, .5f),
		NONE(0.f, 0.f, 0.f, 0.f);//透明
		private Color(float red, float green, float blue, float alpha) {
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = alpha;
		}
		public float red, green, blue, alpha;
    }
	
	//状態変化時に使用
	public enum State {
		FALSE(0),
		CHANGING(1),
		TRUE(2),
		;
		private State(int id) {
			this.id = id;
		}
		
		public int id;
	}
	
	/**
	 * ２点間の距離を返します
	 * @param一つ目の点
	 * @param二つ目の点
	 * @return double型で返します
	 */
	public static double TwoPositionDist(VECTOR3 p, VECTOR3 q){
		// Only x and y are used, so this is a 2D distance.
		return Math.sqrt(Math.pow(p.x - q.x, 2) + Math.pow(p.y - q.y, 2));
	}
	
	/**
	 * 指定の距離未満かどうかを判定します
	 * @param一つ目の点
	 * @param二つ目の点
	 * @param判定距離
	 * @return 指定の距離未満ならtrue,以上ならfalse
	 */
	public static boolean PositionDistJudge(VECTOR3 p, VECTOR3 q, float r){
		double dist = TwoPositionDist(p, q);
		// The comparison is strict, so a point exactly r away counts as outside.
		if(dist < r)return true;
		return false;
	}
	
	/**
	 * あまったやつをマイナス面で補正してくれるメソッドです
	 * @param p 対象の値
	 * @param n 割る数
	 * @return 補正後の値
	 */
	public static float getConstantValue(Float p, float n){
		float q = p.floatValue() % n;
		float s1 = p.compareTo(q);
		s1 *= n;
		float s2 = p.compareTo(n) * -q;
		// For p = 5 and n = 3, q = 2 and p is above q, so s1 = 3 is returned. For p = 2 and n = 3,
		// q = 2 equals p, so s1 = 0 and s2 = (-1)(-2) = 2 is returned.
		return s1 == 0 ? s2 : s1;
	}
	
	/**
	 * 指定の座標のなかにあるかどうか判定します
	 * @param座標点
	 * @param中心
	 * @param中心->頂点までの横距離
	 * @param中心->頂点までの縦距離
	 * @return
	 */
	public static boolean PositionSquareJudge(VECTOR3 pos, VECTOR3 center, float wid, float hei){
		// wid and hei are half extents measured from the centre. The tests are strict, so a point
		// on an edge is outside: with centre x 0 and wid 10, x = 10 fails.
		float left = center.x - wid;
		float right = center.x + wid;
		float under = center.y - hei;
		float upper = center.y + hei;
		if(left < pos.x && right > pos.x){
			if(under < pos.y && upper > pos.y){
				return true;
			}
		}
		return false;
	}
	
	public static boolean PositionBetPointJudge(VECTOR3 p, float leftp, float rightp){
		if(leftp < p.x && rightp > p.x)return true;
		return false;
	}
	
	public static void ChangeColor(COLOR c, Color colors){
		c.red = colors.red;
		c.green = colors.green;
		c.blue = colors.blue;
		c.alpha = colors.alpha;
	}
	
	/**広告を出す回数**/
	private static int playNum;
	public static void InterManage(){
		playNum++;
		// The count cycles 1, 2, 0, so the ad shows on every third call, starting with the third.
		playNum = playNum % 3;
		if(playNum == 0){
			AdInterManager.ShowAd();
		}
	}
}
