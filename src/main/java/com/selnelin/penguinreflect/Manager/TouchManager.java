/*
 * Keeps the latest touch position and a simplified event code in a lazily created singleton.
 * setState records input only while m_receiveTouch is true, which starts false, so nothing is
 * stored until resetReceive is called. Once DOWN, UP or a MOVE that follows DOWN is recorded, the
 * gate closes again. Update clears everything on the second call that still sees UP.
 */
package com.selnelin.penguinreflect.Manager;

import android.view.MotionEvent;

//出発はDown半ばはMove終着はUpもしくはCancel
//この間の時間を確保する

//クラスプロトタイプ宣言
public class TouchManager
{
    //インスタンス取得
    public static final TouchManager getInstance()
    {
        if(m_instance==null){m_instance=new TouchManager();}
        return m_instance;
    }
    //ゲッター
    public boolean getTouch() {
        return isTouch;
    }
    //ゲッター
    public final float[] getPos(){return new float[]{m_x, m_y};}
    //イベントの開放
    public void resetState(){
        // -999 marks both the coordinates and the events as "no touch". The receive gate is left
        // as it is.
        m_x=OUTSIDE_NUMBER;
        m_y=OUTSIDE_NUMBER;
        m_currentEvent=OUTSIDE_NUMBER;
        m_pastEvent=OUTSIDE_NUMBER;
        isTouch=false;
    }
    //ゲッター
    public final int getEvent(){return m_currentEvent;}
    //リセット
    public final void resetReceive(){m_receiveTouch=true;}
    
    //クリア
    public final void ClearInstance(){if(m_instance!=null){m_instance=null;}}
    //セッター
    public void setState(float x,float y,int event){
    	//このはいった瞬間からfalseになる
    	if(m_receiveTouch==true){
    		//座標設定
	        m_x=x;
	        m_y=y;

            // The position and isTouch are updated on every accepted call, even when the event
            // code is kept or replaced below.
            isTouch=true;

            // A cancel or an outside event is stored as DOWN, and the gate stays open for the next
            // event.
            if(event==MotionEvent.ACTION_CANCEL||event==MotionEvent.ACTION_OUTSIDE){
                m_currentEvent=MotionEvent.ACTION_DOWN;
                return;
            }
            else if(event==MotionEvent.ACTION_MOVE)
            {
                // A MOVE after a MOVE keeps the event and leaves the gate open, so only the
                // coordinates follow the finger.
                if(m_currentEvent==MotionEvent.ACTION_MOVE)return;
                else
                if(m_currentEvent!=MotionEvent.ACTION_DOWN){
                    // A MOVE with no DOWN before it, such as after a reset or UP, is recorded as
                    // DOWN with the gate left open. The next MOVE then becomes a real MOVE.
                    m_currentEvent=MotionEvent.ACTION_DOWN;
                    return;
                }
            }
            // Reached by DOWN, UP and a MOVE after DOWN, which are the only cases that close the
            // gate.
            m_currentEvent = event;
            //イベントを受け取ったフラグをオフオフにする
            m_receiveTouch=false;
        }
    }
    //アップデート
    void Update(){
        switch (m_currentEvent){
            //何も押してないときはリターン
            case OUTSIDE_NUMBER:
                break;
            //指を離したら
            case MotionEvent.ACTION_UP:
                // The first Update after UP only records it, so UP stays readable for one cycle.
                // The next Update resets the state.
                if(m_pastEvent!=MotionEvent.ACTION_UP){m_pastEvent=MotionEvent.ACTION_UP;}
                else{resetState();}
                break;
        }
    }
    //マネージャーのインスタンス
    private static TouchManager m_instance;
    //座標
    private float m_x=OUTSIDE_NUMBER, m_y=OUTSIDE_NUMBER;
    //今のとりあえずのイベント
    private int m_currentEvent=OUTSIDE_NUMBER;
    //前のとりあえずのイベント
    private int m_pastEvent=OUTSIDE_NUMBER;
    //触っているかどうか
    private boolean isTouch=false;
    //受け取るかどうか
    private boolean m_receiveTouch=false;
    //外側の番号
    public static final int OUTSIDE_NUMBER=-999;

    //コンストラクタ:非表示
    private TouchManager(){}
}
