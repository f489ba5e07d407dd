/*
 * Bundles a sprite, a gimmick and a ground flag, and draws the sprite with its own texture and
 * then, when the gimmick exists, again with the gimmick's texture.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import com.selnelin.penguinreflect.GameElements.Gimic;
import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.GimicUseDataManager;
import com.selnelin.penguinreflect.Manager.TextureManager;

public class TipData {
    public SPRITE sprite = new SPRITE();
    public VECTOR3 startPosition;
    public float rotationMoveSpeed;//アングルに対する移動する速さ
    public Gimic gimic = new Gimic();
    public boolean isGround;
    public TextureManager.TexName texName;

    public TipData() {

    }

    /**
     * Shares the source's Gimic object rather than copying it and builds a new SPRITE from the
     * source's; texName, startPosition and rotationMoveSpeed keep their defaults.
     */
    public TipData(TipData tip) {
        gimic = tip.gimic;
        isGround = tip.isGround;
        sprite = new SPRITE(tip.sprite);
    }

    public void Initilize(Gimic g,boolean isground){
        gimic = g;
        isGround = isground;
    }
    public void Initilize(Gimic g,boolean isground,SPRITE sprite){
        gimic = g;
        isGround = isground;
        this.sprite = sprite;
    }

    public void setGimic(Gimic g) {
        gimic = g;
    }

    public void Draw() {
        SpriteRenderer.draw(sprite, TextureManager.GetTexture(texName), Global.shader);
        if (gimic != null && gimic.isExistence) {
            // Drawn second with the same sprite so it lands over the base texture; g_number
            // indexes the manager's texNames.
            SpriteRenderer.draw(sprite, TextureManager.GetTexture(GimicUseDataManager.getInstance().texNames[gimic.g_number]), Global.shader);
        }
    }

    public void Dest() {
        if (gimic != null) gimic.Dest();
        if (sprite != null) sprite.Dest();
        this.gimic = null;
        this.sprite = null;
        this.startPosition = null;
    }

}
