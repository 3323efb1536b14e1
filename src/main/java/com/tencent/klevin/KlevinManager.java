/*
 * Stores the app's application context in the KlevinContext singleton, and logs any reported
 * throwable with its full stack trace under one tag.
 */
package com.tencent.klevin;

import android.content.Context;
import android.util.Log;

import com.tencent.klevin.base.log.Logger;

/**
 * Start of the SDK, which the app calls once, and where its errors are reported.
 */
public final class KlevinManager {

    public static void init(Context context) {
        // The application context is kept rather than the context passed in.
        KlevinContext.getInstance().context = context.getApplicationContext();
    }

    public static void reportException(Throwable e) {
        Logger.error("KLEVINSDK", Log.getStackTraceString(e));
    }
}
