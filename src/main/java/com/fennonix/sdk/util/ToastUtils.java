/*
 * Shows a toast through the application context from any thread. On the main thread it shows at
 * once, and from other threads it is posted to a main-looper Handler. A null context or an empty
 * message shows nothing.
 */
package com.fennonix.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * toast util
 */
public class ToastUtils {

    /**
     * Toast with long duration
     *
     * @param context appContext Context
     * @param message message
     */
    public static void showLongToast(Context context, String message) {
        showToastOnMainThread(context, message, true);
    }

    public static void showToast(Context context, String message, boolean isLong) {
        showToastOnMainThread(context, message, isLong);
    }

    private static void showToastOnMainThread(Context context, String message, boolean isLong) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Comparing the current thread with the main looper's thread decides whether the toast
        // must be posted.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(context.getApplicationContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs after this method has returned, so context and message are captured by
                    // the posted Runnable.
                    Toast.makeText(context.getApplicationContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
