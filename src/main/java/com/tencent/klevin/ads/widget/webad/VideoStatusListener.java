/*
 * Forwards window and visibility changes of the media view to the presenter. Attaching or becoming
 * VISIBLE starts progress polling and posts a state update to the UI thread. Detaching or any
 * other visibility stops polling, posts a player update and pauses as a non-user action, so an
 * unfinished video is left awaiting visibility.
 */
package com.tencent.klevin.ads.widget.webad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.klevin.ads.widget.video.ViewStatusListener;
import com.tencent.klevin.base.log.Logger;

class VideoStatusListener implements ViewStatusListener {

    final NativeVideoAdPresenter presenter;

    VideoStatusListener(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttachedToWindow() {
        // Set before polling starts, so onVideoDownloaded and later polls see the view as
        // attached.
        presenter.attachedToWindow = true;
        Logger.debug("KLEVINSDK_webAd", "native video ad attach to window");
        presenter.startProgressPolling();
        presenter.postStateUpdate();
    }

    @Override
    public void onDetachedFromWindow() {
        presenter.attachedToWindow = false;
        presenter.stopProgressPolling();
        presenter.postPlayerUpdate();
        presenter.pause(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            presenter.startProgressPolling();
            presenter.postStateUpdate();
        } else {
            presenter.stopProgressPolling();
            presenter.postPlayerUpdate();
            presenter.pause(false);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }
}
