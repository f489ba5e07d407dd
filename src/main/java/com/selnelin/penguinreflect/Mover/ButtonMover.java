/*
 * Abstract base for button actions; each subclass performs one press in mover().
 */
package com.selnelin.penguinreflect.Mover;

/**
 * ボタンが押された時の処理
 *
 */
public abstract class ButtonMover {
	 
	/**
	 * 抽象メソッド
	 */
	public abstract void mover();
	
	ButtonMover(){}
	
}
