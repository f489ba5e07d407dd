/*
 * Hosts the game's OpenGL ES 2.0 surface and acts as its own renderer, so setup, per-frame work
 * and drawing run on the GL thread while touch events arrive on the UI thread. Each surface change
 * rebuilds the GL-side state: screen scaling, viewport, shader, ads, textures, and either a new
 * game or a reload of the current screen. Every frame clears to white, updates the game, then
 * draws the background and the scene. Touch positions are converted into the 1080x1920 design
 * space and stored in the touch manager, which the game reads during its update.
 */
package com.selnelin.penguinreflect;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.selnelin.penguinreflect.Manager.AdInterManager;
import com.selnelin.penguinreflect.Manager.ScreenManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.ScreenFolder.Shader;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;
import com.selnelin.penguinreflect.SpriteDerived.SpriteRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer{
    /**
     * Design resolution handed to ScreenManager, which maps it onto the real surface size.
     */
    public static final int RESOLUTION_X = 1080;		// 解像度X
    public static final int RESOLUTION_Y = 1920;		// 解像度Y
    public static final int CENTER_X = RESOLUTION_X / 2;
    public static final int CENTER_Y = RESOLUTION_Y / 2;
    public static final int BASE_RESOLUTION_X = 1080;
    public static final int BASE_RESOLUTION_Y = 1920;
    
    private Game mGame;
    float mWidth, mHeight;
	
    private SPRITETEXTURE back;//アプリ背景
    
	public GLView(Activity activity) {
		super(activity);
		// OpenGL ES のバージョンを 2.0 に設定
	    setEGLContextClientVersion(2);
	    // The client version must be set before setRenderer, because the renderer's GL thread
	    // creates its context with that version.
	    setRenderer(this);

	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Rendering Window
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        
        // Screen Manager Initialize
        ScreenManager.getInstance().Initilize(RESOLUTION_X, RESOLUTION_Y, width, height);
        
        // Viewport Initialize
        ScreenManager.SCREENDATA screenData = ScreenManager.GetScreenData();
        // The offsets are split evenly on both sides. With a designOffsetX of 100, the viewport
        // starts at x = -50 and is 100 wider than the surface, so 50 pixels run past each edge.
        GLES20.glViewport((int)(screenData.designOffsetX * -.5f), (int)(screenData.designOffsetY * -.5f), width + (int)screenData.designOffsetX, height + (int)screenData.designOffsetY);

        /**編集用EditTextの初期化**/
        MainActivity.activity.runOnUiThread(new Runnable(){//別スレッドなので
			@Override
			public void run() {
		        // Views may only be changed on the UI thread, so the width change is posted there
		        // from the GL thread.
		        Global.edit.setWidth(400);
			}});
        
        MainActivity.getInstance().runOnUiThread(new Runnable(){//別スレッドなので
			@Override
			public void run() {
		        Global.edit.setWidth(400);
			}});
        
        /**広告の初期化**/
        AdInterManager.Initialize();
        
        /**テクスチャの初期化**/
        SpriteRenderer.initialize();
        
    	Global.shader = new Shader();
        
    	/**ゲームオブジェクトの確保**/
		if(mGame == null){
			// On the first surface, build the game, whose constructor selects the title screen,
			// then clear its current screen so the next update creates it.
			mGame = new Game();
			Game.Initialize();
		}else{
			// This method runs again when the surface is recreated, for example after resume. The
			// existing game is kept, and only the current screen's resources are reloaded into the
			// new context.
			Game.Reload();
		}
		
		/**テクスチャ読み込み**/
        TextureManager.AddTexture(TextureManager.TexName.ApplicationBack, "Texture/application_back.png");//アプリ背景
		
        // The background sprite is built once. Later surface changes reuse it, and only its
        // texture is registered again above.
        if(back == null){
        	back = new SPRITETEXTURE();
        	back.texName = TextureManager.TexName.ApplicationBack;
        	// Centred in design units, at (540, 960).
        	back.sprite.pos.x = CENTER_X;
        	back.sprite.pos.y = CENTER_Y;
        }        

        /**シーン共通初期化**/
        FadeRender.GetInstance().Load();//フェード
        
        /**シェーダ設定**/
        Global.shader.load("vertex_shader.vs", "fragment_shader.fs");
        // Passes half the design size, (540, 960), after load so the uniform is set on the freshly
        // loaded program.
        Global.shader.setUniform2F("uni_halfResolutionSize", CENTER_X, CENTER_Y);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Update runs before render, so each frame draws the state produced by that frame's input.
        updateMain();
        renderMain();
	}

    /** -----------------------------
    *	更新処理
    */
    private void updateMain(){
    	// 更新処理
        Game.Update();
        AdInterManager.Update();
        // Runs after Game.Update so the update still sees this frame's touch before the flag is
        // turned off.
        TouchManager.getInstance().resetReceive();  // タッチ受け取り状態をOFFにします
    }
    
    /** -----------------------------
     *	描画処理
     */
    private void renderMain(){
    	ScreenManager.SCREENDATA screenData = ScreenManager.GetScreenData();
    	// Full-surface viewport so the background also fills the margins outside the design area.
    	GLES20.glViewport(0, 0, (int)screenData.screenWidth, (int)screenData.screenHeight);
    	
    	back.Draw();//アプリ背景

    	// Switches back to the offset design viewport set in onSurfaceChanged for the game and
    	// fade layers.
    	GLES20.glViewport((int)(screenData.designOffsetX * -.5f), (int)(screenData.designOffsetY * -.5f), (int)screenData.screenWidth + (int)screenData.designOffsetX, (int)screenData.screenHeight + (int)screenData.designOffsetY);
    	// Blending is on only while the game and fade layers draw, and is turned off again at the
    	// end.
    	GLES20.glEnable(GLES20.GL_BLEND);
    	
    	// 描画処理
        Game.Draw();
        FadeRender.GetInstance().Draw();
        
    	GLES20.glDisable(GLES20.GL_BLEND);
    }
	
    /**-----------------------------
	 *	タッチ時イベント処理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ScreenManager.SCREENDATA screenData = ScreenManager.GetScreenData();
		// Maps a screen pixel into design units with the scale from ScreenManager, then shifts it
		// by the design offset.
		float x = event.getX() * screenData.screenToDesign + screenData.designOffsetX;
		float y = event.getY() * screenData.screenToDesign + screenData.designOffsetY;
		
		switch( event.getAction() ){
		// Each of these actions updates the stored position and action, so a move keeps tracking
		// the finger.
		case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_MOVE: case MotionEvent.ACTION_CANCEL: case MotionEvent.ACTION_OUTSIDE:	// 0 ACTION_DOWN：タッチ開始 ,2 ACTION_MOVE：タッチしたまま移動,3 CANCEL, 4 ACTION_OUTSIDE：領域外
			TouchManager.getInstance().setState( x, y, event.getAction() );//タッチ情報をセット
			break;
		case MotionEvent.ACTION_UP://1 ACTION_UP：タッチ終了
				// Every release clears the touch state and plays the click sound, whatever was
				// touched.
				TouchManager.getInstance().resetState();//タッチ情報リセット
				SoundManager.getInstance().StartSound(SoundManager.SEName.Click);
			
			break;
		}
		// Returning true consumes ACTION_DOWN, which Android requires for the following MOVE and
		// UP events to be delivered here.
		return true;
	}
}
