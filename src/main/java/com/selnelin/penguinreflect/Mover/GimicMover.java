/*
 * Abstract base for gimmick reactions; subclasses act on the passed Gimic in mover().
 */
package com.selnelin.penguinreflect.Mover;

import com.selnelin.penguinreflect.GameElements.Gimic;

/**
 * エフェクトのアニメーションなどの処理
 *
 */
public abstract class GimicMover {
	
	/**
	 * 抽象メソッド
	 */
	public abstract void mover(Gimic gimic);
	
	GimicMover(){
	}
	
	
}
