/*
 * Defines the lifecycle every screen implements and the enum of screens a switch can target.
 * GameScreen and FailedScreen request a switch by changing m_state, which their GetNextScreen
 * returns.
 */
package com.selnelin.penguinreflect.ScreenFolder;

public abstract class Screen
{
    public enum SCREEN
    {
        TITLE_SCREEN,
        SELECT_SCREEN,
        GAME_SCREEN,
        SUCCES_SCREEN,
        FAILED_SCREEN
    }

    /**
     * Each subclass constructor sets this to its own screen.
     */
    public SCREEN m_state;

    /**
     * Package-private, so subclasses must live in this package.
     */
    Screen(){}

    abstract public void Init();
    abstract public void Load();
    abstract public void Update();
    abstract public void Draw();
    abstract public void TouchAction();
    abstract public SCREEN GetNextScreen();
    abstract public void Dest();
}
