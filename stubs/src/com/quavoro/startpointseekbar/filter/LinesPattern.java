/*
 * Plain stand-in for the GPU video library, which can't be had here: one of the glitch filter's
 * pattern sources. The stand-in draws nothing, so source() gives the pattern's name, which
 * GlitchFilter.setPattern keeps.
 */
package com.quavoro.startpointseekbar.filter;

public class LinesPattern {
    public static String source() {
        return "LinesPattern";
    }
}
