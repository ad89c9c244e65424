/*
 * Plain stand-in for the GPU video library, which can't be had here: one of the glitch filter's
 * pattern sources. The stand-in draws nothing, so b() gives the pattern's name, which e_2.s keeps.
 */
package c.c.a.e;

public class i_2 {
    public static String b() {
        return "i_2";
    }
}
