/*
 * Turns a position and duration in milliseconds into a whole percent for the controller's progress
 * bar.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.ads.widget.video.VideoListeners;

/**
 * Shows the playback progress in percent on the controller.
 */
class VideoProgressHandler implements VideoListeners.ProgressListener {

    final NativeVideoAdPresenter presenter;

    VideoProgressHandler(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(long position, long duration) {
        if (duration > 0) {
            // Skipped while the duration is zero or negative. Multiplying before dividing keeps
            // precision: 15000 of 60000 ms gives 25.
            presenter.controllerView.setProgress((int) (position * 100 / duration));
        }
    }
}
