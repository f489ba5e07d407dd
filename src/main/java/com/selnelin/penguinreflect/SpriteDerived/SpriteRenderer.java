/*
 * Draws one sprite as a four-vertex triangle strip. It fills three static buffers with positions,
 * texture coordinates and colours from a SPRITE, binds a texture and shader, then draws.
 * initialize must run once before any draw, because every draw overwrites the same buffers and the
 * shared temp array.
 */
package com.selnelin.penguinreflect.SpriteDerived;

import android.opengl.GLES20;

import com.selnelin.penguinreflect.ScreenFolder.Shader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * スプライトをレンダリングするクラスです。
 */
public class SpriteRenderer {


    /**
     * Scratch array sized 16, the largest count needed, which is four vertices times four colour
     * components.
     */
    private static float[] temp;

    private static FloatBuffer bufVertices;

    private static FloatBuffer bufColors;


    private static FloatBuffer bufUVs;

    /**
     * 初期化
     *
     * @return 0: 正常終了
     */
    public static int initialize() {
        // バファーを確保
        temp = new float[16];
        // Four vertices need 3, 2 and 4 floats each: 12 for positions, 8 for texture coordinates
        // and 16 for colours.
        bufVertices = createVertexBuffer(12);
        bufUVs = createVertexBuffer(8);
        bufColors = createVertexBuffer(16);

        return 0;
    }

    /**
     * スプライトを描画する
     *
     * @param sprite  スプライト
     * @param texture テクスチャー
     * @param shader  シェーダー
     */
    public static void draw(SPRITE sprite, Texture texture, Shader shader) {
        // 頂点、UV、色をセットする
        prepareVertices(sprite, texture.getWidth(), texture.getHeight());
        prepareUVs(sprite);
        prepareColors(sprite);

        // 使用するテクスチャーを指定する
        texture.bind(0);

        // シェーダーを有効にし、uniform変数に値を設定する
        shader.use();
        // Unit 0 matches texture.bind(0) above.
        shader.setUniform1I("uni_tex", 0);

        // シェーダーの頂点属性変数と、vertices、uvs、colorsの関連付けを行う
        shader.setVertexBuffer("attr_pos", 3, GLES20.GL_FLOAT, bufVertices);
        shader.setVertexBuffer("attr_uv", 2, GLES20.GL_FLOAT, bufUVs);
        shader.setVertexBuffer("attr_color", 4, GLES20.GL_FLOAT, bufColors);

        // ブレンディングを設定する
        if (sprite.color.alpha == 1.0f) {
            // At alpha exactly 1 the source colour is added unscaled; otherwise it is scaled by
            // its alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        // 描画する
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * スプライトを描画する
     *
     * @param sprite  スプライト
     * @param texture テクスチャー
     * @param shader  シェーダー
     */
    public static void draw(SPRITE sprite, TextTexture texture, Shader shader) {
        // 頂点、UV、色をセットする
        prepareVertices(sprite, texture.getWidth(), texture.getHeight());
        prepareUVs(sprite);
        prepareColors(sprite);

        // 使用するテクスチャーを指定する
        texture.bind();

        // シェーダーを有効にし、uniform変数に値を設定する
        shader.use();
        shader.setUniform1I("uni_tex", 0);

        // シェーダーの頂点属性変数と、vertices、uvs、colorsの関連付けを行う
        shader.setVertexBuffer("attr_pos", 3, GLES20.GL_FLOAT, bufVertices);
        shader.setVertexBuffer("attr_uv", 2, GLES20.GL_FLOAT, bufUVs);
        shader.setVertexBuffer("attr_color", 4, GLES20.GL_FLOAT, bufColors);

        // 描画する
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * 描画用のバッファオブジェクトを作成する
     *
     * @param count 要素数
     * @return バッファオブジェクト
     */
    private static FloatBuffer createVertexBuffer(int count) {
        // 領域を確保
        ByteBuffer buffer = ByteBuffer.allocateDirect(count * 4);
        // A direct buffer in native byte order, 4 bytes per float, is needed so GL reads the
        // floats correctly.
        buffer.order(ByteOrder.nativeOrder());

        // FloatBufferとして取り出す
        return buffer.asFloatBuffer();
    }

    /**
     * 4頂点の座標をセットする
     *
     * @param sprite 　スプライト
     * @param width  　幅(スケールは考慮されない))
     * @param height 　高さ(スケールは考慮されない)
     */
    private static void prepareVertices(SPRITE sprite, float width, float height) {
        {
            // 頂点が割り当てる四角形のサイズを元画像の幅高さから求める
            width *= 0.5f * (sprite.clip.right - sprite.clip.left);
            // Clip values are texture-coordinate fractions, so these give half the shown size.
            // Example: a 128-pixel texture with clip 0 to 0.5 gives 128 × 0.5 × 0.5 = 32, and
            // scale 2 then gives 64.
            height *= 0.5f * (sprite.clip.bottom - sprite.clip.top);

            // スケールを考慮する
            width *= sprite.scale;
            height *= sprite.scale;

            // コサインとサイン
            float c = (float) Math.cos(sprite.angle);
            float s = (float) Math.sin(sprite.angle);

            // 各頂点のスプライトからの相対座標を求める
            float x0 = -s * height - c * width;
            // Corner (-w, +h) rotated by angle; at angle 0, c = 1 and s = 0, so it is (-w, +h).
            float y0 = +c * height - s * width;
            float z0 = 0.0f;

            float x1 = +s * height - c * width;
            // Corner (-w, -h) rotated.
            float y1 = -c * height - s * width;
            float z1 = 0.0f;

            float x2 = -s * height + c * width;
            // Corner (+w, +h) rotated.
            float y2 = +c * height + s * width;
            float z2 = 0.0f;

            float x3 = +s * height + c * width;
            // Corner (+w, -h) rotated; in strip order 0, 1, 2, 3 the triangles 0-1-2 and 1-2-3
            // cover the quad.
            float y3 = -c * height + s * width;
            float z3 = 0.0f;

            // 各頂点座標に移動値を加える
            x0 += sprite.pos.x;
            y0 += sprite.pos.y;
            z0 += sprite.pos.z;

            x1 += sprite.pos.x;
            y1 += sprite.pos.y;
            z1 += sprite.pos.z;

            x2 += sprite.pos.x;
            y2 += sprite.pos.y;
            z2 += sprite.pos.z;

            x3 += sprite.pos.x;
            y3 += sprite.pos.y;
            z3 += sprite.pos.z;

            // 各頂点をセット
            temp[0] = x0;
            temp[1] = y0;
            temp[2] = z0;

            temp[3] = x1;
            temp[4] = y1;
            temp[5] = z1;

            temp[6] = x2;
            temp[7] = y2;
            temp[8] = z2;

            temp[9] = x3;
            temp[10] = y3;
            temp[11] = z3;

            bufVertices.put(temp, 0, 12);
            // put advances the buffer position, so rewind resets it to 0 for GL to read from the
            // start.
            bufVertices.rewind();
        }
    }

    /**
     * 4つのUVをセットする
     *
     * @param sprite スプライト
     */
    private static void prepareUVs(SPRITE sprite) {
        // 各頂点に対応するUVをセットする
        // 左下
        temp[0] = sprite.clip.left;
        // Each UV pairs with the vertex of the same index in prepareVertices, so the vertex at +h
        // takes clip.bottom.
        temp[1] = sprite.clip.bottom;
        // 左上
        temp[2] = sprite.clip.left;
        temp[3] = sprite.clip.top;
        // 右下
        temp[4] = sprite.clip.right;
        temp[5] = sprite.clip.bottom;

        // 右上
        temp[6] = sprite.clip.right;
        temp[7] = sprite.clip.top;

        bufUVs.put(temp, 0, 8);
        bufUVs.rewind();
    }

    /**
     * 4つの色をセットする
     *
     * @param sprite スプライト
     */
    private static void prepareColors(SPRITE sprite) {

        temp[0] = sprite.color.red;
        temp[1] = sprite.color.green;
        temp[2] = sprite.color.blue;
        temp[3] = sprite.color.alpha;

        temp[4] = sprite.color.red;
        temp[5] = sprite.color.green;
        temp[6] = sprite.color.blue;
        temp[7] = sprite.color.alpha;

        temp[8] = sprite.color.red;
        temp[9] = sprite.color.green;
        temp[10] = sprite.color.blue;
        temp[11] = sprite.color.alpha;

        temp[12] = sprite.color.red;
        temp[13] = sprite.color.green;
        temp[14] = sprite.color.blue;
        temp[15] = sprite.color.alpha;

        bufColors.put(temp, 0, 16);
        // Every vertex gets the same colour, so the whole sprite is tinted evenly.
        bufColors.rewind();
    }
}
