/*
 * A mutable two-dimensional float vector. The static helpers (subtract, getNormalized,
 * getDistance, getSignedAngleBetween) build new vectors and leave their arguments untouched. The
 * instance methods add and set change this vector and return it so calls can be chained. Distance
 * is the length of a difference, and the angle comes from the directions of the normalized inputs.
 */
package com.evnonex.collagelayout3d;

public class Vector2D {
    private float x;
    private float y;

    public Vector2D() {}

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D(Vector2D vector2D) {
        this.x = vector2D.x;
        this.y = vector2D.y;
    }

    public static float getDistance(Vector2D v1, Vector2D v2) {
        return subtract(v1, v2).getLength();
    }

    public static Vector2D getNormalized(Vector2D v) {
        float length = v.getLength();
        // A zero-length input gives (0, 0) instead of dividing by zero, which would give NaN
        // components.
        if (length == 0)
            return new Vector2D();
        else
            return new Vector2D(v.x / length, v.y / length);
    }

    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        a = getNormalized(a);
        b = getNormalized(b);
        // Gives the angle in radians from a to b, not wrapped, so the result lies between -2π and
        // 2π. For example, a=(1,0) and b=(0,1) give π/2 - 0 = π/2. Scaling by a positive length
        // does not change atan2, and a zero vector gives atan2(0,0)=0.
        return (float) (Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
    }

    public static Vector2D subtract(Vector2D v1, Vector2D v2) {
        return new Vector2D(v1.x - v2.x, v1.y - v2.y);
    }

    /**
     * Unlike subtract, this changes the receiver itself.
     */
    public Vector2D add(Vector2D v) {
        this.x += v.getX();
        this.y += v.getY();
        return this;
    }

    public float getLength() {
        return (float) Math.sqrt(this.x * this.x + this.y * this.y);
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public Vector2D set(float x, float y){
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2D set(Vector2D v) {
      	this.x = v.getX();
        this.y = v.getY();
        return this;
    }

    public String toString() {
        return String.format("(%.4f, %.4f)", this.x, this.y);
    }
}
