/*
 * Wraps one GLES 2.0 program. load reads the vertex and fragment sources through FileManager,
 * compiles both and links them. release deletes all three handles and resets program to -1 so that
 * load can run again. Each setter looks up the location by name on every call and binds the
 * program first, because glUniform writes to the program in use.
 */
package com.selnelin.penguinreflect.ScreenFolder;

import android.opengl.GLES20;

import com.selnelin.penguinreflect.Manager.FileManager;

import java.nio.Buffer;

public class Shader
{
    private static final int INVALID_HANDLE = -1;

    private int vertexShader;
    private int fragmentShader;

    private int program = INVALID_HANDLE;

    public int load(String vertexFile, String fragmentFile)
    {
        // Returns -1 without doing anything while a program is linked, and 0 after building one.
        if(program != INVALID_HANDLE) return -1;

        String vxSource = FileManager.readText(vertexFile);
        String fgSource = FileManager.readText(fragmentFile);

        vertexShader = compile(GLES20.GL_VERTEX_SHADER, vxSource);
        fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fgSource);

        program = link(vertexShader, fragmentShader);
        return 0;
    }

    public void release()
    {
        if(program == INVALID_HANDLE) return;

        GLES20.glDeleteProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // Resetting the handle re-enables load and makes a second release a no-op.
        program = INVALID_HANDLE;
    }

    public void use()
    {
        GLES20.glUseProgram(program);
    }

    public void setVertexBuffer(String name, int size, int type, Buffer buffer)
    {
        int location = GLES20.glGetAttribLocation(program, name);

        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(location);
        // Stride 0 means the data is tightly packed, and values are passed unnormalized.
        GLES20.glVertexAttribPointer(location, size, type, false, 0, buffer);
    }

    public void setUniform1I(String name, int arg)
    {
        int location = GLES20.glGetUniformLocation(program, name);

        GLES20.glUseProgram(program);
        GLES20.glUniform1i(location, arg);
    }

    public void setUniform2F(String name, float x, float y)
    {
        int location = GLES20.glGetUniformLocation(program, name);

        GLES20.glUseProgram(program);
        GLES20.glUniform2f(location, x, y);
    }

    private int compile(int type, String source)
    {
        int handle = GLES20.glCreateShader(type);
        GLES20.glShaderSource(handle, source);
        GLES20.glCompileShader(handle);

        String infoLog = GLES20.glGetShaderInfoLog(handle);

        return handle;
    }

    private int link(int vs, int fs)
    {
        int handle = GLES20.glCreateProgram();
        GLES20.glAttachShader(handle, vs);
        GLES20.glAttachShader(handle, fs);
        GLES20.glLinkProgram(handle);

        return handle;
    }
}
