/*
 * Keeps the application context in one shared instance; KlevinManager.init writes the field
 * directly, and getContext returns null until init has run.
 */
package com.tencent.klevin;

import android.content.Context;

/**
 * Holds the application context that KlevinManager.init was given.
 */
public final class KlevinContext {

    private static final KlevinContext INSTANCE = new KlevinContext();

    Context context;

    public static KlevinContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }
}
