/*
 * Plays frame animation from a texture laid out as a grid of equal cells, by moving the sprite's
 * clip rectangle, in texture coordinates from 0 to 1, onto the current cell. Initilize must run
 * first to set the grid and the frame rate. After that, setAnimNum, nextClip, Update (looping) or
 * OnceAnimation (play once) picks the cell, and Draw renders it with the texture looked up by
 * texName. Frames are numbered row by row, so frame n sits in column n % x_num and row n / x_num.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;

public class AnimSprite {
    //アニメーションするスプライト
    public SPRITE			sprite = new SPRITE();						            // クリップ済みテクスチャ座標をもつSPRITE
    public TexName			texName;									            // テクスチャ名
    //パラメータ------------------------------------------------------------------------
    int				x_num;									                // テクスチャの横のコマ数のX座標数（１コマのみの画像なら１）
    int				y_num;									                // テクスチャの縦のコマ数のY座標数（１コマのみの画像なら１）
    int				total_num;								                // 総コマ数
    //アニメーション用変数---------------------------------------------------------------
    int				animNum;								                // アニメーションの番号
    int				anim;									                // アニメーションのフレームカウンタ
    /**
     * Update and OnceAnimation take anim % animrate, so this must not be zero; with 6, the frame
     * changes on every sixth call.
     */
    int				animrate;								                // アニメレート：アニメが変わるフレーム数の間隔

    //メソッド：基礎・アニメーション関連の入力点-------------------------------------------------
    public void Initilize(int x_no, int y_no, int total_n, int rate)    // 1, 画像切り出し処理
    {
        //パラメータ------------------------------------------------------------------------
        x_num = x_no;									                        // テクスチャの横のコマ数（１コマのみの画像なら１）
        y_num = y_no;									                        // テクスチャの縦の行数（１コマのみの画像なら１）
        total_num = total_n;								                    // 総コマ数
        animrate = rate;								                        // アニメレート：アニメが変わるフレーム数の間隔
        anim = 0;
        animNum = 0;

        //画像切り出し処理
        sprite.clip.right  = 1.0f / x_num;
        sprite.clip.bottom = 1.0f / y_num;
    }
    //コマが止まっている番号入力---------------------------------------------------------------
    public void setAnimNum(int num) {
        // Frame numbers at or past total_num are ignored, and the current clip is kept.
        if (num >= total_num) return;
        animNum = num;

        int x = animNum % x_num;
        int y = animNum / x_num;

        //クリップ座標計算
        sprite.clip.left   =  x * (1.0f/x_num);
        sprite.clip.top    =  y * (1.0f/y_num);
        sprite.clip.right  =  x * (1.0f/x_num) + (1.0f/x_num);
        sprite.clip.bottom =  y * (1.0f/y_num) + (1.0f/y_num);
    }

    //2, 画像切り出し処理更新
    public boolean Update()
    {
        boolean endflag = false;

        anim++;
        // anim counts 0 to animrate-1, and the frame steps only when it wraps to 0.
        anim %= animrate;								//アニメレートで割ったあまり
        if (anim == 0){
            animNum++;									//１コマ繰り上げる
            animNum %= total_num;						//総コマ数で割ったあまり

            int x = animNum % x_num;
            int y = animNum / x_num;

            //クリップ座標計算
            sprite.clip.left   =  x * (1.0f/x_num);
            sprite.clip.top    =  y * (1.0f/y_num);
            sprite.clip.right  =  x * (1.0f/x_num) + (1.0f/x_num);
            sprite.clip.bottom =  y * (1.0f/y_num) + (1.0f/y_num);

            //一巡したとき
            if(animNum == 0) endflag = true;
        }
        return endflag;
    }

    public void Draw()
    {
        SpriteRenderer.draw(sprite, TextureManager.GetTexture(texName), Global.shader);
    }

    //4, 解放処理
    public void Dest()
    {
        if(sprite != null) sprite.Dest();
        sprite = null;
    }

    public void OnceAnimation(){
        // Once animNum reaches total_num nothing more happens: the clip stays on the last frame
        // and getanimNum returns total_num.
        if(animNum<total_num){
            anim++;
            anim %= animrate;
            if (anim == 0){
                animNum++;
                if(animNum<total_num){
                    int x = animNum % x_num;
                    int y = animNum / x_num;

                    //クリップ座標計算
                    sprite.clip.left   =  x * (1.0f / x_num);
                    sprite.clip.top    =  y * (1.0f / y_num);
                    sprite.clip.right  =  x * (1.0f / x_num) + (1.0f / x_num);
                    sprite.clip.bottom =  y * (1.0f / y_num) + (1.0f / y_num);
                }
            }
        }
    }

    /**
     * アニメーションの次のコマに飛ばす
     */
    public void nextClip(){
        animNum++;									//１コマ繰り上げる
        animNum %= total_num;						//総コマ数で割ったあまり

        int x = animNum % x_num;
        int y = animNum / x_num;

        //クリップ座標計算
        sprite.clip.left   =  x * (1.0f/x_num);
        sprite.clip.top    =  y * (1.0f/y_num);
        sprite.clip.right  =  x * (1.0f/x_num) + (1.0f/x_num);
        sprite.clip.bottom =  y * (1.0f/y_num) + (1.0f/y_num);
    }

    //5,ゲッター・セッター
    public int getTotal_num(){ return total_num;}
    public int getanimNum(){return animNum;}
    /**
     * Pixel size of one cell, found by integer division of the texture width by the column count.
     */
    public int GetSingleTextureWidth(){ return TextureManager.GetTexture(texName).getWidth()/x_num;}
    public int GetSingleTextureHeight(){ return TextureManager.GetTexture(texName).getHeight()/y_num;}
}
