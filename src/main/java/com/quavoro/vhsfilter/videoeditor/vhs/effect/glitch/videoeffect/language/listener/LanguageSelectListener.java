/*
 * Callback from LanguageAdapter, run after the tapped row is already shown as selected.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.language.listener;

/**
 * Gets the code of the language row the user taps.
 */
public interface LanguageSelectListener {
    void onLanguageSelected(String code);
}
