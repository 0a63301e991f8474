/*
 * Shows short toasts. showToast needs the UI thread, and showToastS posts the toast there for
 * other threads.
 */
package com.pridarel.game.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * For callers off the UI thread, such as the game's GL thread.
     */
    public static void showToastS(final Activity activity, final String message) {
        // runOnUiThread runs the toast at once when already on the UI thread and queues it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showToast(activity, message);
            }
        });
    }
}
