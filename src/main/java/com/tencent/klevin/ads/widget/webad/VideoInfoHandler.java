/*
 * Forwards each info event's what and extra to the presenter's stateListener, and skips this when
 * none is set.
 */
package com.tencent.klevin.ads.widget.webad;

import android.media.MediaPlayer;

/**
 * Hands the player's info events to the app's state listener.
 */
class VideoInfoHandler implements MediaPlayer.OnInfoListener {

    final NativeVideoAdPresenter presenter;

    VideoInfoHandler(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (presenter.stateListener != null) {
            presenter.stateListener.onInfo(what, extra);
        }
        // False tells MediaPlayer that the info was not handled here.
        return false;
    }
}
