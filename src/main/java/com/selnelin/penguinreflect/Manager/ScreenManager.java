/*
 * Computes, in static state, the scale and centring offsets that map a screen of a given size onto
 * a fixed design canvas. Initilize must run before GetScreenData returns anything but null. The
 * scale is the larger of the width and height ratios, so the scaled screen always covers the whole
 * design canvas. For example, a 1920x1080 design on a 1280x800 screen gives ratios 1.5 and 1.35,
 * so the scale is 1.5. That makes offsetX (1920-1920)/2=0 and offsetY (1080-1200)/2=-60, so the
 * offsets are zero or negative.
 */
package com.selnelin.penguinreflect.Manager;

//ScreenManagerクラスのプロトタイプ宣言
public class ScreenManager
{
    //スクリーンデータ構造体クラスのプロトタイプ宣言
    public static class SCREENDATA
    {
        //主に親スプライトのサイズを変えた際のサイズ変換率
        float screenToBaseWidth, screenToBaseHeight;
        //シーンのX,Y軸のオフセット、シーンの基本幅、高さ、スクリーンサイズからシーンへの変換値
        public float designOffsetX, designOffsetY, designWidth, designHeight,screenWidth,screenHeight,screenToDesign;
    }

    //マネージャーインスタンス
    private static ScreenManager m_instance=null;
    //スクリーンデータのインスタンス
    private static SCREENDATA screendata=null;

    //初期化メンバ関数
    public static int Initilize(float designWidth,float designHeight,float screenWidth,float screenHeight)
    {
        //デザイン用紙とスクリーンの円サイズの比率からデザイン用紙の一部を最大何倍に変換するかを算出
    	float screenToDesign=Math.max(designWidth/screenWidth,designHeight/screenHeight);
        //各データの設定
        screendata=new SCREENDATA();
        //デザイン用紙からスクリーンに変換時の左右の空き幅
        screendata.designOffsetX=(designWidth-(screenWidth*screenToDesign))*0.5f;
        //デザイン用紙からスクリーンに変換時の上下の空き高さ
        screendata.designOffsetY=(designHeight-(screenHeight*screenToDesign))*0.5f;
        //デザイン用紙の幅
        screendata.designWidth=designWidth;
        //デザイン用紙の高さ
        screendata.designHeight=designHeight;
        //スクリーンの幅
        screendata.screenWidth=screenWidth;
        //スクリーンの高さ
        screendata.screenHeight=screenHeight;
        //スクリーンからデザイン用紙変換時の比率
        screendata.screenToDesign=screenToDesign;

        // Every call returns 0. A zero screen width or height makes the float ratio infinite
        // rather than throwing.
        return 0;
    }
    //スクリーンデータのゲッター
    public static final SCREENDATA GetScreenData(){return screendata;}
    //マネージャーのインスタンスの取得
    public static final ScreenManager getInstance()
    {
        if(m_instance==null){m_instance=new ScreenManager();}
        return m_instance;
    }
    //コンストラクタで生成したインスタンスの削除
    public static final void ClearInstance()
    {
        // After this, GetScreenData returns null until Initilize runs again.
        if(screendata!=null) screendata=null;
        if(m_instance!=null) m_instance=null;
    }
}
