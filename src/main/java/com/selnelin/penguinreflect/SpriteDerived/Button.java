/*
 * Implements a touchable button drawn from one texture, optionally a sheet split into equal
 * pieces, with a pressed look, a disabled look and a small effect sprite that swings away after a
 * press. Initilize copies position and scale from a template sprite and places the effect beside
 * the button. Each frame the caller tests the touch, sets the pressed state through
 * ChangePushCondition, and calls Update and Draw. SeparateEffect starts the effect, which Update
 * moves along an arc until its angle passes 45 degrees; Draw shows it only while that runs.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Mover.ButtonMover;

public class Button {
    public TexName texName;                              //現在のテクスチャ
    public boolean isPush;						        //クリックされた
    public SPRITE sprite;
    /**
     * Base size for hit testing and for the pressed and disabled looks, kept apart from
     * sprite.scale, which those states shrink to 80 percent.
     */
    public float originalScale;
    public boolean isEffectDraw;                         //クリック時のエフェクトの設定

    private SPRITETEXTURE PushEffect;                    //クリック時のエフェクト

    private int EffectProgress;					        //エフェクトの進行状況

    private final float EffectOffsetX = 20;
    private final float EffectOffsetY = 40;

    private final int noClip = 1;
    private final double EffectProgressEnd = Math.toRadians(45);

    private ButtonMover bmover;
    /**
     * Set by SeparateEffect and cleared by Update once the effect passes EffectProgressEnd; it
     * starts false, so no effect shows before the first press.
     */
    private boolean isSeparate;						    //エフェクトの分離が終わったかどうか
    private boolean isCanPush;

    /**
     * The hit area and the piece size divide by these counts, so they must not be zero.
     */
    private int widthPiecePlans;
    private int heightPiecePlans;//横の分割数と縦の分割数

    public Button(){
        bmover=null;
        sprite=new SPRITE();
        PushEffect=new SPRITETEXTURE();
        isCanPush=true;
        widthPiecePlans=1;
        heightPiecePlans=1;
        isEffectDraw=false;
        originalScale=1;
    }

    //現在のスケールを基準スケールとして保存
    public void Initilize() {
        // Call after setting sprite.scale by hand, so that the pressed and disabled looks shrink
        // from that size.
        originalScale=sprite.scale;
    }

    //単一画像ボタンの初期化
    public void Initilize(SPRITE sprite, TexName texName, ButtonMover buttonmover) {
        // Registers the effect texture before it is read for placement; the template's position
        // and scale are copied as values, so later changes to it do not move this button.
        TextureManager.AddTexture(TexName.ButtonEffect, "Texture/button_effect.png");
        //spriteの設定
        this.sprite.pos.x = sprite.pos.x;
        this.sprite.pos.y = sprite.pos.y;
        this.sprite.scale = sprite.scale;
        this.texName=texName;

        //クリック演出するスプライトを作る
        PushEffect.texName = TexName.ButtonEffect;
        // The effect starts offset from the button centre by half the full texture size plus
        // EffectOffsetX and EffectOffsetY, with alpha 0 until SeparateEffect.
        PushEffect.sprite.pos.x = this.sprite.pos.x + TextureManager.GetTexture(this.texName).getWidth() / 2 + EffectOffsetX;
        PushEffect.sprite.pos.y = this.sprite.pos.y - TextureManager.GetTexture(this.texName).getHeight() / 2 - EffectOffsetY;
        PushEffect.sprite.color.alpha = 0.0f;
        bmover = buttonmover;
        isPush=false;
        isCanPush=true;
        EffectProgress=0;
        isEffectDraw=true;

        originalScale=this.sprite.scale;
    }
    //複数画像ボタンの初期化
    public void Initilize(SPRITE sprite, TexName texName, ButtonMover buttonmover, int widthPlans, int heightPlans) {
        TextureManager.AddTexture(TexName.ButtonEffect, "Texture/button_effect.png");
        //spriteの設定
        this.sprite.pos.x = sprite.pos.x;
        this.sprite.pos.y = sprite.pos.y;
        this.texName=texName;

        //クリック演出するスプライトを作る
        PushEffect.texName = TexName.ButtonEffect;
        PushEffect.sprite.pos.x = this.sprite.pos.x + TextureManager.GetTexture(this.texName).getWidth() / 2 + EffectOffsetX;
        PushEffect.sprite.pos.y = this.sprite.pos.y - TextureManager.GetTexture(this.texName).getHeight() / 2 - EffectOffsetY;
        PushEffect.sprite.color.alpha = 0.0f;
        bmover = buttonmover;
        isPush=false;
        isCanPush=true;
        EffectProgress=0;
        widthPiecePlans=widthPlans;
        heightPiecePlans=heightPlans;
        isEffectDraw=true;

        originalScale=this.sprite.scale;
    }

    public void setMover(ButtonMover buttonmover) {
        bmover = buttonmover;
    }

    //ボタンのアニメーション
    public void move(){
        if(bmover!=null) bmover.mover();
    }

    public void Draw() {
        //描画
        SpriteRenderer.draw(sprite, TextureManager.GetTexture(texName), Global.shader);

        if (isSeparate&&isEffectDraw) PushEffect.Draw();
    }

    public void Dest() {
        if (sprite != null) sprite.Dest();
        if (PushEffect != null) PushEffect.Dest();

        sprite = null;
        PushEffect = null;
        bmover = null;
    }

    public boolean isTouchButton() {
        // -999 はタッチイベントなし
        if (isCanPush&&TouchManager.getInstance().getEvent()!= TouchManager.OUTSIDE_NUMBER) {
            float[] pos = TouchManager.getInstance().getPos();

            // The hit box is centred on the sprite and uses originalScale, so shrinking on press
            // does not shrink it; a 400-pixel-wide texture with 2 pieces at scale 1 spans 100
            // pixels either side of pos.x, edges included.
            float leftX = sprite.pos.x-TextureManager.GetTexture(texName).getWidth()*originalScale/(2*widthPiecePlans);
            float rightX = sprite.pos.x+TextureManager.GetTexture(texName).getWidth()*originalScale/(2*widthPiecePlans);
            float downY = sprite.pos.y-TextureManager.GetTexture(texName).getHeight()*originalScale/(2*heightPiecePlans);
            float upY = sprite.pos.y+TextureManager.GetTexture(texName).getHeight()*originalScale/(2*heightPiecePlans);
            return !(pos[0] < leftX) && !(pos[0] > rightX) && !(pos[1] < downY) && !(pos[1] > upY);
        }
        return false;
    }

    public void TouchToEffect() {
        if (isTouchButton()) {
            move();
        }
    }

    public void setPiece(int width,int height){
        widthPiecePlans=width;
        heightPiecePlans=height;
    }

    public void ChangePushCondition(boolean isPush) {
        this.isPush = isPush;

        if(isCanPush){//Can Pushでないときは!isCanPush
            // The pressed look is 70 percent alpha at 80 percent size; while the button is
            // disabled only isPush changes, so the disabled look stays.
            if (this.isPush) {
                sprite.color.alpha = 0.7f;
                sprite.scale=originalScale*0.8f;
            } else {
                sprite.color.alpha = 1.0f;
                sprite.scale=originalScale;
            }
        }
    }

    //クリックしたときの演出的
    public void SeparateEffect() {
        isSeparate = true;
        PushEffect.sprite.color.alpha = 1.0f;
        EffectProgress = 0;
        PushEffect.sprite.angle = 0;
    }

    public void Update() {
        //進捗状況による移動の分岐
        if (isSeparate&&isEffectDraw) {
            EffectProgress++;
            // The effect steps on every fifth call and turns 40 degrees each step; the second step
            // reaches 80 degrees, past the 45-degree limit, so the effect ends after ten calls.
            EffectProgress %= 5;
            if (EffectProgress == 0) {
                PushEffect.sprite.angle += Math.toRadians(8 * 5);
                // Places the effect on an ellipse whose radii are half the texture width and
                // height, shifted right by a third of the width and by EffectOffsetY.
                PushEffect.sprite.pos.x = (float)(this.sprite.pos.x + Math.cos(PushEffect.sprite.angle) * (TextureManager.GetTexture(texName).getWidth() / 2) + TextureManager.GetTexture(texName).getWidth() / 3);
                PushEffect.sprite.pos.y = (float)(this.sprite.pos.y - Math.sin(PushEffect.sprite.angle) * (TextureManager.GetTexture(texName).getHeight() / 2) - EffectOffsetY);
            }

            //あるしきい値を超えたら消滅させる
            if (PushEffect.sprite.angle > EffectProgressEnd) {
                isSeparate = false;
                // Hides the effect and returns it to its starting offset for the next
                // SeparateEffect.
                PushEffect.sprite.color.alpha = 0.0f;
                PushEffect.sprite.pos.x = this.sprite.pos.x + TextureManager.GetTexture(texName).getWidth() / 2 + EffectOffsetX;
                PushEffect.sprite.pos.y = this.sprite.pos.y - TextureManager.GetTexture(texName).getHeight() / 2 - EffectOffsetY;
            }
        }
    }

    public void ChangeCanPush(boolean isCanPush){
        this.isCanPush=isCanPush;

        // Disabling tints red, green and blue to 0.7 and shrinks the sprite to 80 percent; alpha
        // is left to ChangePushCondition.
        if(!this.isCanPush){
            sprite.color.red=0.7f;
            sprite.color.blue=0.7f;
            sprite.color.green=0.7f;
            sprite.scale=originalScale*0.8f;
        }else{
            sprite.color.red=1.0f;
            sprite.color.blue=1.0f;
            sprite.color.green=1.0f;
            sprite.scale=originalScale;
        }
    }

    public int getPieceWidth(){return TextureManager.GetTexture(texName).getWidth()/widthPiecePlans;}
    public int getPieceHeight(){return TextureManager.GetTexture(texName).getHeight()/heightPiecePlans;}
    public boolean getCanPush(){return this.isCanPush;}
}
