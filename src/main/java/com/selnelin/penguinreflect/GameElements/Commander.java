/*
 * Runs one stage session as a per-frame state machine: on stage 1 a tutorial panel with an exit
 * button, then a count-down animation, then play, then a clear evaluation that darkens the screen
 * and animates the earned stars. While a fade is running, Update only advances the fade; when it
 * finishes, any CHANGING goal, failed, select or retry state becomes TRUE. Load must register
 * textures before Initilize, because Initilize reads texture sizes. MesureStarNum sets the star
 * count and small-star paths that EffectStar later plays once setEStart is called. isFiring,
 * isStarted and isEffectStart are static and shared across instances.
 */
package com.selnelin.penguinreflect.GameElements;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.CommandManager;
import com.selnelin.penguinreflect.Manager.MapManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Manager.UIManager;
import com.selnelin.penguinreflect.SpriteDerived.AnimSprite;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.EasyEffects;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITE;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;
import com.selnelin.penguinreflect.Util;

public class Commander {

    /**
     * Passed as the last argument of PreparationMoveAmount for every small-star flight.
     */
    private static final int FlightStarFlame = 25;
    /**
     * Degrees, one per small star by index; each becomes a step of radius 5, e.g. 190° gives about
     * (-4.92, -0.87).
     */
    private static final float[] SmallStarFlightAngle =
            {300,190,45};

    /**
     * Must not exceed the angle table length, and names the textures EffectStar0 to EffectStar2
     * built in Load and Initilize.
     */
    private static final int EffectSmallStarNum = 3;

    /**
     * Sizes starPos and emptyStarPos, so getstars must stay within 0..3.
     */
    public static final int EvaluationStarNum = 3;

    /**
     * Compared with the UI progress time: under 60000 earns three stars, under 150000 two,
     * otherwise one.
     */
    private static final float ThreeStarClearTime = 60 * 1000.f;//60秒以内
    private static final float TwoStarClearTime = 150 * 1000.f;//150秒以内
    /**
     * Frame argument for SetScale when earned stars grow to half scale.
     */
    private static final int ScaleStarFlame = 20;


    public enum StageEnvironment{
        SEA(0),
        SNOW(1),
        CAVE(2);

        private int id = 0;
        StageEnvironment(int id){
            this.id = id;
        }

        public int getInt() {
            return id;
        }
    }

    /**
     * Environment table read by position; reordering it changes which environment each position
     * gets.
     */
    public static final StageEnvironment[] StageKind = {
            StageEnvironment.SEA,
            StageEnvironment.CAVE,
            StageEnvironment.SNOW,
            StageEnvironment.SNOW,
            StageEnvironment.SEA,
            StageEnvironment.SNOW
    };


    private boolean isExit;
    private boolean isTutorial;

    public static long fire_time;
    /**
     * Each of these four states moves FALSE, then CHANGING when its setter starts a fade, then
     * TRUE when Update sees the fade finish.
     */
    private Util.State IsGoalFlag;
    private Util.State IsRetryFlag;
    private Util.State IsSelectFlag;
    private Util.State IsFailedFlag;
    private static boolean isEffectStart;
    public static boolean isFiring;
    private static boolean isStarted;
    private boolean isShake;


    //Image
    TextureManager.TexName Star_image;
    TextureManager.TexName Empty_star_image;

    EasyEffects tutorialImage;
    private EasyEffects[] starPos = new EasyEffects[EvaluationStarNum];
    private EasyEffects[] smallStar = new EasyEffects[EffectSmallStarNum];
    private EasyEffects[] emptyStarPos = new EasyEffects[EvaluationStarNum];
    /**
     * blackflag marks the black back reaching half alpha, inviFlag covers the veil fade-in,
     * starFlag the star animation, and smallEffectFlag a running small-star burst.
     */
    private boolean blackflag=false,starFlag=false,inviFlag=false,smallEffectFlag=false;

    SPRITETEXTURE  Veil_image = new SPRITETEXTURE();

    private AnimSprite StartEffect = new AnimSprite();

    SPRITETEXTURE blackback = new SPRITETEXTURE();

    private Button exitButton = new Button();

    //Star
    private int getstars;

    /**
     * Index into starPos of the star currently being animated in EffectStar.
     */
    private int nowAnimeStar;

    public Commander(){
        // Registers this instance so other code reaches it through CommandManager.
        CommandManager.getInstance().Initilize(this);
    }

    //初期化
    public void Initilize() {
        Veil_image.texName = TextureManager.TexName.Veil;

        Star_image = TextureManager.TexName.Star;
        Empty_star_image = TextureManager.TexName.EmptyStar;

        StartEffect.texName = TextureManager.TexName.Count;

        blackback.texName = TextureManager.TexName.Black;

        // Only stage 1 shows the tutorial; the image starts half its height above the screen top
        // and is set to travel to (540, 960).
        if (Global.stage_num == 1) {
            isTutorial = true;
            isExit = false;
            {//チュートリアル画像の準備
                tutorialImage = new EasyEffects();
                tutorialImage.sprite = new SPRITE();
                tutorialImage.texName = TextureManager.TexName.Tutorial;
                tutorialImage.setBasePosition(540.0f, -TextureManager.GetTexture(TextureManager.TexName.Tutorial).getHeight() / 2);
                tutorialImage.ResetPosition();
                tutorialImage.SetMoveAmount(540.0f, 960.0f, 60);
            }

            {//ボタンの準備
                exitButton.Initilize();
                exitButton.sprite.pos.x = 540.0f;
                // Starts at the same y as the image, because Update moves the button by the
                // image's own displacement each frame.
                exitButton.sprite.pos.y = -TextureManager.GetTexture(TextureManager.TexName.Exit).getHeight() / 2;
                exitButton.texName = TextureManager.TexName.Exit;
            }
        }
        else {
            isTutorial = false;
        }

        Veil_image.sprite.pos.x = 540.0f;
        // Veil sits a quarter star height below screen center and starts invisible; EffectStar
        // fades it in.
        Veil_image.sprite.pos.y = 960 + TextureManager.GetTexture(TextureManager.TexName.Star).getHeight()/4;
        Veil_image.sprite.color.alpha = 0;

        for(int i = 0;i < EvaluationStarNum; i++){
            starPos[i] = new EasyEffects();
            starPos[i].sprite = new SPRITE();
        }

        for(int i = 0;i < emptyStarPos.length; i++){
            emptyStarPos[i] = new EasyEffects();
            // Empty stars start at half scale and fully transparent so EffectStar can fade them
            // in.
            emptyStarPos[i].sprite.scale = 0.5f;
            emptyStarPos[i].sprite.color.alpha=0;
        }


        for(int i = 0;i < smallStar.length; i++){
            smallStar[i] = new EasyEffects();
            smallStar[i].sprite = new SPRITE();
            smallStar[i].texName = TextureManager.TexName.valueOf("EffectStar"+ String.valueOf(i));
        }



        // The left star shifts by half the empty-star width, the right by half the star width, and
        // the middle one sits 30 higher.
        emptyStarPos[0].sprite.pos.x = 540 - TextureManager.GetTexture(TextureManager.TexName.EmptyStar).getWidth()/2;
        emptyStarPos[0].sprite.pos.y = 1000.0f;

        emptyStarPos[1].sprite.pos.x = 540 + TextureManager.GetTexture(TextureManager.TexName.Star).getWidth()/2;
        emptyStarPos[1].sprite.pos.y = 1000.0f;

        emptyStarPos[2].sprite.pos.x = 540.0f;
        emptyStarPos[2].sprite.pos.y = 970.0f;

        for(int i = 0; i < starPos.length; i++ ) {
            // Earned stars share the empty-star positions but start at scale 0, so they grow into
            // place.
            starPos[i].sprite.pos.x = emptyStarPos[i].sprite.pos.x;
            starPos[i].sprite.pos.y = emptyStarPos[i].sprite.pos.y;
            starPos[i].sprite.scale = 0.0f;
        }


        StartEffect.Initilize(2,2,4,8);
        StartEffect.sprite.pos.x = 540.0f;
        StartEffect.sprite.pos.y = 960.0f;

        blackback.sprite.pos.x = 540.0f;
        blackback.sprite.pos.y = 960.0f;
        blackback.sprite.color.alpha = 0;


        isStarted = false;

        blackflag=false;
        getstars=0;

        // Direction -1, opposite to the 1 used by the state setters; Update runs no gameplay until
        // this fade ends.
        FadeRender.GetInstance().SetFade(-1, 0.5f);

        blackflag = false;
        starFlag = false;

        IsSelectFlag = Util.State.FALSE;
        IsRetryFlag = Util.State.FALSE;
        IsGoalFlag = Util.State.FALSE;
        IsFailedFlag = Util.State.FALSE;

        // Static flags are reset here because a previous session could have left them set.
        isFiring = false;
        isEffectStart = false;

        isShake = false;

        nowAnimeStar = 0;

    }

    //読み込み
    public void Load() {
        TextureManager.AddTexture(TextureManager.TexName.Tutorial,"Texture/Tutorial.png");
        TextureManager.AddTexture(TextureManager.TexName.Exit,"Texture/Exit.png");
        TextureManager.AddTexture(TextureManager.TexName.Veil,"Texture/Veil.png");
        TextureManager.AddTexture(TextureManager.TexName.Star,"Texture/Star.png");
        TextureManager.AddTexture(TextureManager.TexName.EmptyStar,"Texture/Empty_star.png");
        TextureManager.AddTexture(TextureManager.TexName.Count,"Texture/count.png");

        TextureManager.AddTexture(TextureManager.TexName.Black,"Texture/black.jpg");
        TextureManager.AddTexture(TextureManager.TexName.White,"Texture/white.png");

        for(int i = 0;i < EffectSmallStarNum; i++ ) {
            TextureManager.AddTexture(TextureManager.TexName.valueOf("EffectStar"+ String.valueOf(i)), "Texture/EffectStar" + String.valueOf(i) + ".png");
        }
    }

    //更新
    public void Update() {

        // FadeRender.Update returning true is treated as the fade finishing. Touch and UI updates
        // are skipped for the whole fade.
        if (FadeRender.GetInstance().nowFade()) {
            if (FadeRender.GetInstance().Update()) {
                if (IsGoalFlag == Util.State.CHANGING) {
                    IsGoalFlag = Util.State.TRUE;
                }
                if (IsFailedFlag == Util.State.CHANGING) {
                    IsFailedFlag = Util.State.TRUE;
                }
                if (IsSelectFlag == Util.State.CHANGING) {
                    IsSelectFlag = Util.State.TRUE;
                }
                if (IsRetryFlag == Util.State.CHANGING) {
                    IsRetryFlag = Util.State.TRUE;
                }
            }
        } else {
            if (isTutorial) {
                // The exit button gets the same displacement scaled by this progress, so it stays
                // aligned with the image.
                float progressTime = tutorialImage.NormalMove();
                exitButton.sprite.pos.x+= tutorialImage.GetAnimMoveAmount().pos.x*progressTime;
                exitButton.sprite.pos.y+= tutorialImage.GetAnimMoveAmount().pos.y*progressTime;

                // The tutorial ends only once the image has arrived after an exit press, when its
                // target has been switched back off screen.
                if (tutorialImage.MoveDistJudge(progressTime)) {
                    if (isExit) {
                        isTutorial = false;
                    }
                }
            }
            else {
                if (!isStarted) {
                    EffectStart();
                }
                else {
                    // While not firing, the map takes touches and time advances; while firing, the
                    // player moves. The option menu pauses both.
                    if (!isFiring) {
                        if (!UIManager.getInstance().getUI().getOptionFlag()) {
                            MapManager.getInstance().getMap().Touch();

                            //制限時間切れだったら
                            if (UIManager.getInstance().getUI().getLimitProgressTime() <= 0) {
                                setFailed();
                            }
                            UIManager.getInstance().getUI().IncTime();
                        }
                    } else {
                        if (!UIManager.getInstance().getUI().getOptionFlag()) {
                            PlayerManager.getInstance().getPlayer().move();
                        }
                    }

                    MapManager.getInstance().getMap().Update();
                    UIManager.getInstance().getUI().Touch();

                    // Runs only after setEStart, layered on top of the map and UI updates.
                    if(isEffectStart){
                        EffectStar();
                    }
                }
            }
            // Runs in the tutorial, count-down and play branches alike, so exit-button handling
            // works during the tutorial.
            Touch();
            UIManager.getInstance().getUI().Update();
        }
    }

    //描画
    public void Draw() {
        // The count-down shows only when neither the tutorial nor a fade is active, matching when
        // Update advances it.
        if (isTutorial) {
            SpriteRenderer.draw(tutorialImage.sprite, TextureManager.GetTexture(TextureManager.TexName.Tutorial), Global.shader);
            exitButton.Draw();
        }
        else if (!isStarted && !FadeRender.GetInstance().nowFade()) {
            SpriteRenderer.draw(StartEffect.sprite, TextureManager.GetTexture(StartEffect.texName), Global.shader);
        }

        // Layer order: black back, veil, every empty star, then just the first getstars filled
        // stars, then any small-star burst.
        if(isEffectStart){
            SpriteRenderer.draw(blackback.sprite, TextureManager.GetTexture(blackback.texName), Global.shader);
            SpriteRenderer.draw(Veil_image.sprite, TextureManager.GetTexture(Veil_image.texName), Global.shader);

            for(int i = 0;i < emptyStarPos.length;i++){
                SpriteRenderer.draw(emptyStarPos[i].sprite, TextureManager.GetTexture(Empty_star_image), Global.shader);
            }

            for(int i = 0;i < getstars; i++){
                SpriteRenderer.draw(starPos[i].sprite, TextureManager.GetTexture(Star_image), Global.shader);
            }

            if (smallEffectFlag) {
                for (int i = 0; i < smallStar.length; i++) {
                    smallStar[i].Draw();
                }
            }
        }
    }

    //タッチ
    public void Touch(){
        int choose_event = TouchManager.getInstance().getEvent();

        switch (choose_event) {
            case MotionEvent.ACTION_DOWN:
                // A tap during the evaluation skips the remaining animation by starting the goal
                // fade at once.
                if(isEffectStart&&IsGoalFlag==Util.State.FALSE)
                    setGoal();
                if (isTutorial) {
                    if (exitButton.isTouchButton()) {
                        exitButton.ChangePushCondition(true);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (isTutorial) {
                    // Dragging off the button cancels its pressed state, so releasing elsewhere
                    // does nothing.
                    if (!exitButton.isTouchButton()) {
                        exitButton.ChangePushCondition(false);
                    }
                }

                break;
            // Any other event, such as a release, confirms a held button: the tutorial image is
            // sent back to its base position above the screen.
            default:
                if (isTutorial) {
                    if (exitButton.isPush) {
                        exitButton.ChangePushCondition(false);
                        isExit = true;
                        tutorialImage.SetMoveAmount(540.0f, tutorialImage.GetBasePosition().y, 60);
                    }
                }

                break;
        }
    }

    //リセットする。
    public void Reset(){
        // The penalty comes before the time check, so a penalty that uses up the remaining time
        // turns this retry into a failure.
        isFiring = false;
        //リトライペナルティ追加。
        UIManager.getInstance().getUI().PenaltyTime();
        //制限時間が残っていれば
        if(UIManager.getInstance().getUI().getLimitProgressTime() > 0) {
            MapManager.getInstance().getMap().Existence();
            UIManager.getInstance().getUI().FunClip(GameUI.FacialKind.Nomal);
            UIManager.getInstance().getUI().ResetButtonState();
            PlayerManager.getInstance().getPlayer().resetPosition();
        }
        //制限時間が尽きていれば
        else{
            setFailed();
        }
    }

    //プレイヤーに落下状態を付与。
    public void fallSet(){
        PlayerManager.getInstance().getPlayer().setFall(true);
        UIManager.getInstance().getUI().FunClip(GameUI.FacialKind.Cry);
    }

    /**
     * Example: a progress time of 90000 fails the 60000 test, passes the 150000 test, and adds the
     * base point, giving 2 stars.
     */
    public void MesureStarNum(){
        //点数計算。
        if(UIManager.getInstance().getUI().getProgressTime() < ThreeStarClearTime)
            getstars++;
        if(UIManager.getInstance().getUI().getProgressTime() < TwoStarClearTime)
            getstars++;

        //最後まで辿り着けば１点
        getstars++;

        // The best result per stage is kept under the key gotStarNum plus the stage number. It is
        // written only when beaten, with 0 read when absent.
        if(Global.data.getInt(Global.gotStarNum+ String.valueOf(Global.stage_num),0) < getstars) {
            SharedPreferences.Editor editor = Global.data.edit();
            editor.putInt(Global.gotStarNum + String.valueOf(Global.stage_num), getstars);
            editor.apply();
        }

        for(int i = 0; i < getstars; i++) {
            starPos[i].SetScale(0.5f, ScaleStarFlame);
        }

        for(int i = 0;i < smallStar.length; i++) {
           // The first burst is aimed from star 0; EffectStar re-aims the burst at each later
           // star.
           smallStar[i].setBasePosition(starPos[0].sprite.pos.x,starPos[0].sprite.pos.y);
           smallStar[i].PreparationMoveAmount((float) (5 * Math.cos(Math.toRadians(SmallStarFlightAngle[i]))),(float)(5 * Math.sin(Math.toRadians(SmallStarFlightAngle[i]))),FlightStarFlame);
        }
    }

    /**
     * Phases run in sequence. The black back gains 0.01 alpha per frame up to 0.5 (about 50
     * frames). The veil and empty stars then gain 0.02 per frame until they reach 1. Then each
     * earned star grows and fires a small-star burst.
     */
    private void EffectStar(){

        // 黒帯を出す
        if (!blackflag) {
            blackback.sprite.color.alpha += 0.01f;
            if(blackback.sprite.color.alpha >= 0.5f) {
                blackflag = true;
                inviFlag = true;
            }
        }

        // 暗幕と☆を出す
        if (inviFlag) {
            // Only the first empty star is tested, since every empty star gains the same alpha
            // each frame.
            if(Veil_image.sprite.color.alpha < 1.f || emptyStarPos[0].sprite.color.alpha < 1.f) {
                Veil_image.sprite.color.alpha += 0.02f;
                for (int i = 0; i < emptyStarPos.length; i++) {
                    emptyStarPos[i].sprite.color.alpha += 0.02f;
                }
            }else{
                inviFlag = false;
                starFlag = true;
            }
        }

        //☆発射処理
        if(starFlag&&!isShake) {
            boolean smallAllScale = false;
            // A ScaleWrap result of 1 starts the small-star burst for the current star.
            int scaleState = starPos[nowAnimeStar].ScaleWrap();
            if(smallEffectFlag){
                for(int i = 0;i < smallStar.length; i++) {
                    // Only the last small star's result survives the loop, and it decides when the
                    // burst is over.
                    smallAllScale = smallStar[i].UpGraduallyInvisible();
                }
            }

            if (scaleState == 1) {
                smallEffectFlag = true;
            }

            if(smallAllScale){
                // Moves to the next earned star and re-aims the burst. After the last star, it
                // starts the goal fade if not yet started and sets the stars' angle motion.
                nowAnimeStar++;
                smallEffectFlag = false;

                if(nowAnimeStar < getstars){
                    for(int i = 0;i < smallStar.length; i++) {
                        smallStar[i].setBasePosition(starPos[nowAnimeStar].sprite.pos.x, starPos[nowAnimeStar].sprite.pos.y);
                        smallStar[i].PreparationMoveAmount((float) (5 * Math.cos(Math.toRadians(SmallStarFlightAngle[i]))), (float) (5 * Math.sin(Math.toRadians(SmallStarFlightAngle[i]))), FlightStarFlame);
                    }
                }else{
                    if(getGoal() == Util.State.FALSE) {
                        setGoal();
                    }

                    for (int i = 0; i < getstars; i++) {
                        emptyStarPos[i].SetAngleMove(15);
                        starPos[i].SetAngleMove(15);
                    }
                }
            }
        }
    }

    //エフェクトをスタート状態にする。
    public void setEStart(){
        isEffectStart = true;
    }

    private void EffectStart(){
        // Alpha is reduced twice, 0.05 per frame in total, so a clip starting at alpha 1 lasts 20
        // frames while growing 0.5 in scale.
        StartEffect.sprite.scale += 0.025f;
        StartEffect.sprite.color.alpha -= 0.025f;
        StartEffect.sprite.color.alpha -= 0.025f;

        if(StartEffect.sprite.color.alpha <= 0.f) {
            StartEffect.nextClip();

            StartEffect.sprite.scale = 1.f;
            StartEffect.sprite.color.alpha = 1.f;

            //アニメの終わり
            if(StartEffect.getanimNum() == 0){
                isStarted = true;
            }
        }
    }

    //クリア状態にする。
    public void setGoal() {
        // The goal only becomes TRUE once Update sees this fade finish; the other setters follow
        // the same path.
        IsGoalFlag = Util.State.CHANGING;
        FadeRender.GetInstance().SetFade(1, 0.5f);
    }

    //失敗状態にする。
    public void setFailed(){
        IsFailedFlag = Util.State.CHANGING;
        FadeRender.GetInstance().SetFade(1, 0.5f);
    }

    public void setSelect() {
        IsSelectFlag = Util.State.CHANGING;
        FadeRender.GetInstance().SetFade(1, 0.5f);
    }

    public void setRetry() {
        IsRetryFlag = Util.State.CHANGING;
        FadeRender.GetInstance().SetFade(1, 0.5f);
    }

    //エフェクトが開始しているか。
    public boolean getEStart(){
        return isEffectStart;
    }

    //クリアしているか。
    public Util.State getGoal() {
        return IsGoalFlag;
    }

    //失敗しているか。
    public Util.State getFailed(){
        return IsFailedFlag;
    }

    public Util.State getSelect() {
        return IsSelectFlag;
    }

    public Util.State getRetry() {
        return IsRetryFlag;
    }

    public int GetStars() {
        return getstars;
    }

    public void Dest() {
        Veil_image.Dest();
        blackback.Dest();
        // The tutorial image exists only when Initilize ran for stage 1.
        if(tutorialImage != null)
            tutorialImage.Dest();
        for(int i = 0;i < EvaluationStarNum;i++){
            starPos[i].Dest();
            emptyStarPos[i].Dest();
        }

        for(int i = 0;i < EffectSmallStarNum;i++){
            smallStar[i].Dest();
        }

        StartEffect.Dest();
        exitButton.Dest();

        // References are nulled after Dest, so this instance cannot be drawn or updated again.
        Veil_image = null;
        blackback = null;
        tutorialImage = null;
        starPos = null;
        emptyStarPos = null;
        smallStar = null;
        StartEffect = null;
        exitButton = null;
    }
}
