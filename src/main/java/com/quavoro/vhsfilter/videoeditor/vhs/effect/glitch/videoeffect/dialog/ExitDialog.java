/*
 * Asks the user to confirm leaving, showing a full-width untitled dialog with two buttons whose
 * clicks go straight to an ExitDialogListener. The dialog never dismisses itself on a click, so
 * the listener decides whether to dismiss it or finish the activity.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.listener.ExitDialogListener;

public class ExitDialog extends Dialog {
    public Activity activity;
    RelativeLayout cancelButton;
    RelativeLayout exitButton;
    ExitDialogListener listener;

    /**
     * The listener must be non-null, because both click handlers call it without a check.
     */
    public ExitDialog(Activity activity, ExitDialogListener exitDialogListener) {
        super(activity, R.style.BaseDialog);
        this.activity = activity;
        this.listener = exitDialogListener;
    }

    private void onCancelClick(View view) {
        this.listener.onCancel();
    }

    private void onExitClick(View view) {
        this.listener.onExit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_exit_app);
        // The dialog spans the screen width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back-key cancellation closes the dialog without calling onCancel or onExit.
        setCancelable(true);

        // The views exist only after setContentView, so these lookups must stay below it.
        this.cancelButton = findViewById(R.id.tv_cancel);

        this.exitButton = findViewById(R.id.tv_exit);

        this.cancelButton.setOnClickListener(view -> {
            onCancelClick(view);
        });
        this.exitButton.setOnClickListener(view -> {
            onExitClick(view);
        });
    }
}
