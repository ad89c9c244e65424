/*
 * Immutable pair the language list is built from; LanguageAdapter shows the name and compares the
 * code with the selected one.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.model;

/**
 * One row of the language picker: the shown name and its ISO 639-1 code.
 */
public class LanguageItem {
    private final String name;
    private final String code;

    public LanguageItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
