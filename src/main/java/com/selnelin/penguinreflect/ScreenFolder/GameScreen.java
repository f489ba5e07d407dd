/*
 * Runs a stage. Map, Player, GameUI and Commander are created together, initialized and loaded,
 * then updated and drawn every frame. Each Update forwards touch only when an event is present,
 * updates the commander, and then reads its goal, failed, select and retry flags. The first three
 * set m_state to the next screen; retry resets the map, UI, commander and player while staying on
 * this screen. Dest clears the shared managers, frees the parts and textures, and reloads only the
 * application background.
 */
package com.selnelin.penguinreflect.ScreenFolder;

import com.selnelin.penguinreflect.GameElements.Commander;
import com.selnelin.penguinreflect.GameElements.GameUI;
import com.selnelin.penguinreflect.GameElements.Map;
import com.selnelin.penguinreflect.GameElements.Player;
import com.selnelin.penguinreflect.Manager.CommandManager;
import com.selnelin.penguinreflect.Manager.MapManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Manager.UIManager;
import com.selnelin.penguinreflect.Util;

public class GameScreen extends Screen
{
    Map map;
    Player pl;
    GameUI gUI;
    Commander commander;


    public GameScreen()
    {
        m_state = SCREEN.GAME_SCREEN;
        map = new Map();
        pl = new Player();
        gUI = new GameUI();
        commander = new Commander();
    }

    public SCREEN GetNextScreen()
    {
        return m_state;
    }

    @Override
    public void Init()
    {
        map.Initilize();
        map.makeStage();
        gUI.Initilize();
        commander.Initilize();
    }

    @Override
    public void Load()
    {
        commander.Load();
        map.Load();
        gUI.Load();
        pl.Load();

        SoundManager.getInstance().LoadSound("BGM/Game.mp3", SoundManager.SoundName.Game_BGM);
        SoundManager.getInstance().StartSound(SoundManager.SoundName.Game_BGM, true);
    }

    @Override
    public void Update()
    {
        // -999 はタッチイベントなし
        if(TouchManager.getInstance().getEvent() != TouchManager.OUTSIDE_NUMBER)
        {
            TouchAction();
        }

        commander.Update();

        if(commander.getGoal() == Util.State.TRUE) {
            m_state = SCREEN.SUCCES_SCREEN;
        }

        // The checks run in order, so when several flags are TRUE together the last one wins;
        // select overrides goal or failed.
        if(commander.getFailed() == Util.State.TRUE) {
            m_state = SCREEN.FAILED_SCREEN;
        }

        if(commander.getSelect() == Util.State.TRUE) {
            m_state = SCREEN.SELECT_SCREEN;
        }

        if(commander.getRetry() == Util.State.TRUE) {
            // Retry keeps m_state unchanged and rebuilds state in place instead of reloading
            // textures or sound.
            map.Reset();
            gUI.Initilize();
            commander.Initilize();
            pl.resetPosition();
        }
    }

    @Override
    public void Draw()
    {
        map.draw();
        pl.draw();
        gUI.Draw();
        commander.Draw();
    }

    @Override
    public void TouchAction()
    {
    }

    @Override
    public void Dest()
    {
        SoundManager.getInstance().StopSoundAll();
        SoundManager.getInstance().Release(SoundManager.SoundName.Game_BGM);
        PlayerManager.getInstance().ClearData();
        CommandManager.getInstance().ClearData();
        MapManager.getInstance().ClearData();
        UIManager.getInstance().ClearData();

        map.Dest();
        pl.Dest();
        gUI.Dest();
        commander.Dest();

        map = null;
        pl = null;
        gUI = null;
        commander = null;

        // DeleteAll comes before AddTexture, so the application background is the one texture left
        // loaded for the next screen.
        TextureManager.DeleteAll();

        TextureManager.AddTexture(TextureManager.TexName.ApplicationBack, "Texture/application_back.png");
    }
}
