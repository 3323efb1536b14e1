/*
 * Static fields shared between the code that opens the detail page and NativeAdDetailActivity,
 * which reads them directly within the package. The views held here are the same instances the
 * media view uses. There is one set for the whole process, so only one detail page at a time can
 * use it.
 */
package com.tencent.klevin.ads.nativ.view;

import android.view.View;

import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;
import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;

/**
 * Hands a native ad's views and settings to NativeAdDetailActivity; the video view is held only
 * while the detail page has it.
 */
public final class NativeDetailViewHolder {

    static NativeMediaView mediaView;
    static KlevinAdTextureVideoView videoView;
    static KlevinVideoControllerView controllerView;
    static KlevinVideoControllerView.ControllerListener controllerListener;
    static int videoWidth;
    static int videoHeight;
    static boolean playbackEnabled;
    static int autoPlayMode;

    /**
     * True only for a non-null view that is the one held now; once the detail page clears it on
     * destroy, this returns false again.
     */
    public static boolean isInDetail(View view) {
        return view != null && view == videoView;
    }

    public static void setMediaView(NativeMediaView view) {
        mediaView = view;
    }

    public static void setVideoView(KlevinAdTextureVideoView view) {
        videoView = view;
    }

    public static void setControllerView(KlevinVideoControllerView view) {
        controllerView = view;
    }

    public static void setControllerListener(KlevinVideoControllerView.ControllerListener listener) {
        controllerListener = listener;
    }

    public static void setVideoWidth(int width) {
        videoWidth = width;
    }

    public static void setVideoHeight(int height) {
        videoHeight = height;
    }

    public static void setPlaybackEnabled(boolean enabled) {
        playbackEnabled = enabled;
    }

    public static void setAutoPlayMode(int mode) {
        autoPlayMode = mode;
    }
}
