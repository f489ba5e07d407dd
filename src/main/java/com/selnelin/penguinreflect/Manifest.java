/*
 * Holds one permission-name string for C2DM messages, inside a nested permission class.
 */
package com.selnelin.penguinreflect;

/*
 * C2DM用に permission の再定義
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.selnelin.penginreflect.permission.C2D_MESSAGE";
    }
}
