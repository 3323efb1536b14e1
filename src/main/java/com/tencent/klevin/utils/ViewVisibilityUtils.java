/*
 * Decides whether a view counts as seen, from its shown flag, its alpha, whether the screen is
 * interactive and how much of its area is left after clipping.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

public final class ViewVisibilityUtils {

    /**
     * True when the view is shown, at least percent of its area is on screen, its alpha is above
     * minAlpha and, if checkScreenOn, the screen is on.
     */
    public static boolean isViewVisible(Context context, View view, int percent, double minAlpha, boolean checkScreenOn) {
        // Alpha equal to minAlpha already fails.
        if (view == null || !view.isShown() || view.getAlpha() <= minAlpha) {
            return false;
        }
        if (checkScreenOn && !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive()) {
            return false;
        }
        Rect rect = new Rect();
        long area = (long) view.getWidth() * view.getHeight();
        // The products are computed in long to avoid int overflow. For example, a 200x100 view
        // needs at least 10000 visible pixels at percent 50, and a zero-size view is never
        // visible.
        return area > 0 && view.getGlobalVisibleRect(rect) && (long) rect.width() * rect.height() * 100 >= area * percent;
    }
}
