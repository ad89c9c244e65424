package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;
import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog.listener.ExitDialogListener;

/**
 * Exit confirmation that passes each click to the listener and never dismisses itself.
 */
public class ExitDialog extends Dialog {
    public Activity activity;
    RelativeLayout cancelButton;
    RelativeLayout exitButton;
    ExitDialogListener listener;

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

    @Override // android.app.Dialog
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);

        setContentView(R.layout.dialog_exit_app);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the dialog spans the screen
        // width.
        getWindow().setLayout(-1, -2);
        setCancelable(true);

        this.cancelButton = (RelativeLayout) findViewById(R.id.tv_cancel);

        this.exitButton = (RelativeLayout) findViewById(R.id.tv_exit);

        this.cancelButton.setOnClickListener(view -> {
            onCancelClick(view);
        });
        this.exitButton.setOnClickListener(view -> {
            onExitClick(view);
        });
    }
}
