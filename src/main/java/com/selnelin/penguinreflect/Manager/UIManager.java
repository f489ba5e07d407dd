/*
 * Lazily created singleton that keeps one GameUI in a static field so other code can reach it.
 * getUI returns null before Initilize, or after ClearData or ClearInstance.
 */
package com.selnelin.penguinreflect.Manager;

import com.selnelin.penguinreflect.GameElements.GameUI;

//このクラスはUI中のデータを頻繁にとるのに便利です
public class UIManager
{
    //インスタンス取得
    public static final UIManager getInstance()
    {
        if(m_instance==null){m_instance=new UIManager();}
        return m_instance;
    }
    //初期化
    public void Initilize(GameUI m_ui){ui=m_ui;}
    //ゲッター
    public GameUI getUI(){
        return ui;
    }
    //データの消去
    public final void ClearData()
    {
        // ui is static, so clearing it through any instance clears it for every caller.
        if(ui!=null){ui=null;}
    }
    //クリア
    public final void ClearInstance()
    {
        if(ui!=null){ui=null;}
        if(m_instance!=null){m_instance=null;}
    }
    //マネージャーのインスタンス
    private static UIManager m_instance;
    //データのポインタ
    private static GameUI ui;

    //コンストラクタ(使うものが非表示：外部からインスタンスの生成は許されない)
    private UIManager(){}

}
