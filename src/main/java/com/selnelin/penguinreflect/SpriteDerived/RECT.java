/*
 * Plain mutable texture rectangle whose defaults, 0 to 1 on both axes, span the whole texture.
 */
package com.selnelin.penguinreflect.SpriteDerived;

/**
 * テクスチャの切り出し範囲(テクスチャ座標 0-1)を保有するクラスです
 */
public class RECT {
	public float left;
	public float top;
	public float right = 1.0f;
	public float bottom = 1.0f;
}
