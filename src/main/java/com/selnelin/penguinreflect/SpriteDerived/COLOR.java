/*
 * Plain mutable RGBA value whose four channels all start at 1.
 */
package com.selnelin.penguinreflect.SpriteDerived;

/**
 * スプライトのカラー(各要素 0-1)を保有するクラスです
 */
public class COLOR {
	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;
}
