package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.model;

/**
 * Plain pair of public, mutable ints with no validation.
 */
public class FilterItem {
    public int first;
    public int second;

    public FilterItem(int first , int second){
        this.first =first;
        this.second = second;
    }
}
