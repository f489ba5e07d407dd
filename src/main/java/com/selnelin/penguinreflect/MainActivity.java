/*
 * Prepares the app at launch. It sets up a full-screen portrait window, the file and sound
 * managers, saved preferences, the GL view, and a text field limited to six letters laid over that
 * view. The lifecycle callbacks work in pairs. onPause pauses rendering and releases textures and
 * sounds. onResume restarts rendering and reloads the sound effects. onDestroy clears the manager
 * singletons, the current game screen and the ad SDK. A static reference to the activity lets code
 * on the GL thread post work to the UI thread, such as opening a web page.
 */
package com.selnelin.penguinreflect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelin.penguinreflect.Manager.AdBannerManager;
import com.selnelin.penguinreflect.Manager.CommandManager;
import com.selnelin.penguinreflect.Manager.FileManager;
import com.selnelin.penguinreflect.Manager.GimicUseDataManager;
import com.selnelin.penguinreflect.Manager.MapManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.ScreenManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TouchManager;
import com.selnelin.penguinreflect.Manager.UIManager;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class MainActivity extends Activity {

	private GLView view;
    
    /**
     * Assigned in onCreate and null before it runs. Other classes reach the activity through this
     * field.
     */
    static public MainActivity activity;//本クラスのインスタンス
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that objects created below, including the GL view, can already reach the
        // activity.
        activity = this;

    	//アプリ全画面化
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全画面
        // Window features must be requested before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//タイトル表示なし
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        FileManager.initialize(this);
        
        /**共通変数の設定**/
        Global.data = getSharedPreferences("DataSava", Context.MODE_PRIVATE);
        
        /**サウンドの初期化**/
        SoundManager.getInstance().Initilize(this);

        /**OpenGLの設定**/
        if(view == null){
        	view = new GLView(this);      
            // The GL view is the base content. The text field is laid on top of it later with
            // addContentView.
            setContentView(view);
        }
        
        /**編集用EditTextの初期化**/
        Global.edit = new EditText(MainActivity.this);
		Global.edit.setTranslationX(0.f);
		// Moves the field 200 pixels up from where the layout places it.
		Global.edit.setTranslationY(-200.f);
		Global.edit.setTextSize(20);
		Global.edit.setGravity(Gravity.CENTER);
		Global.edit.setHint("6文字内");	
		Global.edit.getBackground().clearColorFilter();
		
		 // フィルターの適用
        InputFilter[] filters = new InputFilter[2];
        // Caps the text at six characters, and MyFilter then rejects anything that is not a
        // letter.
        filters[0] = new InputFilter.LengthFilter(6);
        filters[1] = new MyFilter();
        Global.edit.setFilters(filters);
		
        // 入力方法を管理しているオブジェクトを取得
        Global.imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // 文字入力モード(半角か全角)の初期化
        Global.edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 入力モード：半角
        // リスナの登録
        Global.edit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                // Done or Next closes the soft keyboard.
                if (    actionId == EditorInfo.IME_ACTION_DONE //エンターキー（完了）
                        || actionId == EditorInfo.IME_ACTION_NEXT){
                    // キーボードを閉じる
                    Global.imm.hideSoftInputFromWindow(Global.edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
                }
                // Returning false leaves the action unconsumed, so the default handling still
                // runs.
                return false;
            }
        });
        
        // レイアウトを新規作成し、テキスト入力欄を追加します
        addContentView(Global.edit, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //キーボードを常に隠す
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
		//アドアプリクラス
		AdBannerManager.getInstance().Initialize();
	}
	
	public void onPause() {
        super.onPause();       
        // Pauses the GL thread. On resume the surface is set up again, which reruns
        // onSurfaceChanged to reload textures and the shader.
        view.onPause();
		TextureManager.ApplicationEnd();
		SoundManager.getInstance().StopSoundAll();//BGMストップ
		SoundManager.getInstance().ReleaseAll();//BGMの音源解放
		// Sound effects are released here and loaded again in onResume.
		SoundManager.getInstance().SEReleaseAll();
    }
    
    public void onResume() {
        super.onResume();
        // Must pair with view.onPause so rendering restarts.
        view.onResume();
        
        /**サウンドの初期化**/
        SoundManager.getInstance().Initialize();
        
      //SEロード
        SoundManager.getInstance().LoadSound("SE/click.mp3", SoundManager.SEName.Click);
        // Reloads the sound effects released in onPause, so they are loaded again on every resume.
        SoundManager.getInstance().LoadSound("SE/fallWater.mp3", SoundManager.SEName.Fall);
        SoundManager.getInstance().LoadSound("SE/hitIce.mp3", SoundManager.SEName.Hit);
        SoundManager.getInstance().LoadSound("SE/openWindow.mp3", SoundManager.SEName.OpenWindow);
    }
    
    /**
     * Frees the static managers and the game screen so a new launch in the same process starts
     * empty.
     */
    public void onDestroy(){
        // 各種インスタンスの解放
        CommandManager.getInstance().ClearInstance();
        GimicUseDataManager.getInstance().ClearInstance();
        MapManager.getInstance().ClearInstance();
        PlayerManager.getInstance().ClearInstance();
        ScreenManager.ClearInstance();
        TouchManager.getInstance().ClearInstance();
        UIManager.getInstance().ClearInstance();
        
        // ゲームインスタンスの解放
        Game.Dest();
        
        // テクスチャの開放(クリア)
        TextureManager.ApplicationEnd();
        
        // 広告アプリの停止
        AdBannerManager.getInstance().release();
        ImobileSdkAd.stopAll();
        // Called after stopAll, once the ads have been stopped.
        ImobileSdkAd.activityDestory();
        
        // super.onDestroy is called last, after all the cleanup above.
        super.onDestroy();
    }
    
    /**
     * Checks each inserted chunk as a whole rather than character by character.
     */
    class MyFilter implements InputFilter {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // アルファベットのみを入力可にします
            if ( source.toString().matches( "^[a-zA-Z]+$" ) ) {
                // Returning the source unchanged accepts the text only when every inserted
                // character is an ASCII letter.
                return source;
            }else {
                // Otherwise the whole insertion is dropped. For a deletion the source is empty, so
                // "" gives the same result as the source.
                return "";
            }
        }
    }

    /** -----------------------------
     *	ゲームオブジェクトの取得.
     */
    public static MainActivity getInstance() {
        // Returns null until onCreate has run.
        return activity;
    }
    
    public static void GoBrowser(final String url)
    {
    	// Posting to the UI thread lets the game call this from the GL thread. It needs activity
    	// to be set already.
    	activity.runOnUiThread(new Runnable(){
    		@Override
    		public void run() {
    			final Uri uri = Uri.parse(url); //ex) http://www.example.com/
    			// ACTION_VIEW lets the system choose which app opens the link.
    			final Intent i = new Intent(Intent.ACTION_VIEW, uri);
    			//サイトが開く
    			activity.startActivity(i);		
    		}});
    }
}
