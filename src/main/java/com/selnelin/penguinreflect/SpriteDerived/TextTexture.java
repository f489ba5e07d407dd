package com.selnelin.penguinreflect.SpriteDerived;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Text is drawn into an ARGB bitmap with Canvas and then uploaded as a GL texture.
 */
public class TextTexture {

	/**
	 * テクスチャのハンドル、もしくは、テクスチャが未作成であることを示す値
	 */
	private int[] handle = new int[1];

	/**
	 * テクスチャが未作成の状態にするときに代入する値
	 */
	private static final int INVALID_HANDLE = -1;
	
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;

	private float originalFontSize;
	private boolean isResize;
	
	public String[] lines;


	/**
	 * コンストラクタ
	 * 初期化メソットでTuxtueであるbitmapを作成する
	 */
	public TextTexture(int width,int height,float pixel,int colPallet,boolean isResize){
		
		// The handle stays INVALID_HANDLE until create() runs.
		handle[0] = INVALID_HANDLE;
		bitmap = Bitmap.createBitmap(width,height,  Bitmap.Config.ARGB_8888);
		canvas = new Canvas(this.bitmap);
		paint = new Paint();
		paint.setTextSize(pixel);
		paint.setColor(colPallet);
		paint.setAntiAlias(true);

		this.originalFontSize = pixel;
		this.isResize = isResize;
	}
	
	/**
	 * 
	 * TexTure内の文字を書き換える
	 * ＋TexTureのバックを透明にします。
	 */
	public void reset(String text){
        // CLEAR mode wipes pixels to fully transparent, instead of blending over the old text.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		write(text);
	}


	/**
	 * テクスチャーを作成する
	 * @return 0: 正常終了、-1: 既にテクスチャー作済み
	 */
	public int create() {
		
		Log.d("textTexture","create");
		// A second create() returns without making a texture.
		if(handle[0] != INVALID_HANDLE) {
			return -1;
			}

		// 新しいテクスチャーを作成
        GLES20.glGenTextures(1, handle, 0);

		// テクスチャーをバイントする
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);

		// テクスチャーに画像を設定する
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

		// フィルタを設定する
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);

		// ラップを設定する
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);

        return 0;
	}

	/**
	 * テクスチャを解放する
	 */
	public void release() {
		// 作成済みでない場合は何もしない
		if(handle[0] == INVALID_HANDLE){
		    return;
		}
		
		// テクスチャを削除する
        GLES20.glDeleteTextures(1, handle, 0);
		
		// INVALID_HANDLEを代入
		handle[0] = INVALID_HANDLE;
	}
	
	/**
	 * テクスチャをバインドする
	 */
	public void bind() {
		// テクスチャをバインドする
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);		
	}

	/**
	 * bitmapに直接書き込む
	 */
	public void write(String text){


        /*フォントの設定*/
        Paint.FontMetrics fm = paint.getFontMetrics();
		// Alpha 0 under the default blend mode leaves pixels unchanged. write() alone draws over
		// earlier text; only reset() clears.
		canvas.drawARGB(0, 0, 0, 0);
		lines = text.split("\n");
        
		float xPos = 0;
		float[] widthFloat = new float[1];
		
		// 最初の行が幅を超えるなら文字サイズを縮小する
		if(isResize){
			paint.setTextSize(originalFontSize);
			// A width limit of 10000 measures the whole first line, and widthFloat[0] receives its
			// width.
			int num = paint.breakText(lines[0], true, 10000, widthFloat);						
			if(bitmap.getWidth() < widthFloat[0]){
				// This is integer division. For example, a 200-pixel bitmap with a 30-character
				// line gives size 6.
				float newSize = bitmap.getWidth() / num;
				paint.setTextSize(newSize);
			}
		}
		// The baseline and the row spacing follow the size the text is drawn at.
        float yPos = paint.getTextSize();
		float spacing = paint.getTextSize();
		

		for(int i=0,j=0;i<lines.length;i++)
		{
			// 「文」1〜0文字、表示していけるか
			int num = paint.breakText(lines[i], true, bitmap.getWidth(), null);
			int textCount = num;
			int start = 0;
			boolean done = false;
						
			for(int k=0;!done;k++)
			{


                // j counts every drawn row, so both wrapped pieces and newlines move down one text
                // size. Each piece starts where the one before it ended.
                canvas.drawText(lines[i].substring(start, start + textCount), xPos, yPos + (spacing * j++), paint);
				start += textCount;
				
				// The line ends once all of its characters are drawn.
				if(start >= lines[i].length()){
					done = true;
				}else{
					textCount = paint.breakText(lines[i].substring(start, lines[i].length()),true, bitmap.getWidth(), null);
				}		
			}		
		}
		
		// テクスチャーをバイントする
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
		
		// テクスチャーに画像を設定する
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	/**
	 * テクスチャを解放し参照を破棄する
	 */
	public void Dest(){
		// release() must run before handle is nulled, because it reads handle[0].
		release();
		lines = null;
		handle =null;
		bitmap = null;
		canvas = null;
		paint = null;
	}


	/**
	 * イメージの幅を取得する
	 * @return イメージの幅（ピクセル単位）
	 */
	public int getWidth()
	{
		return bitmap.getWidth();
	}

	/**
	 * イメージの高さを取得する
	 * @return イメージの高さ（ピクセル単位）
	 */
	public int getHeight()
	{
		return bitmap.getHeight();
	}	
	
}
