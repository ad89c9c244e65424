/*
 * Plain stand-in for the GPU video library, which can't be had here: the composer's fill mode
 * (only the value callers pass).
 */
package com.quavoro.startpointseekbar.composer;

public enum FillMode {
    NOSCALE
}
