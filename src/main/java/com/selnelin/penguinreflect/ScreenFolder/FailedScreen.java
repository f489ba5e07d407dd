/*
 * Shows the stage-failed result screen. It draws a background, a 24-frame animation that plays
 * once, retry and stage-select buttons, and up to five ranking rows fetched over HTTP for
 * Global.stage_num. Load registers textures and assigns the network callbacks before posting the
 * ranking request, and Init places the sprites and starts a fade. Each Update either advances the
 * fade or, with no fade running, steps the animation and handles touch. A released button starts a
 * fade-out and stores NextState, which becomes m_state (and so GetNextScreen's result) only once
 * FadeRender.Update returns true.
 */
package com.selnelin.penguinreflect.ScreenFolder;

import android.graphics.Color;
import android.view.MotionEvent;

import com.selnelin.penguinreflect.GameParts.NetworkFailedButtonReaction;
import com.selnelin.penguinreflect.GameParts.NetworkFailedWindow;
import com.selnelin.penguinreflect.Global;
import com.selnelin.penguinreflect.Manager.ScreenManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Network.HttpRequest;
import com.selnelin.penguinreflect.Network.IHttpResponseHandler;
import com.selnelin.penguinreflect.Network.Responsive;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;

import java.util.HashMap;

public class FailedScreen extends Screen
{

    private final int fontsize = 68;		//フォントサイズ
    private final float WidthMagnification = 0.6f;
    private final float HeightMagnification = 1.5f;
    /**
     * Frame count of the failure animation: Load and Init build the texture names FailedFun0 to
     * FailedFun23 from it, and Update stops on index 23.
     */
    private final int FunAnimationNum = 24;

    SPRITETEXTURE back,base,logo;
    /**
     * Five ranking rows of three star icons, drawn at 0.15 scale; row a is drawn only when
     * ranking[a][0] exists.
     */
    SPRITETEXTURE[][] StarPos = new SPRITETEXTURE[5][3];
    SPRITETEXTURE[] anim_fan = new SPRITETEXTURE[FunAnimationNum];
    Button redoButton,selectButton;
    /**
     * Screen to switch to once the running fade finishes; it equals m_state while no switch is
     * pending.
     */
    Screen.SCREEN NextState;
    /**
     * Name and time text per ranking row; cells stay null until the ranking response fills them,
     * so Draw and Dest test for null.
     */
    SPRITETEXT[][] ranking;

    /**
     * anim counts Update ticks within one frame, animFlame is the number of ticks per frame, and
     * animNum is the index of the frame being drawn.
     */
    int animNum,anim,animFlame;
    boolean networkFlag;
    boolean animEndFlag;

    private NetworkFailedWindow errorWindow;

    public FailedScreen()
    {
        m_state = SCREEN.FAILED_SCREEN;
        back = new SPRITETEXTURE();
        base = new SPRITETEXTURE();
        logo = new SPRITETEXTURE();

        ranking = new SPRITETEXT[5][2];

        for (int i = 0 ; i < anim_fan.length; i++)
        {
            anim_fan[i] = new SPRITETEXTURE();
        }

        redoButton = new Button();
        selectButton = new Button();

        for(int a=0; a<StarPos.length; a++)
        {
            for(int b=0; b<StarPos[a].length; b++)
            {
                StarPos[a][b] = new SPRITETEXTURE();
                StarPos[a][b].sprite.scale = 0.15f;
            }
        }

        errorWindow = new NetworkFailedWindow();
    }

    @Override
    public void Init()
    {
        ScreenManager SM = ScreenManager.getInstance();
        ScreenManager.SCREENDATA screen = SM.GetScreenData();

        back.texName = TextureManager.TexName.FailedBack;
        base.texName = TextureManager.TexName.FailedBase;
        logo.texName = TextureManager.TexName.FailedBad;

        for (int i = 0; i < anim_fan.length;i++)
        {
            anim_fan[i].texName = TextureManager.TexName.valueOf("FailedFun" + String.valueOf(i));
        }

        redoButton.texName = TextureManager.TexName.ResultRetryButton;
        selectButton.texName = TextureManager.TexName.ResultStageButton;

        //画像の位置を設定
        back.sprite.pos.x = 540;
        back.sprite.pos.y = 960;

        base.sprite.pos.x = 540;
        base.sprite.pos.y = 860;

        logo.sprite.pos.x = 540;
        // Puts the logo's top edge 50 units below the top of the design area: a 200-high texture
        // gives y = 150.
        logo.sprite.pos.y = (TextureManager.GetTexture(logo.texName).getHeight()) / 2 + 50;

        for(int i=0; i<anim_fan.length; i++)
        {
            anim_fan[i].texName = TextureManager.TexName.valueOf("FailedFun"+String.valueOf(i));
            // Anchors every frame to the bottom-left corner: x is half the width and y is
            // designHeight minus half the height, so the frame's bottom edge meets the design
            // bottom.
            anim_fan[i].sprite.pos.x = TextureManager.GetTexture(anim_fan[i].texName).getWidth()/2;
            anim_fan[i].sprite.pos.y = (screen.designHeight)-(TextureManager.GetTexture(anim_fan[i].texName).getHeight())/2;
        }

        // Both buttons sit 30 units from the right edge. Select is flush with the bottom, and
        // retry is stacked directly above it, lifted by select's full height plus half its own.
        redoButton.sprite.pos.x = (screen.designWidth)-(TextureManager.GetTexture(redoButton.texName).getWidth())/2 - 30;
        redoButton.sprite.pos.y = (screen.designHeight) - (TextureManager.GetTexture(selectButton.texName).getHeight()) - (TextureManager.GetTexture(redoButton.texName).getHeight())/2;
        selectButton.sprite.pos.x = (screen.designWidth)-(TextureManager.GetTexture(selectButton.texName).getWidth())/2 - 30;
        selectButton.sprite.pos.y = (screen.designHeight) - (TextureManager.GetTexture(selectButton.texName).getHeight()) / 2;

        errorWindow.Init();

        // Direction -1 here is the counterpart of the 1 used when leaving. While it runs, Update
        // advances only the fade.
        FadeRender.GetInstance().SetFade(-1, 0.5f);

        // Each of the 24 frames shows for 8 ticks, so the last frame is reached after 23 × 8 = 184
        // Updates.
        animNum = 0;
        anim = 0;
        animFlame = 8;
        animEndFlag = false;

        NextState = m_state;

    }

    @Override
    public void Load()
    {
        //画像データの読み込みを行う
        TextureManager.AddTexture(TextureManager.TexName.FailedBack,"Texture/Result_back_image.png");
        TextureManager.AddTexture(TextureManager.TexName.FailedBase,"Texture/Result_base.png");
        TextureManager.AddTexture(TextureManager.TexName.FailedBad,"Texture/Result_bad.png");

        for (int i = 0; i < FunAnimationNum; i++)
        {
            // TexName.valueOf throws IllegalArgumentException unless the constants FailedFun0 to
            // FailedFun23 exist; the file names use the same index.
            TextureManager.AddTexture(TextureManager.TexName.valueOf("FailedFun" + String.valueOf(i)), "Texture/Animation/Result_fail_fun" + String.valueOf(i) + ".png");
        }

        TextureManager.AddTexture(TextureManager.TexName.Star,"Texture/Star.png");
        TextureManager.AddTexture(TextureManager.TexName.EmptyStar,"Texture/Empty_star.png");

        TextureManager.AddTexture(TextureManager.TexName.White,"Texture/white.png");

        TextureManager.AddTexture(TextureManager.TexName.ResultRetryButton,"Texture/Result_retry_button.png");
        TextureManager.AddTexture(TextureManager.TexName.ResultStageButton,"Texture/Result_stage_button.png");

        errorWindow.Load();

        // ランキングの読み込み
        HttpRequest.responsive = new Responsive() {
            @Override
            public void onComplete(String data) {
                String[] line = data.split("\n");

                for (int i = 0; i < line.length; i++) {
                    // A stage with no players answers an empty body.
                    if (line[i].isEmpty()) continue;
                    String[] fields = line[i].split(",");

                    ranking[i][0] = new SPRITETEXT();
                    ranking[i][1] = new SPRITETEXT();

                    // Row i text sits at y = 555 + 162·i, with the name at x 510 and the time at x
                    // 774; row 2 lands at y 879.
                    ranking[i][0].Initialize(510, 150 + (i * 162) + 405, 285, 102, fontsize, Color.BLACK, true);
                    ranking[i][1].Initialize(774, 150 + (i * 162) + 405, 285, 102, fontsize, Color.BLACK, false);

                    ranking[i][0].textTexture.create();
                    ranking[i][1].textTexture.create();

                    ranking[i][0].textTexture.write(fields[0]);
                    // The time is parsed as integer milliseconds and shown as minutes:seconds, so
                    // 83456 becomes 1:23.456.
                    ranking[i][1].textTexture.write(setTime(Integer.parseInt(fields[1])));

                    int star = Integer.parseInt(fields[2]);
                    for (int j = 0; j < StarPos[i].length; j++) {
                        // Star j is filled when j+1 ≤ star, so a count of 2 gives filled, filled,
                        // empty.
                        if ((j + 1) <= star) {
                            StarPos[i][j].texName = TextureManager.TexName.Star;
                        } else {
                            StarPos[i][j].texName = TextureManager.TexName.EmptyStar;
                        }

                        // Stars are spaced 65 apart from x 350, and rows 164 apart from y 470, so
                        // row 1's third star is at (480, 634).
                        StarPos[i][j].sprite.pos.x = 350 + (j * 65);
                        StarPos[i][j].sprite.pos.y = 470 + (i * 164);
                    }
                }
                // Draw shows ranking text and stars only after this flag is raised here.
                networkFlag = true;
                errorWindow.SetActive(false);
            }

            @Override
            public void onFailed() {
                // On failure the error window is shown; its reaction handles retrying or
                // dismissing.
                errorWindow.SetActive(true);
            }
        };


        errorWindow.reaction = new NetworkFailedButtonReaction() {
            @Override
            public void onRetry() {
                // Resends the same stagenum request. The handler passed here is empty, so ranking
                // is written only by the Responsive callback above.
                HttpRequest.post(Global.RANKING_URL, new HashMap<String, String>() {{ put("stagenum", String.valueOf(Global.stage_num)); }}, new IHttpResponseHandler() {
                    @Override
                    public void onReceived(String data) {
                    }
                });
            }

            @Override
            public void onThrew() {
                // Dismissing leaves networkFlag false, so no ranking is drawn.
                errorWindow.SetActive(false);
            }
        };


        // Posted after both callbacks are assigned, so a response or failure finds them set.
        HttpRequest.post(Global.RANKING_URL, new HashMap<String, String>() {{
            put("stagenum", String.valueOf(Global.stage_num));
        }}, new IHttpResponseHandler() {
            @Override
            public void onReceived(String data) {
            }
        });

        SoundManager.getInstance().LoadSound("BGM/Result.mp3", SoundManager.SoundName.Result_BGM);
        SoundManager.getInstance().StartSound(SoundManager.SoundName.Result_BGM, true);

    }

    @Override
    public void Update()
    {
        // While a fade runs, the animation and touch input are paused.
        if(FadeRender.GetInstance().nowFade())
        {
            if(FadeRender.GetInstance().Update())
            {
                // The switch is applied only if a button stored a different NextState; the fade-in
                // from Init leaves m_state unchanged.
                if(NextState != m_state) m_state = NextState;
            }
        }
        else
        {
            if(!animEndFlag)
            {
                // Pre-increments anim and wraps it at animFlame. With 8, anim runs 1 to 7 then 0,
                // and each wrap advances animNum.
                anim = ++anim % animFlame;
                if(anim == 0)
                {
                    animNum++;
                    // Stops at index 23, the last frame, which Draw then keeps showing.
                    if(animNum == FunAnimationNum-1) animEndFlag = true;
                }
            }

            TouchAction();
        }
    }

    @Override
    public void Draw()
    {
        // Draw order sets the layering: background, base, logo, current frame, buttons, ranking,
        // and the error window on top.
        back.Draw();
        base.Draw();
        logo.Draw();
        anim_fan[animNum].Draw();
        redoButton.Draw();
        selectButton.Draw();

        if(networkFlag)
        {
            for(int i=0; i<5; i++)
            {
                // ランキングが5件未満の場合は空の行を飛ばす
                if(ranking[i][0] == null) continue;
                SpriteRenderer.draw(ranking[i][0].sprite, ranking[i][0].textTexture, Global.shader);
                SpriteRenderer.draw(ranking[i][1].sprite, ranking[i][1].textTexture, Global.shader);
            }

            for(int a=0; a<StarPos.length; a++)
            {
                if(ranking[a][0] == null) continue;
                for(int b=0; b<StarPos[a].length; b++)
                {
                    StarPos[a][b].Draw();
                }
            }
        }

        errorWindow.Draw();

    }

    @Override
    public void TouchAction()
    {
        // A press marks a button pushed, and moving off it clears that. Any other event, release
        // included, commits a pushed button by starting the fade-out and choosing NextState. The
        // error window receives the matching call each time.
        switch(TouchManager.getInstance().getEvent())
        {
            case MotionEvent.ACTION_DOWN:
                if(redoButton.isTouchButton()) { redoButton.ChangePushCondition(true); }
                if(selectButton.isTouchButton()) { selectButton.ChangePushCondition(true); }
                errorWindow.TouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if(!redoButton.isTouchButton()) { redoButton.ChangePushCondition(false); }
                if(!selectButton.isTouchButton()) { selectButton.ChangePushCondition(false); }
                errorWindow.TouchMove();
                break;
            case MotionEvent.ACTION_UP:
            default:
                if(redoButton.isPush)
                {
                    FadeRender.GetInstance().SetFade(1, 0.5f);
                    NextState = SCREEN.GAME_SCREEN;
                }
                // Both checks run, so if both buttons were pushed, the select screen wins as the
                // later assignment.
                if(selectButton.isPush)
                {
                    FadeRender.GetInstance().SetFade(1, 0.5f);
                    NextState = SCREEN.SELECT_SCREEN;
                }

                errorWindow.TouchDefault();
                break;

        }
    }

    // 「分:秒」に変換
    public String setTime(double time)
    {
        // Converts milliseconds to seconds, splits off whole minutes and keeps the seconds below
        // 60: 65000 gives min 1 and sec 5.0.
        double sec = time/1000;
        int min = (int) (sec/60);
        sec = sec%60;

        // Pads seconds below 10 with a leading zero and keeps three decimals, so 65000 yields
        // 1:05.000. String.format uses the default locale's decimal mark.
        return (min + ":"+((sec < 10)?"0":"")+ String.format("%1$.3f",sec));
    }

    @Override
    public SCREEN GetNextScreen()
    {

        return m_state;
    }

    @Override
    public void Dest()
    {
        //保存されたオブジェクトの解放
        back.Dest();
        base.Dest();
        logo.Dest();
        for(int y=0; y<ranking.length; y++)
        {
            for(int x=0; x<ranking[y].length; x++)
            {
                // ランキング未取得の場合は空のまま
                if(ranking[y][x] != null)
                {
                    ranking[y][x].Dest();
                }
            }
        }
        // Every StarPos cell is created in the constructor, so no null test is needed.
        for(int y=0; y<5; y++)
        {
            for(int x=0; x<3; x++)
            {
                StarPos[y][x].Dest();
            }
        }

        for(int i=0; i<FunAnimationNum; i++)
        {
            anim_fan[i].Dest();
        }
        redoButton.Dest();
        selectButton.Dest();

        errorWindow.Dest();

        back = null;
        base = null;
        logo = null;
        ranking = null;
        StarPos = null;
        anim_fan = null;
        redoButton = null;
        selectButton = null;

        errorWindow = null;

        SoundManager.getInstance().StopSoundAll();
        SoundManager.getInstance().Release(SoundManager.SoundName.Result_BGM);

        // Drops every texture, including Star, EmptyStar and White, so the next screen must load
        // its own.
        TextureManager.DeleteAll();
    }
}
