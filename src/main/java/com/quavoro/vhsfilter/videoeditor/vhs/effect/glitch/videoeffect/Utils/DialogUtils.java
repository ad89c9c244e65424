/*
 * Shows at most one confirm/cancel alert at a time and opens the system settings page for this
 * app. showDialog keeps the dialog it builds in a static field and builds nothing while that
 * dialog is showing. It reports the pressed button through a callback as 1 or 0. openAppSettings
 * launches the system details screen for this package.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    /**
     * Shared by all callers; a held dialog blocks new ones only while isShowing is true, so a
     * dismissed dialog is replaced on the next call.
     */
    public static AlertDialog activeDialog;

    public interface DialogCallback {
        void onResult(int result);
    }


    public static void showDialog(final Context context, String title, String message, String confirmText, String cancelText, final DialogCallback dialogCallback) {
        if (activeDialog == null || !activeDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A null or empty title leaves the dialog without a title row; a null message leaves
            // out the message, and the buttons still show.
            if (title != null && title.length() > 0) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }
            AlertDialog dialog = builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Positive yields 1 and negative yields 0; dismissing by back or outside touch
                    // calls neither button, so the callback may never fire.
                    dialogCallback.onResult(1);
                }
            }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogCallback.onResult(0);
                }
            }).create();
            activeDialog = dialog;
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialogInterface) {
                    // This styles whichever dialog is held when it shows.
                    DialogUtils.activeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#E74C3C"));
                    DialogUtils.activeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#009fff"));
                }
            });
            activeDialog.show();
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: scheme picks this app's details page; NEW_TASK lets a non-activity context
        // start it.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
