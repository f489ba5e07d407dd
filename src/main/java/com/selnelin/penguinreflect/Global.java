package com.selnelin.penguinreflect;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selnelin.penguinreflect.ScreenFolder.Shader;

import java.util.Random;

/**
 * Static holders shared by the UI thread and the GL thread.
 */
public class Global {

	//グローバル変数
	public static SharedPreferences data;
	public static Context mContext;
	public static double time;
	//テクスチャ
	public static final String texFile = "Texture/";
	//GLSL
	public static Shader shader;
	//乱数
	public static Random rnd = new Random();
	//全てのステージの数
	public static int stage_num;
	
	//////// 編集用EditText ////////
    public static InputMethodManager imm;
	/**
	 * Created in MainActivity.onCreate. The GL thread changes it only through runOnUiThread.
	 */
	public static EditText edit;

	//////// 前シーンからの引き継
	public static final String PlayerName = "playerName";

	//////// sharedPreferencesTag ////////
	public static final String gotStarNum = "starNumEachStage";
	/**
	 * These strings are keys in the "DataSava" preferences, so renaming one loses the values
	 * already saved.
	 */
	public static final String StageClearNum = "releaseStage";
	//////// SharedPreferences RELATED /////////////
	public static final String SEVolume = "seVolume";
	/**
	 * Renaming this key also loses the saved volume.
	 */
	public static final String BGMVolume = "bgmVolume";
	
	
	//////// Ranking用URL ////////
	/**
	 * The ranking server's base address. The JVM system property "ranking.server" (for example
	 * http://127.0.0.1:8080) replaces it; it is read once, here.
	 */
	private static final String RANKING_SERVER = System.getProperty("ranking.server", "https://api.game-server.example");
	public static final String RANKING_URL = RANKING_SERVER + "/apps/10-208/php/ranking.php";
	public static final String REGISTER_URL = RANKING_SERVER + "/apps/10-208/php/register.php";
	public static final String REGISTER_RANKING_URL =
			RANKING_SERVER + "/apps/10-208/php/register_ranking.php";
}
