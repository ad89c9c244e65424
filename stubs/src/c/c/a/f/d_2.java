/*
 * Plain stand-in for the GPU video library, which can't be had here: the composer's rotation
 * (only the value callers pass).
 */
package c.c.a.f;

public enum d_2 {
    NORMAL
}
