/*
 * Plain three-float vector; Add and Minus return a new vector built component by component and
 * leave both operands unchanged.
 */
package com.selnelin.penguinreflect.SpriteDerived;

public class VECTOR3 {
    public float x;
    public float y;
    public float z;

    public VECTOR3() {}

    public VECTOR3(float x, float y, float z){
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public VECTOR3(VECTOR3 vec3){
        this.x = vec3.x;
        this.y = vec3.y;
        this.z = vec3.z;
    }

    public VECTOR3 Add(VECTOR3 vector3){
        return new VECTOR3(x+vector3.x,y+vector3.y,z+vector3.z);
    }

    /**
     * For example (3,5,0) minus (1,2,0) gives (2,3,0).
     */
    public VECTOR3 Minus(VECTOR3 vector3){
        return new VECTOR3(x-vector3.x,y-vector3.y,z-vector3.z);
    }


}
