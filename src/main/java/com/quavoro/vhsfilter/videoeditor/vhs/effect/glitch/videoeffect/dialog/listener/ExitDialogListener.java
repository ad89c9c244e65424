/*
 * Callbacks for the exit dialog's cancel and exit buttons.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.listener;

public interface ExitDialogListener {
    void onCancel();

    void onExit();
}
