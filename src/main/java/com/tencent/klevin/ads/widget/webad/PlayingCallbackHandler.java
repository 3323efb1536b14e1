/*
 * Called by the video view on each start while playOnline is set. It marks the presenter as
 * started, which keeps PlayCheckTask from showing the loading cover, then runs the presenter's
 * visibility check.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.ads.widget.video.VideoListeners;

/**
 * An online stream has started: the presenter's state follows where the video is shown.
 */
class PlayingCallbackHandler implements VideoListeners.PlayingCallback {

    final NativeVideoAdPresenter presenter;

    PlayingCallbackHandler(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPlaying() {
        presenter.hasStarted = true;
        presenter.checkVisibility();
    }
}
