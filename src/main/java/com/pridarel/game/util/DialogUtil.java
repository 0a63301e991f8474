/*
 * Shows plain alerts and at most one loading dialog, which is held in a static field; calls belong
 * on the UI thread.
 */
package com.pridarel.game.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zendera.game.lib.R;

public class DialogUtil {

    private static Dialog loadingDialog;

    public static void showLoading(Context context, String message) {
        // Dismisses any earlier loading dialog first, so only one is ever held and a later
        // hideLoading closes the newest.
        hideLoading();
        loadingDialog = new Dialog(context, R.style.mask_dialog);
        loadingDialog.setContentView(R.layout.dialog_loading);
        ((TextView) loadingDialog.findViewById(R.id.prob_txv_msg)).setText(message);
        // Neither the back key nor a touch outside closes it; only hideLoading does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
