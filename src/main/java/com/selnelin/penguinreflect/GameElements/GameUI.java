/*
 * Builds and runs the in-game overlay: a panel with a face strip, a countdown clock and time bar,
 * start and option buttons, an aim arrow, and an option sheet with two volume sliders plus exit,
 * stage-select and retry buttons. Load must register the textures before Initilize runs, because
 * Initilize sizes and places sprites from the textures' sizes. Each frame, Update turns the
 * consumed play time in now_time into digit frames, a shrinking bar and a face, and Draw paints
 * the layers in a fixed back-to-front order. Touch works like a press-then-release button: a press
 * marks a control, a move off the control clears it, and any other event fires what is still
 * marked. IncTime and PenaltyTime add to now_time, and Update resets the wall-clock base that
 * IncTime measures from.
 */
package com.selnelin.penguinreflect.GameElements;

import android.view.MotionEvent;

import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.CommandManager;
import com.selnelin.penguinreflect.Manager.ScreenManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Manager.UIManager;
import com.selnelin.penguinreflect.Mover.OptionButtonMover;
import com.selnelin.penguinreflect.Mover.StartButtonMover;
import com.selnelin.penguinreflect.SpriteDerived.AnimSprite;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.EasyEffects;
import com.selnelin.penguinreflect.SpriteDerived.SPRITE;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;
import com.selnelin.penguinreflect.Util;

public class GameUI {
    /**
     * Each id is an index into buttons, so the array is sized Option + 1 (two slots).
     */
    enum GameButtonKind
    {
        Start(0),
        Option(1);

        private int id;

        GameButtonKind (int id){
            this.id = id;
        }
        public int getInt(){
            return id;
        }
    }

    /**
     * Rotation and Movement ids index arrow_image (0 and 1). None is -1 and must never be used as
     * an index.
     */
    enum ArrowKind
    {
        None(-1),
        Rotation(0),
        Movement(1);

        private int id;

        ArrowKind (int id){
            this.id = id;
        }
    }

    //初期値
    private final float StartPosX  = 350;
    /**
     * Only the Y value is read (subtracted from the design height for the start button). The X
     * constants here are not used in Initilize.
     */
    private final float StartPosY = 150;
    private final float OptionPosX = 390;
    private final float OptionPosY = 150;
    private final float TimePosX  = 130;
    private final float TimePosY = 265;
    /**
     * The face texture is a strip of this many equal frames, one per FacialKind.
     */
    private final int FunWNum  = 5;
    private final int PanelEdgeOffset = 50;
    /**
     * Number of digit sprites. This matches the length of the "m:ss.mmm" string that mathTime
     * builds.
     */
    private final int TimeMaxDigit = 8;
    private final float TimeLimitLeftOffset = 110;
    /**
     * Two sliders. Index 0 is placed from the SE volume and index 1 from the BGM volume.
     */
    private final int MusicNum = 2;
    private final int DecorationNum = 2;

    private final float DecorationPanelOffsetX = 20;
    private final float DecorationPanelOffsetY = 190;
    private final float NumberXOffsetMagnif = 1.3f;

    /**
     * Static, so every GameUI shares it. Each Initilize replaces it.
     */
    private static TextureManager.TexName arrow_image[];
    ArrowKind now_arrow;

    /**
     * Each id is the column of the face strip that FunClip shows.
     */
    public enum FacialKind
    {
        Trouble(0),
        Smile(1),
        Brave(2),
        Cry(3),
        Nomal(4);

        private int id;

        FacialKind (int id){
            this.id = id;
        }
        public int getInt(){
            return id;
        }
    }

    private SPRITE arrow_sprite;

    /**
     * Update compares this with Nomal, so a face set by any other caller stays until FunClip is
     * called again.
     */
    public FacialKind now_Face;

    private Button buttons[] ;//0スタートボタン　1オプションボタン

    /**
     * Five minutes in milliseconds. Both the remaining time and the bar ratio are measured against
     * it.
     */
    public static final int LimitTime = 300 * 1000;
    public static final int OneSecondMillies = 1000;
    /**
     * Ten seconds added by PenaltyTime. The total is capped at LimitTime.
     */
    public static final int PenaltyTime = 10 * OneSecondMillies;

    SPRITETEXTURE uiPanel;
    SPRITETEXTURE uiFun;
    SPRITETEXTURE uiTime;
    SPRITETEXTURE uiTimeBar;
    SPRITETEXTURE uiTimeBarFlame;
    SPRITETEXTURE optionBase;
    SPRITETEXTURE decorationPanel[] = new SPRITETEXTURE[DecorationNum];
    /**
     * Slider knobs. A knob's x between the two volumePosition ends encodes a volume from 0 to 1.
     */
    Button volumeIcon[] = new Button[MusicNum];
    SPRITETEXTURE volumeBarPos[] = new SPRITETEXTURE[MusicNum];
    /**
     * Only the x of entries 0 and 1 is used, as the left and right ends of both sliders' tracks.
     */
    private VECTOR3 volumePosition[] = new VECTOR3[MusicNum];

    Button optionExitButton;
    Button selectButton;
    Button retryButton;
    AnimSprite timeLimit[];
    EasyEffects penaltyTimeImage;
    SPRITETEXTURE limitChar;

    /**
     * Milliseconds consumed, including penalties. The remaining time is LimitTime minus this
     * value.
     */
    public long now_time;//プレイ時間を扱う

    /**
     * Wall-clock milliseconds that IncTime measures from. Update resets it every frame.
     */
    private long time_bet;//経過時間を扱う

    /**
     * While true, Draw paints the option sheet and Touch handles its controls.
     */
    boolean optionFlag;

    StartButtonMover sbMover = new StartButtonMover();
    OptionButtonMover obMover = new OptionButtonMover();

    /**
     * Only hands this object to UIManager. Update, Draw, Touch and Dest dereference fields that
     * Initilize creates, so Initilize must run before any of them.
     */
    public GameUI() {
        UIManager.getInstance().Initilize(this);
    }

    /**
     * Allocates every sprite, assigns texture names and places everything in design coordinates.
     * It calls TextureManager.GetTexture for sizes, so Load must have run first. Also resets the
     * timer, the arrow and the option state.
     */
    public void Initilize(){
        //メモリ確保
        buttons = new Button[GameButtonKind.Option.getInt() + 1];
        uiPanel = new SPRITETEXTURE();
        uiFun = new SPRITETEXTURE();
        uiTime = new SPRITETEXTURE();
        uiTimeBar = new SPRITETEXTURE();
        uiTimeBarFlame = new SPRITETEXTURE();
        limitChar = new SPRITETEXTURE();
        optionBase = new SPRITETEXTURE();
        // volumeIcon, volumeBarPos and volumePosition all have length MusicNum, so one loop fills
        // all three.
        for(int i = 0; i < volumeIcon.length; ++i) {
            volumeBarPos[i] = new SPRITETEXTURE();
            volumeIcon[i] = new Button();
            volumeIcon[i].texName = TextureManager.TexName.Speaker;
            volumePosition[i] = new VECTOR3();
        }
        optionExitButton = new Button();
        selectButton = new Button();
        retryButton = new Button();
        for(int i = 0; i < MusicNum; ++i) {
            decorationPanel[i] = new SPRITETEXTURE();
        }
        timeLimit = new AnimSprite[TimeMaxDigit];
        penaltyTimeImage = new EasyEffects();
        // Two entries, in the same order as the ArrowKind ids.
        arrow_image = new TextureManager.TexName[2];
        arrow_sprite = new SPRITE();

        for (int i = 0; i < buttons.length; ++i)
        {
            buttons[i] = new Button();
        }

        //画像の種類をポインタに設定
        uiPanel.texName = TextureManager.TexName.UIPanel;
        uiFun.texName = TextureManager.TexName.UIFun;
        uiTime.texName = TextureManager.TexName.UITime;
        uiTimeBar.texName = TextureManager.TexName.UITimeBar;
        uiTimeBarFlame.texName = TextureManager.TexName.UITimeBarFlame;
        arrow_image[0] = TextureManager.TexName.Rotation ;
        arrow_image[1] = TextureManager.TexName.Movement ;
        penaltyTimeImage.texName = TextureManager.TexName.PenaltyNumber;
        optionExitButton.texName = TextureManager.TexName.UICancel;
        selectButton.texName = TextureManager.TexName.OptionStageButton;
        retryButton.texName = TextureManager.TexName.OptionRetryButton;
        optionBase.texName = TextureManager.TexName.OptionBase;
        decorationPanel[0].texName = TextureManager.TexName.UIDecoration;
        decorationPanel[1].texName = TextureManager.TexName.UIDecoration2;
        buttons[GameButtonKind.Start.getInt()].texName = TextureManager.TexName.UIPlayButton;
        buttons[GameButtonKind.Option.getInt()].texName = TextureManager.TexName.UIOptionButton;


        //各座標の設定

        //ボタン各種の座標設定
        SPRITE sprite = new SPRITE();
        // Design size, used to anchor sprites to the right and bottom edges.
        ScreenManager.SCREENDATA screenData = ScreenManager.GetScreenData();
        sprite.pos.x = 890;
        sprite.pos.y = screenData.designHeight - StartPosY;
        buttons[GameButtonKind.Start.getInt()].Initilize(sprite, TextureManager.TexName.UIPlayButton,sbMover);

        sprite.pos.x = 930;
        // Height / 4 is half the height at scale 0.5. For a 200-pixel-tall texture, y = 50.
        sprite.pos.y = TextureManager.GetTexture(buttons[GameButtonKind.Option.getInt()].texName).getHeight() / 4 ;
        sprite.scale = 0.5f;
        buttons[GameButtonKind.Option.getInt()].Initilize(sprite, TextureManager.TexName.UIOptionButton, obMover);

        //妖精の座標設定

        uiPanel.sprite.pos.x = 540;
        uiPanel.sprite.pos.y = TextureManager.GetTexture(uiPanel.texName).getHeight() / 2;
        // Puts the first face frame half a frame in from the panel's left edge, then
        // PanelEdgeOffset further right. Example: panel 1000 wide, strip 1000 wide → 540 − 500 +
        // 100 + 50 = 190.
        uiFun.sprite.pos.x = (540 - TextureManager.GetTexture(TextureManager.TexName.UIPanel).getWidth() / 2 +
                (TextureManager.GetTexture(uiFun.texName).getWidth() / FunWNum / 2)) + PanelEdgeOffset;
        uiFun.sprite.pos.y = TextureManager.GetTexture(uiFun.texName).getHeight() / 2;
        // Sets the starting face and its clip.
        FunClip(FacialKind.Nomal);


        //時間位置設定
        uiTime.sprite.pos.x = TimePosX;
        uiTime.sprite.pos.y = TimePosY;
        // now_time is still whatever it was before this call, so this sizes the bar from that
        // value. It is 0 on a new object, which gives a full bar.
        UpdateTimebarLength(getLimitProgressTime());
        uiTimeBar.sprite.pos.y = uiTime.sprite.pos.y - 10;
        uiTimeBarFlame.sprite.pos.x = 540;
        uiTimeBarFlame.sprite.pos.y = uiTime.sprite.pos.y;

        limitChar.texName = TextureManager.TexName.TimeLimit;
        limitChar.sprite.scale = 1.5f;
        limitChar.sprite.pos.x = 540;
        // Placed 1.3 texture heights down, so it sits just below its own height.
        limitChar.sprite.pos.y = TextureManager.GetTexture(limitChar.texName).getHeight() * 1.3f;

        //アニメーションスプライトの設定

        final int RowNum = 6, ColumeNum = 2;

        for (int i = 0; i < timeLimit.length; ++i) {
            timeLimit[i] = new AnimSprite();

            timeLimit[i].texName = TextureManager.TexName.Number;

            //アニメーション初期化
            timeLimit[i].Initilize(RowNum, ColumeNum, 12, 10);

            // Each digit is one frame wide times 1.3, starting at x 430. Example: frame width 50 →
            // digit 2 sits at 50 × 2 × 1.3 + 430 = 560.
            timeLimit[i].sprite.pos.x = (timeLimit[i].GetSingleTextureWidth() * i) * NumberXOffsetMagnif + 430;
            timeLimit[i].sprite.pos.y = 160 + 20;
            timeLimit[i].sprite.scale = 1.7f;
        }

        // Shows the full limit, "5:00.000", before any time passes.
        mathTime(GameUI.LimitTime);

        // Midpoint of the first and last digit, so the penalty image starts centered over the
        // clock.
        float centerPenaltyImagePosX = ( timeLimit[0].sprite.pos.x + timeLimit[timeLimit.length - 1].sprite.pos.x ) / 2;
        penaltyTimeImage.setBasePosition(centerPenaltyImagePosX, timeLimit[0].sprite.pos.y);
        penaltyTimeImage.sprite.scale = 2.0f;

        //変数類の初期化
        now_arrow = ArrowKind.None;
        now_time = 0;
        // Starts the IncTime base at the moment of initialisation.
        time_bet = System.currentTimeMillis();
        optionFlag = false;

        //オプション関連の座標を設定
        optionBase.sprite.pos.x = 540;
        optionBase.sprite.pos.y = 960;
        // Saved volumes default to 1.0, which puts a knob at the right end.
        float b_vol = Global.data.getFloat(Global.BGMVolume, 1.0f);
        float s_vol = Global.data.getFloat(Global.SEVolume, 1.0f);

        // This local shadows the field of 50, so the option sheet uses 30.
        final float PanelEdgeOffset = 30;
        for(int i = 0; i < volumeBarPos.length; ++i) volumeBarPos[i].sprite.pos.x = optionBase.sprite.pos.x - PanelEdgeOffset;
        // Works out to 960 − 0.08 × height. For a base 1000 tall, the first bar is at y 880.
        volumeBarPos[0].sprite.pos.y = 960 - TextureManager.GetTexture(optionBase.texName).getHeight() / 2
                + TextureManager.GetTexture(optionBase.texName).getHeight() * 0.42f;
        // For a base 1000 tall, the second bar is at 960 + 420 − 30 = 1350.
        volumeBarPos[1].sprite.pos.y = 960 + TextureManager.GetTexture(optionBase.texName).getHeight() * 0.42f - PanelEdgeOffset;
        volumeBarPos[0].texName = TextureManager.TexName.VolumeBar;
        volumeBarPos[1].texName = TextureManager.TexName.VolumeBar;
        // Both track ends come from bar 0's x and width. The two bars share x, so one pair serves
        // both.
        volumePosition[0].x = volumeBarPos[0].sprite.pos.x - TextureManager.GetTexture(volumeBarPos[0].texName).getWidth() / 2 + PanelEdgeOffset;
        volumePosition[1].x = volumeBarPos[0].sprite.pos.x + TextureManager.GetTexture(volumeBarPos[0].texName).getWidth() / 2 - PanelEdgeOffset;
        // Linear mapping from volume to x. Example: ends 300 and 700 with s_vol 0.25 → 300 + 400 ×
        // 0.25 = 400.
        volumeIcon[0].sprite.pos.x = volumePosition[0].x + (volumePosition[1].x - volumePosition[0].x) * s_vol;
        volumeIcon[1].sprite.pos.x = volumePosition[0].x + (volumePosition[1].x - volumePosition[0].x) * b_vol;
        volumeIcon[0].sprite.pos.y = volumeBarPos[0].sprite.pos.y;
        volumeIcon[1].sprite.pos.y = volumeBarPos[1].sprite.pos.y;

        // Top-right corner of the option base, pulled 30 in from the right and 40 down from the
        // top.
        optionExitButton.sprite.pos.x = TextureManager.GetTexture(TextureManager.TexName.OptionBase).getWidth() / 2 + 540 - PanelEdgeOffset;
        optionExitButton.sprite.pos.y = 960 - TextureManager.GetTexture(TextureManager.TexName.OptionBase).getHeight() / 2 + 40;

        // Select and retry sit side by side under the base, each half its own width from center x
        // 540.
        selectButton.sprite.pos.x = 540 - TextureManager.GetTexture(selectButton.texName).getWidth() / 2;
        selectButton.sprite.pos.y = 960 + TextureManager.GetTexture(TextureManager.TexName.OptionBase).getHeight() / 2 + TextureManager.GetTexture(selectButton.texName).getHeight() / 2;

        retryButton.sprite.pos.x = 540 + TextureManager.GetTexture(retryButton.texName).getWidth() / 2;
        retryButton.sprite.pos.y = 960 + TextureManager.GetTexture(TextureManager.TexName.OptionBase).getHeight() / 2 + TextureManager.GetTexture(retryButton.texName).getHeight() / 2;

        decorationPanel[0].texName = TextureManager.TexName.UIDecoration;
        decorationPanel[1].texName = TextureManager.TexName.UIDecoration2;

        // Decoration 0 hugs the right edge, pushed 20 past it. Decoration 1 sits in the
        // bottom-left corner.
        decorationPanel[0].sprite.pos.x = screenData.designWidth - TextureManager.GetTexture(decorationPanel[0].texName).getWidth() / 2
                + DecorationPanelOffsetX;
        decorationPanel[0].sprite.pos.y = DecorationPanelOffsetY + 500;
        decorationPanel[1].sprite.pos.x = TextureManager.GetTexture(decorationPanel[1].texName).getWidth() / 2;
        decorationPanel[1].sprite.pos.y = screenData.designHeight - TextureManager.GetTexture(decorationPanel[1].texName).getHeight() / 2;

    }

    /**
     * Registers each texture under its TexName. This must precede Initilize, which reads the
     * sizes.
     */
    public void Load(){
        //テクスチャ登録　タイプ　テクスチャ名
        TextureManager.AddTexture(TextureManager.TexName.UIPanel, "Texture/Game_UI_panel.png");
        TextureManager.AddTexture(TextureManager.TexName.UIFun, "Texture/Game_UI_fun.png");
        TextureManager.AddTexture(TextureManager.TexName.UITime, "Texture/time.png");
        TextureManager.AddTexture(TextureManager.TexName.UITimeBar, "Texture/UI_TimeBar.png");
        TextureManager.AddTexture(TextureManager.TexName.UITimeBarFlame, "Texture/UI_TimeBar_Flame.png");
        TextureManager.AddTexture(TextureManager.TexName.Rotation, "Texture/Rotation.png");
        TextureManager.AddTexture(TextureManager.TexName.Movement, "Texture/Movement.png");
        TextureManager.AddTexture(TextureManager.TexName.PenaltyNumber, "Texture/Penalty_number.png");
        TextureManager.AddTexture(TextureManager.TexName.VolumeBar, "Texture/volumeBar.png");
        TextureManager.AddTexture(TextureManager.TexName.UICancel, "Texture/Game_UI_cancel.png");
        TextureManager.AddTexture(TextureManager.TexName.OptionStageButton, "Texture/Option_stage_button.png");
        TextureManager.AddTexture(TextureManager.TexName.OptionRetryButton, "Texture/Option_retry_button.png");
        TextureManager.AddTexture(TextureManager.TexName.OptionBase, "Texture/Option_base.png");
        TextureManager.AddTexture(TextureManager.TexName.UIDecoration, "Texture/UI_Decoration_Panel.png");
        TextureManager.AddTexture(TextureManager.TexName.UIDecoration2, "Texture/UI_Decoration_Panel2.png");
        TextureManager.AddTexture(TextureManager.TexName.Number, "Texture/number.png");
        TextureManager.AddTexture(TextureManager.TexName.TimeLimit, "Texture/timeLimit.png");
        TextureManager.AddTexture(TextureManager.TexName.UIPlayButton, "Texture/Game_UI_playbutton.png");
        TextureManager.AddTexture(TextureManager.TexName.UIOptionButton, "Texture/Game_UI_option.png");
        TextureManager.AddTexture(TextureManager.TexName.Speaker, "Texture/speaker.png");
        TextureManager.AddTexture(TextureManager.TexName.ButtonEffect, "Texture/button_effect.png");
    }

    /**
     * Runs once per frame. Any IncTime for this frame must come before this call, because
     * UpdateTimebet here moves the base to now, and time not yet added is then dropped.
     */
    public void Update(){

        for(int i = 0; i < buttons.length; ++i) buttons[i].Update();
        // Advances the penalty image's fade and move each frame.
        penaltyTimeImage.UpGraduallyInvisible();

        UpdateTimebet();

        // Remaining milliseconds. This can be negative if IncTime pushes now_time past LimitTime,
        // and mathTime then leaves the last digits shown.
        long limitTime = getLimitProgressTime();
        mathTime(limitTime);

        //タイムリミットの20分の1を切ったら顔が変わる
        if(now_Face == FacialKind.Nomal && limitTime < GameUI.LimitTime / 20){
            // Switches once the remaining time drops below 15000 ms (300000 / 20). This only
            // happens from Nomal.
            FunClip(FacialKind.Trouble);
        }

        // Keeps the bar in step with the same remaining time as the digits.
        UpdateTimebarLength(getLimitProgressTime());
    }

    /**
     * Back-to-front order: panel, decorations, face, clock, penalty, buttons, arrow. The option
     * sheet is drawn last so it covers everything when open.
     */
    public void Draw(){

        uiPanel.Draw();
        for (int i = 0; i < decorationPanel.length; ++i) decorationPanel[i].Draw();
        uiFun.Draw();
        limitChar.Draw();
        uiTimeBarFlame.Draw();
        uiTimeBar.Draw();
        uiTime.Draw();

        for (int i = 0; i < timeLimit.length; ++i) timeLimit[i].Draw();
        penaltyTimeImage.Draw();

        for (int i = 0; i < buttons.length; ++i) {
            buttons[i].Draw();
        }

        // The arrow is drawn only while a touch event is held and a kind is set.
        // ArrowKind.id indexes arrow_image, so None (-1) must never reach that lookup.
        if(TouchManager.getInstance().getEvent() != TouchManager.OUTSIDE_NUMBER) {
            if (now_arrow != ArrowKind.None) {
                SpriteRenderer.draw(arrow_sprite, TextureManager.GetTexture(arrow_image[now_arrow.id]), Global.shader);
            }
        }

        // Base first, then bars under knobs, then the three buttons on top.
        if(optionFlag) {
            optionBase.Draw();
            for (int i = 0; i < volumeIcon.length; ++i) {
                volumeBarPos[i].Draw();
                volumeIcon[i].Draw();
            }
            optionExitButton.Draw();
            selectButton.Draw();
            retryButton.Draw();
        }
    }

    /**
     * One event per call. Actions fire on release, so a press that slides off its control does
     * nothing.
     */
    public void Touch(){

        TouchManager touchMgr = TouchManager.getInstance();
        switch(touchMgr.getEvent()) {
            // Marks any control under the finger. Main buttons already pressed are left as they
            // are.
            case MotionEvent.ACTION_DOWN: {
                for (int i = 0; i < buttons.length; ++i) {
                    if(buttons[i].isPush == false && buttons[i].isTouchButton()) {
                        buttons[i].ChangePushCondition(true);
                    }
                }
                if(optionFlag) {
                    if(optionExitButton.isTouchButton()) {
                        optionExitButton.ChangePushCondition(true);
                    }
                    if(selectButton.isTouchButton()) {
                        selectButton.ChangePushCondition(true);
                    }
                    if(retryButton.isTouchButton()) {
                        retryButton.ChangePushCondition(true);
                    }

                    // The hit test uses the bar texture's half sizes around its center.
                    for(int i = 0; i < volumeBarPos.length; ++i) {
                        if(Util.PositionSquareJudge(new VECTOR3(touchMgr.getPos()[0],touchMgr.getPos()[1],0),
                                volumeBarPos[i].sprite.pos,TextureManager.GetTexture(TextureManager.TexName.VolumeBar).getWidth() / 2,
                                TextureManager.GetTexture(TextureManager.TexName.VolumeBar).getHeight() / 2)) {
                            // The whole bar texture is the hit area. The icon jumps to the touched
                            // x, kept within the track's ends.
                            volumeIcon[i].ChangePushCondition(true);
                            volumeIcon[i].sprite.pos.x = touchMgr.getPos()[0];
                            if(volumeIcon[i].sprite.pos.x < volumePosition[0].x) volumeIcon[i].sprite.pos.x = volumePosition[0].x;
                            else if(volumeIcon[i].sprite.pos.x > volumePosition[1].x) volumeIcon[i].sprite.pos.x = volumePosition[1].x;
                        }
                    }
                }
                break;
            }
            // Handles every event other than down and move, including release. Any control still
            // marked fires and is unmarked.
            default: {
                for (int i = 0; i < buttons.length; ++i) {
                    // Each marked main button runs its Mover through move(), then clears its press
                    // and separates its effect.
                    if(buttons[i].isPush == true) {
                        buttons[i].move();
                        buttons[i].ChangePushCondition(false);
                        buttons[i].SeparateEffect();

                    }
                }
                if(optionFlag) {
                    if(optionExitButton.isPush) {
                        optionExitButton.ChangePushCondition(false);
                        // Closes the sheet. Draw and Touch then ignore the option controls.
                        optionFlag = false;
                    }
                    if(selectButton.isPush) {
                        selectButton.ChangePushCondition(false);
                        // Select and retry only leave a request with the commander. The screen
                        // change happens elsewhere.
                        CommandManager.getInstance().getCommander().setSelect();
                    }
                    if(retryButton.isPush) {
                        retryButton.ChangePushCondition(false);
                        CommandManager.getInstance().getCommander().setRetry();
                    }

                    for(int i = 0; i < volumeIcon.length; ++i) {
                        if(volumeIcon[i].isPush) {
                            volumeIcon[i].ChangePushCondition(false);
                            // Turns the knob's x into a 0–1 ratio. Example: ends 300 and 700, knob
                            // at 500 → 200 / 400 = 0.5, passed with the slider index i.
                            float length = volumePosition[1].x - volumePosition[0].x;
                            float offset  = volumeIcon[i].sprite.pos.x - volumePosition[0].x;
                            SoundManager.SetVol(offset/length, i);
                        }
                    }
                }
                break;
            }
            // Unmarks any button the finger has left, and drags marked knobs along x.
            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i < buttons.length; ++i) {
                    // Only main buttons that are both pressed and no longer under the finger are
                    // cleared.
                    if(buttons[i].isPush == true && buttons[i].isTouchButton() == false) {
                        buttons[i].ChangePushCondition(false);
                    }
                }
                if(optionFlag) {
                    if(optionExitButton.isTouchButton() == false) {
                        optionExitButton.ChangePushCondition(false);
                    }
                    if(selectButton.isTouchButton() == false) {
                        selectButton.ChangePushCondition(false);
                    }
                    if(retryButton.isTouchButton() == false) {
                        retryButton.ChangePushCondition(false);
                    }

                    for(int i = 0; i < volumeIcon.length; ++i) {
                        if(volumeIcon[i].isPush) {
                            // Follows the finger and clamps to the track ends, so the ratio
                            // committed on release stays within 0–1.
                            volumeIcon[i].sprite.pos.x = touchMgr.getPos()[0];
                            if(volumeIcon[i].sprite.pos.x < volumePosition[0].x) {
                                volumeIcon[i].sprite.pos.x = volumePosition[0].x;
                            }
                            else if(volumeIcon[i].sprite.pos.x > volumePosition[1].x) {
                                volumeIcon[i].sprite.pos.x = volumePosition[1].x;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Formats milliseconds as "m:ss.mmm" and sets one animation frame per character. Digits map to
     * frames 0–9, '.' to 10 and ':' to 11. Negative input is ignored.
     */
    public void mathTime(long limitTime) {

        if(limitTime >= 0) {

            String time = "";

            // Example: 83456 → sec 83, m 1, s 23, ms 456 → "1:23.456".
            long sec = limitTime / GameUI.OneSecondMillies;

            int m = (int) (sec / 60);
            long s = sec % 60;
            long ms = limitTime % GameUI.OneSecondMillies;

            String strS = "";
            String strMs = "";

            // Seconds are padded to two digits, e.g. 5 → "05".
            if (s < 10)
                strS = "0";

            // Milliseconds are padded to three digits: 7 gets two zeros ("007"), 45 gets one
            // ("045").
            if (ms < 100)
                strMs = strMs + "0";
            if (ms < 10)
                strMs = strMs + "0";

            strS = strS + String.valueOf(s);
            strMs = strMs + String.valueOf(ms);

            // For any value up to LimitTime the minute is one digit, so the string is exactly
            // TimeMaxDigit (8) characters long. Example: 5007 → "0:05.007".
            time = m + ":" + strS + "." + strMs;

            // charAt(i) for i below 8 depends on the 8-character length above.
            for (int i = 0; i < timeLimit.length; ++i) {
                if (time.charAt(i) == '.') {
                    timeLimit[i].setAnimNum(10);
                } else if (time.charAt(i) == ':') {
                    timeLimit[i].setAnimNum(11);
                } else {
                    timeLimit[i].setAnimNum(time.charAt(i) - '0');
                }
            }
        }
    }

    /**
     * Shrinks the time bar to the share of time remaining. Its clip keeps the left part, and its
     * center moves left by half of the width lost.
     */
    private void UpdateTimebarLength(long limitTime){

        // Remaining over limit. Example: 150000 / 300000 = 0.5.
        float limitRate = limitTime / (float)LimitTime;

        // Division binds before the multiplication. Width 800 at rate 0.5 gives 540 − 400 × 0.5 =
        // 340. Rate 1 gives 540, and rate 0 gives 140.
        uiTimeBar.sprite.pos.x =  540 - TextureManager.GetTexture(uiTimeBar.texName).getWidth() / 2
                                    * (1 - limitRate);
        // Keeps the fraction 0..rate of the texture horizontally.
        uiTimeBar.sprite.clip.right = limitRate;
    }

    /**
     * Selects one frame of the face strip by clipping it horizontally, and records the face.
     */
    public void FunClip(FacialKind isNow_Face){
        now_Face = isNow_Face;

        // Each frame is 1/5 of the strip. Nomal (4) gives left 0.8 and right 1.0, and Trouble (0)
        // gives 0.0 to 0.2.
        uiFun.sprite.clip.left = now_Face.getInt() * (1.0f / FunWNum);
        uiFun.sprite.clip.right = (now_Face.getInt() + 1) * (1.0f / FunWNum); //クリップするところを変えるときは、前回の情報と違うのでいったんリセット

    }

    /**
     * Draw shows the arrow only when this is not None.
     */
    public void ArrowData(ArrowKind isNow_arrow) {
        now_arrow = isNow_arrow;
    }

    /**
     * Only stored on the arrow sprite for the renderer.
     */
    public void ArrowRotation(float rotation) {
        arrow_sprite.angle = rotation;
    }

    /**
     * Position used on the next Draw.
     */
    public void setArrowPosition(float x, float y) {
        arrow_sprite.pos.x = x;
        arrow_sprite.pos.y = y;
    }

    /**
     * Opens or closes the option sheet for both drawing and touch handling.
     */
    public void setOptionFlag(boolean optionFlag) {
        this.optionFlag = optionFlag;
    }


    /**
     * Adds the milliseconds since the last UpdateTimebet. Calling it twice without an Update
     * between counts the same span twice.
     */
    public void IncTime() { now_time += System.currentTimeMillis() - time_bet; }

    //ペナルティ時間を加算し、表示を動かす
    public void PenaltyTime() {
        // The cap keeps the remaining time from going below 0 through penalties.
        now_time += PenaltyTime;
        if(now_time > LimitTime) now_time = LimitTime;
        final float speed = 1.6666666f;
        // Starts the penalty image moving up (negative y) from its base position. Update then
        // advances it each frame.
        penaltyTimeImage.PreparationMoveAmount(0, - speed,60);
    }

    /**
     * Clears only the two main buttons. Option controls keep their state.
     */
    public void ResetButtonState() {
        for(int i = 0; i < buttons.length; ++i) {
            buttons[i].ChangePushCondition(false);
        }
    }

    //表示用の時間
    public long getLimitProgressTime() { return LimitTime - now_time; }

    //タイムリミットに達したかの判定に使う時間
    public double getProgressTime() { return now_time; }

    /**
     * Moves the IncTime base to now. Time before this point is no longer counted.
     */
    public void UpdateTimebet() { time_bet = System.currentTimeMillis(); }

    public boolean getOptionFlag() { return optionFlag; }

    /**
     * Releases every sprite and then drops the references. No other method may run afterwards,
     * since all of them dereference these fields.
     */
    public void Dest() {

        for (int i = 0; i < buttons.length; ++i) buttons[i].Dest();

        uiPanel.Dest();
        uiFun.Dest();
        uiTime.Dest();
        uiTimeBar.Dest();
        uiTimeBarFlame.Dest();
        optionBase.Dest();
        for(int i = 0; i < decorationPanel.length; ++i) decorationPanel[i].Dest();

        for(int i = 0; i < volumeIcon.length; ++i) {
            volumeIcon[i].Dest();
            volumeBarPos[i].Dest();
        }
        optionExitButton.Dest();
        selectButton.Dest();
        retryButton.Dest();

        for (int i = 0; i < timeLimit.length; ++i) timeLimit[i].Dest();

        penaltyTimeImage.Dest();

        limitChar.Dest();

        arrow_sprite.Dest();

        // Nulling comes after every Dest call above, because those calls need the objects.
        buttons = null;
        uiPanel = null;
        uiFun = null;
        uiTime = null;
        uiTimeBar = null;
        uiTimeBarFlame = null;
        optionBase = null;
        decorationPanel = null;
        volumeIcon = null;
        volumeBarPos = null;
        optionExitButton = null;
        selectButton = null;
        retryButton = null;
        timeLimit = null;
        penaltyTimeImage = null;
        limitChar = null;
        arrow_sprite = null;
        volumePosition = null;
        sbMover = null;
        obMover = null;
    }
}
