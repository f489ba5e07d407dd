/*
 * Drives one sprite through simple per-frame tweens: eased movement to a target, drifting while
 * fading out, alpha fades, an overshooting scale pop, and a sine-wave swing of its angle. A setup
 * method stores the goal in MoveSprite and the per-frame step in animMoveAmount or animInviAmount,
 * then raises flag. The matching step method is called once per frame and reports when the tween
 * ends, usually by clearing flag. Every mode shares flag and those fields, so starting one tween
 * while another runs mixes their state.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.Util;

public class EasyEffects {
    public SPRITE			sprite = new SPRITE();						// Spriteデータ
    public TexName			texName;									// テクスチャ名

    //特定の場所に移動などで使う変数
    VECTOR3			    basePosition = new VECTOR3();				// 移動元（初期位置）
    /**
     * Holds goals rather than something drawn: a target position, a target scale and the swing
     * amplitude.
     */
    SPRITE                  MoveSprite = new SPRITE();					// 移動距離
    /**
     * Holds per-frame steps, except that its angle field serves as the swing's phase in degrees.
     */
    SPRITE				  animMoveAmount = new SPRITE();				// 移動量
    float				    animInviAmount;								// α値変化量

    public boolean			flag;										// 動作フラグ
    int time;
    /**
     * Length of one per-frame step, the unit by which the easing and the arrival check are scaled.
     */
    float judgeDist;

    public EasyEffects(){
        sprite.color.alpha=0.0f;
        time=0;
    }

    public void setBasePosition(float i,float j) { basePosition.x=i;basePosition.y=j; }//位置を保存
    public void ResetPosition(){ sprite.pos.x=basePosition.x; sprite.pos.y=basePosition.y;}

    public void ResetState(){
        MoveSprite.pos.x=0;
        MoveSprite.pos.y=0;

        animMoveAmount.pos.x=0;
        animMoveAmount.pos.y=0;

        judgeDist=0;

        time=0;
    }

    public void SetMoveAmount(float moveX,float moveY,int frame){
        flag=true;
        MoveSprite.pos.x=moveX;
        MoveSprite.pos.y=moveY;

        // Example: moving from x 0 to 300 over 30 frames gives a step of 10 per frame, and
        // judgeDist becomes 10.
        animMoveAmount.pos.x = (moveX-sprite.pos.x)/frame;
        animMoveAmount.pos.y = (moveY-sprite.pos.y)/frame;

        //判定用
        judgeDist = (float)Util.TwoPositionDist(new VECTOR3(animMoveAmount.pos.x,animMoveAmount.pos.y,0.0f),new VECTOR3(0.0f,0.0f,0.0f));

        time=frame;
    }

    public float NormalMove() {
        float dx;
        float dy;
        float MoveOffset;
        if (flag) {
            dx = animMoveAmount.pos.x;
            dy = animMoveAmount.pos.y;
            // The factor is 0.3 plus the remaining distance divided by judgeDist times time/3, an
            // integer division. In the example, 300 away gives 0.3 + 300/100 = 3.3, a 33-pixel
            // step, and the factor falls toward 0.3 as the sprite nears the target.
            MoveOffset = 0.3f + (float) (Util.TwoPositionDist(sprite.pos, MoveSprite.pos) / (judgeDist * (time / 3)));

            sprite.pos.x += dx * MoveOffset;
            sprite.pos.y += dy * MoveOffset;

            return MoveOffset;
        }
        return -1;
    }

    //**************************************************************
    // 関数名:EasyEffects.MoveDistJudge
    // 概要:目標位置まで移動したかを判定する
    // 引数:float
    // 戻り値:bool
    //**************************************************************
    public boolean MoveDistJudge(float offset){
        float MoveOffset=0.5f;
        if(!flag){
            return false;
        }
        // Factors of 0.5 or less are used as given and larger ones become 1.0; judgeDist times the
        // result is the arrival distance.
        if(!(offset<=MoveOffset)){
            MoveOffset=1.0f;
        }else{
            MoveOffset=offset;
        }

        if(Util.PositionDistJudge(sprite.pos,MoveSprite.pos,judgeDist*MoveOffset)){
            // On arrival the sprite snaps exactly onto the target and the move state is cleared.
            flag=false;
            sprite.pos.x=MoveSprite.pos.x;
            sprite.pos.y=MoveSprite.pos.y;
            ResetState();
            return true;
        }
        return false;
    }

    //移動量を求める
    public void PreparationMoveAmount(float x,float y,int frame){
        flag=true;
        ResetPosition();
        animMoveAmount.pos.x = x;
        animMoveAmount.pos.y = y;
        // Alpha starts at 1 and drops by 1/frame per call, so UpGraduallyInvisible ends after
        // about frame calls, once alpha goes below 0.
        animInviAmount = 1.0f/frame;
        sprite.color.alpha = 1.0f;
    }

    public void ResetMoveAmount(){
        flag=false;
        animMoveAmount.pos.x=0.0f;
        animMoveAmount.pos.y=0.0f;
        animInviAmount = 0.0f;
        sprite.color.alpha=0.0f;
    }

    public void ResetInviAmount(){
        flag=false;
        animInviAmount=0;
    }

    public void ResetScaleAmount(){
        flag=false;
        animMoveAmount.scale=0;
        MoveSprite.scale=0;
    }

    //移動しながら徐々に透明にする
    public boolean UpGraduallyInvisible(){
        if(flag){
            sprite.pos.x += animMoveAmount.pos.x;
            sprite.pos.y += animMoveAmount.pos.y;
            sprite.color.alpha -= animInviAmount;
            if(sprite.color.alpha<0.0f){
                ResetMoveAmount();
                return true;
            }
        }
        return false;
    }

    //**************************************************************
    // 関数名:EasyEffects.SetFeed
    // 概要:スプライトのα値を徐々に変化させる設定をする
    // 引数:flag 増減フラグ 正:増 負:減, frame 変化にかける秒数
    //**************************************************************
    public void SetFeed(int flag,float frame){
        // A new fade is ignored while any tween holds flag.
        if(!this.flag){
            this.flag=true;
            if(flag>0){
                // frame is in seconds at 60 calls per second, so 0.5 gives a step of 1/30, about
                // 30 Feed calls.
                animInviAmount = 1.0f / (frame*60.0f);
                sprite.color.alpha = 0.0f;
            }
            else if(flag<0){
                animInviAmount = -1.0f / (frame*60.0f);
                sprite.color.alpha = 1.0f;
            }
        }
    }

    //α値を変化させ、終了したらtrueを返す
    public boolean Feed(){
        if(flag){
            sprite.color.alpha += animInviAmount;
            // Alpha is not clamped, so it can end slightly past 0 or 1.
            if(sprite.color.alpha<=0||sprite.color.alpha>=1){
                ResetInviAmount();
                return true;
            }
        }
        return false;
    }
 
    //**************************************************************
    // 関数名:EasyEffects.SetScale
    // 概要:スケール変化の目標を設定する
    //**************************************************************
    public void SetScale(float amount, int frame){
        MoveSprite.scale=amount;

        animMoveAmount.scale=(amount-sprite.scale)/ frame;

        flag=true;
    }

    //**************************************************************
    // 関数名:EasyEffects.ScaleWrap
    // 概要:スケール変化の目標まで、その値を変化させる
    // 引数:void
    // 戻り値:0 変化継続中 1 伸縮変化 2 終了
    //**************************************************************
    public int ScaleWrap(){
        if(flag) {
            // Scale grows to 1.2 times the target, then the step reverses; that call returns 1
            // without changing the scale. Scale then shrinks until it is at or below the target,
            // where the tween stops with 2.
            if (sprite.scale > MoveSprite.scale*1.2f && animMoveAmount.scale>0) {
                animMoveAmount.scale *= -1.0f;
                return 1;
            } else if (sprite.scale <= MoveSprite.scale && animMoveAmount.scale < 0) {
                ResetScaleAmount();
                return 2;
            }
        }
        // This also runs when flag is false, but the step is 0 unless a scale tween has been set.
        sprite.scale+=animMoveAmount.scale;

        return 0;
    }

    public void SetAngleMove(float angle){
        flag=true;
        animMoveAmount.angle=0;
        MoveSprite.angle=angle;
    }

    public void AngleMove(){
        if(flag) {
            // The phase advances 2 degrees per call, so one full swing takes 180 calls; the angle
            // peaks at MoveSprite.angle degrees, converted to radians.
            animMoveAmount.angle += 2.0f;
            animMoveAmount.angle %= 360.0f;
            // 0.017453292519943295 = π/180
            sprite.angle = (float) (Math.sin(Math.toRadians(animMoveAmount.angle)) * MoveSprite.angle * 0.017453292519943295);
        }
    }

    public void Draw() { SpriteRenderer.draw(sprite, TextureManager.GetTexture(texName),Global.shader); }

    public void Dest(){
        if(sprite != null) sprite.Dest();
        if(MoveSprite != null) MoveSprite.Dest();
        if(animMoveAmount != null) animMoveAmount.Dest();

        sprite = null;
        basePosition = null;
        MoveSprite = null;
        animMoveAmount = null;
    }

    //ゲッター
    public SPRITE GetAnimMoveAmount(){ return animMoveAmount; }
    public VECTOR3 GetBasePosition(){ return basePosition; }
}
