package com.selnelin.penguinreflect.Manager;

import com.selnelin.penguinreflect.SpriteDerived.Texture;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//ハッシュマップ
public class TextureManager
{
    //アプリケーションで使うテクスチャのキー名をここで全部書いていく
    public enum TexName
    {
        //アプリケーション
        ApplicationBack,//アプリケーション背景
        //タイトル
        TitleBack,//タイトル背景
        TitleSteam,//タイトルエフェクト用湯気
        TitleIce,//タイトルエフェクト用氷
        TitleLight,//タイトルエフェクト用ライト
        TitleLogo0,TitleLogo1,TitleLogo2,TitleLogo3,TitleLogo4,TitleLogo5,TitleLogo6,TitleLogo7,TitleLogo8,TitleLogo9,
        TitleLogo10,TitleLogo11,TitleLogo12,//タイトルロゴ
        //タイトルボタン
        InformationButton,//インフォメーションボタン
        //タイトルパネル
        TitleTip,//タイトルティップスパネル
        TitleNameFlame,//ネームQRパネル
        TitleTermFlame,//タイトル規約パネル
        TitleAgree,//タイトル規約同意ボタン
        TitleDisagree,//タイトル規約不同意ボタン
        TitleTerm,//タイトル規約テキスト
        TitleNameBox,//タイトル入力テキストボックス
        TitleNameEnter,//タイトル名前登録ボタン
        //ストーリー
        StoryStill0,StoryStill1,StoryStill2,//ナレーションテクスチャ
        WordFlame,//単語紹介パネル
        Introduction_Button,//元知識バトル画面の紹介ボタン
        //結果画面
        FailedBack,//結果画面背景(残念テクスチャ)
        FailedBase,//結果画面パネル台(木目)
        FailedBad,//結果画面テキスト
        FailedFun0,FailedFun1,FailedFun2,FailedFun3,FailedFun4,FailedFun5,FailedFun6,FailedFun7,FailedFun8,FailedFun9,
        FailedFun10,FailedFun11,FailedFun12,FailedFun13,FailedFun14,FailedFun15,FailedFun16,FailedFun17,FailedFun18,FailedFun19,
        FailedFun20,FailedFun21,FailedFun22,FailedFun23,//結果画面Fun
        //ゲーム画面
        White,//ロード画面
        ButtonEffect,//タッチエフェクト
        Veil,//ポーズ時背景
        //リザルト画面
        Star,//星テクスチャ
        EmptyStar,//空の星テクスチャ
        EffectStar0,EffectStar1,EffectStar2,
        Count,
        Black,
        ResultRetryButton,//リトライボタン
        ResultStageButton,//ステージ選択ボタン
        //ゲーム画面
        Speaker,//スピーカー
        //UI画面
        UIPanel,//使うときに抜け殻のテキスト貼る用
        UIFun,//結果画面のマッチファンボタン
        UITime,//結果画面ノックタイムテキスト
        UITimeBar,//タイムアップまでのバー
        UITimeBarFlame,//タイムバーのまわりの縁
        Rotation,//回転ドラッグ
        Movement,//移動ドラッグ
        PenaltyNumber,//ポーズネームQRパネルペナルティがつくときの数字
        VolumeBar,//音楽の設定バー
        UICancel,//ポーズのキャンセルボタン
        OptionStageButton,//ポーズのステージ選択ボタン
        OptionRetryButton,//ポーズのリトライボタン
        OptionBase,//ポーズ台
        UIDecoration,//UIの黒板
        UIDecoration2,//UIの黒板上の星
        Number,//数字
        TimeLimit,//Failedの残念テキスト
        UIPlayButton,//タイトルからゲームへ移動スタートボタン
        UIOptionButton,//コンフォグの設定ボタン
        //マップ
        MapBack,//マップ背景
        MapGoal,//マップゴール背景
        IceTable,//マップに出てくる氷
        IcePanel,//マップの注意書き
        GirlPenguin,//マップに出てくるペンギン
        MapFun,//マップの紙吹雪
        Gimic0,Gimic1,Gimic2,Gimic3,Gimic4,Gimic5,Gimic6,Gimic7,Gimic8,//ギミック
        //プレイヤー
        PlayerPenguin,//プレイヤー本体
        PlayerHit,//プレイヤーがダメージを受けたときのエフェクト
        PlayerFall1,PlayerFall2,PlayerFall3,PlayerFall4,//プレイヤーがおちるアニメーション
        //ゴール演出エフェクト
        GoalAnime,
        //セレクト画面
        SelectBack,//背景
        SelectWave,//Select画面の波
        SelectIsland,//Select画面の島
        SelectPop,//Select画面の操作補足パネル
        SelectReturnButton,//タイトル画面に戻るボタン
        SelectStageInButton,//ステージ見るボタン
        SelectLeaveButton,//退室ボタン
        SelectStar,//QRページで現在持ってる星
        SelectEmptyStar,//QRページで次に集める星
        SelectVeil,
        SelectStage1,SelectStage2,SelectStage3,SelectStage4,SelectStage5,SelectStage6,//チャレンジボタン
        StageName1,StageName2,StageName3,StageName4,StageName5,StageName6,//ステージ解説
        RankingButton,//ランキングボタン
        TimeRankingFont,//ランキング画面タイムランキング表記
        RankingBase,//ランキング台
        RankingArrow,//ページめくる矢印
        //成功画面
        SuccessBack,//成功画面背景
        SuccessBase,//成功画面台
        SuccessLogo,//成功画面ロゴ
        SuccessFun,//成功画面テキスト
        //チュートリアル
        Tutorial,//アプリ終了バツボタン
        //タイトル画面右下
        Exit,//終了ボタン
        SelnelinLogo,//ソルトライブ
    }
    
    //テクスチャを各ページに生成して追加する関数
    public static final void AddTexture(TexName key,String FileName)
    {
        //同一キーが無かったら読み込む
        if(map.get(key)!=null) return;
        //テクスチャのインスタンスを生成
        Texture texture=new Texture();
        //テクスチャのロードに成功したら追加する
        if(texture.load(FileName)==0)map.put(key,texture);
    }
    //テクスチャを各ページから取得する関数
    public static final Texture GetTexture(TexName key){return map.get(key);}

    //テクスチャをキーを指定して破棄する関数
    public static final void DeleteTexture(TexName key){Texture texture=map.remove(key); if(texture!=null) texture.release();}

    //テクスチャハッシュマップの全内容を削除する関数:アプリ終了時に呼び出して下さい
    //アセットたちを解放したいときはあちらの関数をお使い下さい
    public static final void ApplicationEnd()
    {
        // Every texture is released here, including ApplicationBack and White, which DeleteAll
        // keeps. The map is cleared only after the loop, so the key set is not changed while it is
        // being walked.
        for(TexName key:map.keySet())
        {
            //mapからテクスチャを取り出す
            Texture texture=map.get(key);
            //releaseを呼び出す
            texture.release();
        }
        //マップをクリアーする
        map.clear();
    }
    /**
     * ApplicationBack and White stay loaded across screens, so the background and the loading
     * screen are still there after a clear. Every other texture is released and removed.
     */
    public static final void DeleteAll()
    {
        // An explicit iterator is used so entries can be removed during the walk. Calling
        // map.remove here instead would throw ConcurrentModificationException.
        for (Iterator<TexName> i=map.keySet().iterator();i.hasNext();)
        {
            TexName key=i.next();
            //ApplicationBackかWhiteの二つは消さない
            if(key==TexName.ApplicationBack) continue;
            if(key==TexName.White) continue;
            // Each texture is released before its entry is removed, because after removal the map
            // no longer holds it.
            map.get(key).release();
            i.remove();
        }
    }

    //テクスチャのハッシュコンテナーのプロトタイプ宣言と初期化
    private static Map<TexName,Texture> map=new HashMap<>();

}
