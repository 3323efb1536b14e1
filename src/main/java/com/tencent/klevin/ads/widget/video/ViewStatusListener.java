/*
 * NativeMediaView calls each method right after its own super call, except touches, which arrive
 * before the children get the event.
 */
package com.tencent.klevin.ads.widget.video;

import android.view.MotionEvent;

/**
 * What a view tells about itself: window attach and focus, visibility and touches.
 */
public interface ViewStatusListener {

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onWindowFocusChanged(boolean hasFocus);

    void onVisibilityChanged(int visibility);

    void onTouchEvent(MotionEvent event);
}
