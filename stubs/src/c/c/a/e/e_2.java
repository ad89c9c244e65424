/*
 * Plain stand-in for the GPU video library, which can't be had here: the glitch filter. It renders
 * nothing; it keeps each value it is given in a public field, named after what it is.
 */
package c.c.a.e;

import android.content.Context;

public class e_2 {
    public int intensity;
    public float m;
    public float n;
    public float o;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public int mode;
    public String pattern;

    public e_2(Context context) {
    }

    public void l(int intensity) {
        this.intensity = intensity;
    }

    public void m(float m) {
        this.m = m;
    }

    public void n(float n) {
        this.n = n;
    }

    public void o(float o) {
        this.o = o;
    }

    public void p(float scaleX) {
        this.scaleX = scaleX;
    }

    public void q(float scaleY) {
        this.scaleY = scaleY;
    }

    public void r(int mode) {
        this.mode = mode;
    }

    public void s(String pattern) {
        this.pattern = pattern;
    }
}
