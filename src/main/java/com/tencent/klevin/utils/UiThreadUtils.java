/*
 * Wraps one Handler on the main looper that every method shares, so removeCallbacks cancels tasks
 * queued by postDelayed and by runOnUiThread alike.
 */
package com.tencent.klevin.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the main thread; runOnUiThread posts too, so the task runs after the caller's current
 * work.
 */
public final class UiThreadUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        // Matches by instance: keep the Runnable that was posted in order to cancel it, and all of
        // its pending posts go.
        HANDLER.removeCallbacks(task);
    }

    public static void runOnUiThread(Runnable task) {
        HANDLER.post(task);
    }
}
