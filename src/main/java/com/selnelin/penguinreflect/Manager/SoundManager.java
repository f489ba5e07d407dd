/*
 * Plays background music and short effects from the app's assets, all held in static lists shared
 * by every caller. Each music track gets its own MediaPlayer inside a Sound in BGMList, while
 * effects are SoundPool sample IDs inside an SE in SEList. Initilize(Activity) must set the
 * AssetManager before any load, and Initialize must create the pool before effects load or play.
 * Start and stop calls look up the first entry whose enum name matches. Volumes are read from
 * Global.data when an entry is built, and SetVol writes them back.
 */
package com.selnelin.penguinreflect.Manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.selnelin.penguinreflect.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundManager
{
    //BGM、SE名プロトタイプ宣言
    public enum SoundName
    {
        TITLE_BGM,
        Select_BGM,
        Game_BGM,
        Result_BGM,
    }

    public enum SEName
    {
        Click,
        Fall,
        Hit,
        OpenWindow,
    }
    //音情報クラス
    static class Sound
    {
        //コンストラクタ
        public Sound(String fileName, SoundName sndName)
        {
            mediaPlayer = new MediaPlayer();
            try
            {
                // Needs the AssetManager from Initilize(Activity). An IOException is swallowed, so
                // the Sound is still built with a player that never reached the prepared state.
                AssetFileDescriptor afdesc = manager.openFd(fileName);
                mediaPlayer.setDataSource(afdesc.getFileDescriptor(), afdesc.getStartOffset(),afdesc.getLength());
                afdesc.close();
                // prepare is synchronous, so the player is ready by the time Start is called.
                mediaPlayer.prepare();
            } catch (IOException e){}
            this.sndName=sndName;
            isLoop=false;

            // Both channels use the saved music volume, which defaults to 1.0 when nothing has
            // been stored.
            mediaPlayer.setVolume(Global.data.getFloat(Global.BGMVolume,1.0f),Global.data.getFloat(Global.BGMVolume,1.0f));
        }
        //スタートメンバ関数
        public void Start(boolean isLoop)
        {
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.start();
        }
        //ストップメンバ関数
        public void Stop()
        {
            mediaPlayer.setLooping(false);
            // stop leaves a MediaPlayer in a state where start is not allowed, so prepare brings
            // it back to prepared and a later Start plays from the beginning.
            mediaPlayer.stop();
            try{
                mediaPlayer.prepare();
            } catch (IOException e){}
            isLoop=false;
        }
        //リリースメンバ関数
        public void Release()
        {
            mediaPlayer.release();
        }
        //キー名を取得
        SoundName sndName;
        //ループ判定
        boolean isLoop;
        //メディアプレイヤー本体
        MediaPlayer mediaPlayer;
    }
    static class SE
    {
        public SE(int ID,SEName seName){
            this.ID=ID;
            this.seName=seName;
            // The volume is captured from the saved effect volume at creation; SetVol updates it
            // later.
            volume=Global.data.getFloat(Global.SEVolume,1.0f);
        }
        public final int getID(){return ID;}
        SEName seName;
        float volume;
        int ID;
        //再生中のストリームID (stop に渡す)
        int streamID;
        public void setVolume(float vol){volume=vol;}
    }
    //サウンドプールのプロトタイプ宣言
    static SoundPool sp;
    //リスト
    private static List<Sound> BGMList = new ArrayList<>();
    private static List<SE> SEList = new ArrayList<>();
    //マネージャ
    private static SoundManager m_instance=null;
    public void Initialize()
    {
        // Allows up to 12 streams playing at once on the music stream.
        sp = new SoundPool(12,AudioManager.STREAM_MUSIC,0);
    }
    //SE読み込みコントロール
    public static final void LoadSound(String fileName, SEName seName) {
        SE sound;
        try{
            AssetFileDescriptor afdesc = manager.openFd(fileName);

            // sp.load returns the sample ID. SoundPool loads asynchronously, so playing right
            // after loading may not sound yet.
            sound=new SE(sp.load(afdesc,1),seName);
            afdesc.close();

            if(SEList.indexOf(sound)==-1){
                SEList.add(sound);
            }
        }  catch (IOException e){}
    }
    public static final void StartSound(SEName seName) {
        SE sound;
        // The first entry with a matching name wins, so a later load under the same name is not
        // the one played.
        for(int i = 0; i< SEList.size(); i++){
            sound= SEList.get(i);
            if(sound.seName==seName){
                // Priority 0, no repeats, normal rate. Only the newest stream ID is kept, so
                // StopSound stops only the most recent play of that effect.
                sound.streamID = sp.play(sound.getID(),sound.volume,sound.volume,0,0,1);
                break;
            }
        }
    }
    public static final void StopSound(SEName seName) {
        SE sound;
        for(int i = 0; i< SEList.size(); i++){
            sound= SEList.get(i);
            if(sound.seName==seName){
                sp.stop(sound.streamID);
                break;
            }
        }
    }
    //全てのサウンドを消す
    public static final void SEReleaseAll(){
        for(int i = 0; i< SEList.size(); i++){
            // Every recorded stream is stopped before the pool is released.
            sp.stop( SEList.get(i).streamID);
        }
        sp.release();
        // With sp null, Initialize must run again before effects are loaded or played.
        sp = null;
        SEList.clear(); //リスト初期化
    }
    //マネージャーのインスタンスの取得
    public static final SoundManager getInstance()
    {
        // Created lazily. Every member works on static fields, so all instances share the same
        // lists.
        if(m_instance==null){m_instance=new SoundManager();}
        return m_instance;
    }

    //マネージャ初期化
    public void Initilize(Activity activity) {manager = activity.getAssets();}
    //アセットマネージャ
    private static AssetManager manager;

    //サウンドロード
    public final void LoadSound(String fileName, SoundName sndName)
    {
        // The Sound constructor opens and prepares the asset before it is added.
        Sound sound=new Sound(fileName,sndName);
        //同じサウンドが無いなら
        if(BGMList.indexOf(sound)==-1)
        BGMList.add(sound);
    }
    //サウンドボリューム設定
    public static final void SetVol(float vol,int isBGM){
        // isBGM 0 means effects and 1 means music; any other value changes nothing. Each branch
        // saves the volume with an asynchronous apply and pushes it to every loaded entry, and
        // entries loaded later read the saved value.
        if(isBGM==0) {
            SharedPreferences.Editor editor = Global.data.edit();
            editor.putFloat(Global.SEVolume ,vol);
            editor.apply();
            for(int i = 0; i< SEList.size(); i++){
                SEList.get(i).setVolume(vol);
            }
        }
        if(isBGM==1) {
            SharedPreferences.Editor editor = Global.data.edit();
            editor.putFloat(Global.BGMVolume ,vol);
            editor.apply();
            for(int i = 0; i< BGMList.size(); i++){
                BGMList.get(i).mediaPlayer.setVolume(vol,vol);
            }
        }
    }
    //サウンドスタート
    public final void StartSound(SoundName sndName,boolean isLoop)
    {
        Sound sound;
        for(int i = 0; i< BGMList.size(); i++){
            sound= BGMList.get(i);
            if(sound.sndName==sndName){
                // Only the first match plays; isLoop decides whether it repeats.
                sound.Start(isLoop);
                break;
            }
        }
    }
    //サウンドストップ
    public static final void StopSound(SoundName sndName)
    {
        Sound sound;
        for(int i = 0; i< BGMList.size(); i++){
            sound= BGMList.get(i);
            if(sound.sndName==sndName)
            {
                sound.Stop();
                break;
            }
        }
    }
    public static final void StopSoundAll()
    {
        for(int i = 0; i< BGMList.size(); i++) {
            //もし再生中なら
            if(BGMList.get(i).mediaPlayer.isPlaying()==true)
            BGMList.get(i).Stop();
        }
    }
    //サウンドの解放
    public void Release(SoundName sndName)
    {
        Sound sound;
        for(int i = 0; i< BGMList.size(); i++){
            sound= BGMList.get(i);
            if(sound.sndName==sndName){
                sound.Release();
                // The loop breaks right after removing, so the shifted indices are never walked.
                BGMList.remove(sound);
                break;
            }
        }
    }
    //全ての音源の解放
    public static final void ReleaseAll()
    {
        for(int i = 0; i< BGMList.size(); i++){
            // Each track is stopped before release, then the list is emptied so no released player
            // stays reachable.
            BGMList.get(i).Stop();
            BGMList.get(i).Release();
        }
        BGMList.clear(); //リスト初期化
    }
}
