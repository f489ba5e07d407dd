/*
 * Runs screen-wide fades with one shared white sprite whose alpha is stepped each frame.
 * GetInstance creates the instance and runs Init on first use. Load registers the white texture,
 * SetFade starts a fade, Update advances it and returns true on the frame it finishes, and Draw
 * renders it. Dest drops the shared instance, so the next GetInstance builds a fresh one.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;

//**************************************************************
// クラス名:FadeRender
// 概要:フェード演出のためのクラス
//**************************************************************
public class FadeRender {
    SPRITETEXTURE fadeImage;												// フェード用画像

    boolean flag;															// 動作フラグ
    float inviAmount;														// α値変化量

    private static FadeRender m_instance = null;
    public static FadeRender GetInstance() {
        if(m_instance ==null){
            m_instance = new FadeRender();
            m_instance.Init();
        }
        return m_instance;
    }

    public void Init(){
        fadeImage=new SPRITETEXTURE();
        fadeImage.texName=TexName.White;
        fadeImage.sprite.pos=new VECTOR3(540.0f,960.0f,0);

        inviAmount =0;
        flag=false;
    }

    public void Load(){
        TextureManager.AddTexture(TexName.White, "Texture/white.png");
    }

    public boolean Update(){
        if(flag){
            fadeImage.sprite.color.alpha += inviAmount;
            // Alpha is not clamped, so it can end slightly outside 0 to 1.
            if(fadeImage.sprite.color.alpha<=0||fadeImage.sprite.color.alpha>=1){
                flag=false;
                inviAmount =0;
                return true;
            }
        }
        return false;
    }

    //**************************************************************
    // 関数名:FadeRender.SetFade
    // 概要:フェード画像のα値を徐々に変化させる設定をする
    // 引数:flag 増減フラグ 正:増 それ以外:減, second 変化にかける秒数
    //**************************************************************
    public void SetFade(int flag,float second){
        // Ignored while a fade runs. second counts 60 steps per second, so 0.5 gives 1/30 per
        // Update, about 30 frames; any flag of 0 or less fades out from 1.
        if(!this.flag){
            this.flag=true;
            if(flag>0){
                inviAmount = 1.0f / (second*60);
                fadeImage.sprite.color.alpha = 0.0f;
            }
            else{
                inviAmount = -1.0f / (second*60);
                fadeImage.sprite.color.alpha = 1.0f;
            }
        }
    }

    public void Draw(){
        fadeImage.Draw();
    }

    public void Dest(){
        fadeImage.Dest();
        fadeImage=null;
        m_instance = null;
    }
    public boolean nowFade(){return flag;}
}
