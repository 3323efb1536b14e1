/*
 * Groups the callback types the video view uses: player lifecycle events, position and duration in
 * milliseconds on every progress tick, and the online-start signal.
 */
package com.tencent.klevin.ads.widget.video;

/**
 * Listeners of KlevinAdTextureVideoView.
 */
public interface VideoListeners {

    interface PlayerListener {

        void onPrepared();

        void onStart();

        void onPause();

        void onCompletion();

        void onError(int what, int extra);
    }

    interface ProgressListener {

        void onProgress(long position, long duration);
    }

    /**
     * Tells that an online stream has started playing.
     */
    interface PlayingCallback {

        void onPlaying();
    }
}
