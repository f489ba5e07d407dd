/*
 * Loads an image file through FileManager and uploads it as a GL texture with linear filtering and
 * clamped edges. The decoded bitmap is freed once uploaded, and its size is kept for
 * SpriteRenderer's quad. handle holds -1 until load succeeds and again after release, so a texture
 * can be loaded again once released.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.selnelin.penguinreflect.Manager.FileManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * テクスチャーを表すクラスです。
 */
public class Texture {
    /**
     * テクスチャのハンドル、もしくは、テクスチャが未作成であることを示す値
     */
    private int[] handle = new int[1];

    /**
     * イメージの幅、高さ（ピクセル単位）
     */
    private int width;
    /**
     * Both stay 0 until a load succeeds.
     */
    private int height;

    /**
     * テクスチャが未作成の状態にするときに代入する値
     */
    private static final int INVALID_HANDLE = -1;

    /**
     * コンストラクタ
     */
    public Texture(){
        handle[0] = INVALID_HANDLE;
    }

    /**
     * テクスチャを読み込む
     *
     * @param filename 読み込むリソースの名称
     * @return 0: 正常終了、-1: 既にテクスチャー読み込み済み
     * -2: リソースが見つからない、-3: イメージの読み込みに失敗
     */
    public int load(String filename) {
        // 未作成であることを確認する
        if (handle[0] != INVALID_HANDLE) {
            // Refuses a second load without a release in between, so an existing GL texture is
            // never replaced unnoticed.
            return -1;
        }

        // ファイルを開く
        InputStream file = FileManager.open(filename);
        if (file == null) {
            return -2;
        }

        // ビットマップをロードする
        Bitmap bitmap = BitmapFactory.decodeStream(file);
        // The stream is closed whether or not decoding worked, and a close failure is ignored.
        try { file.close(); } catch (IOException e) {}
        if (bitmap == null) {
            return -3;
        }
        // Size is read before recycle, which leaves the bitmap unusable.
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // 新しいテクスチャーを作成
        GLES20.glGenTextures(1, handle, 0);

        // テクスチャーをバイントする
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);

        // テクスチャーに画像を設定する
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // Bitmapを解放
        bitmap.recycle();

        // フィルタを設定する
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // ラップを設定する
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Filters and wrap apply to the texture bound above, so they must follow glBindTexture.
        return 0;
    }

    /**
     * テクスチャを解放する
     */
    public void release() {
        // 未作成の場合は何もしない
        if (handle[0] == INVALID_HANDLE) {
            // Release is a no-op when nothing is loaded, so it may be called any number of times.
            return;
        }

        // テクスチャを削除する
        GLES20.glDeleteTextures(1, handle, 0);

        // INVALID_HANDLEを代入
        handle[0] = INVALID_HANDLE;
    }

    /**
     * テクスチャをバインドする
     *
     * @param index テクスチャの基準番号
     */
    public void bind(int index) {
        // テクスチャを有効とする
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index);

        // テクスチャをバインドする
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
    }

    /**
     * イメージの幅を取得する
     *
     * @return イメージの幅（ピクセル単位）
     */
    public int getWidth() {
        // Returns the pixel width of the loaded image, which SpriteRenderer scales by the clip and
        // sprite scale.
        return width;
    }

    /**
     * イメージの高さを取得する
     *
     * @return イメージの高さ（ピクセル単位）
     */
    public int getHeight() {
        return height;
    }
}
