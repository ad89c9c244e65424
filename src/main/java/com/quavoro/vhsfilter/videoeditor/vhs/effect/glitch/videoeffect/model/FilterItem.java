/*
 * Pairs two public int fields, imageRes and name, both assigned by the constructor.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model;

public class FilterItem {
    public int imageRes;
    public int name;

    public FilterItem(int imageRes , int name){
        this.imageRes =imageRes;
        this.name = name;
    }
}
