/*
 * A FrameLayout whose height is forced from its width by the video size, and which forwards its
 * attach, detach, window focus, visibility and every dispatched touch to one ViewStatusListener.
 * setViewStatusListener must be called before the view is attached or shown, because every
 * callback calls the listener.
 */
package com.tencent.klevin.ads.nativ.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.klevin.ads.widget.video.ViewStatusListener;

/**
 * Holds a native ad's video and controller at the video's aspect, and tells its listener about its
 * window, visibility and touches.
 */
public class NativeMediaView extends FrameLayout {

    private ViewStatusListener listener;
    private int videoWidth;
    private int videoHeight;

    public NativeMediaView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setViewStatusListener(ViewStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The height follows the width at the video's aspect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            // Example: a width of 1080 with a 1920x1080 video gives 1080 * 1080 / 1920 = 607
            // pixels, rounded down by integer division. The parent's height spec is replaced, so
            // its height limit is ignored. setVideoSize triggers this again through requestLayout.
            int height = MeasureSpec.getSize(widthMeasureSpec) * videoHeight / videoWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        listener.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        listener.onVisibilityChanged(visibility);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener sees every event before the children do, whether or not a child consumes
        // it, and the return value is left to normal dispatch.
        listener.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
