/*
 * For each event, the presenter's own reaction always comes first, then the app's listener, which
 * is skipped when null.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.ads.widget.video.VideoListeners;

/**
 * Moves the presenter with the player's events and forwards each to the app's player listener.
 */
class MediaPlayerEventHandler implements VideoListeners.PlayerListener {

    final NativeVideoAdPresenter presenter;

    MediaPlayerEventHandler(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPrepared() {
        if (presenter.playerListener != null) {
            presenter.playerListener.onPrepared();
        }
    }

    @Override
    public void onStart() {
        // PlayCheckTask reads hasStarted, so a start before its 500 ms check keeps the loading
        // cover from appearing; the cover is also hidden here in case the check already showed it.
        presenter.hasStarted = true;
        presenter.controllerView.hideLoadingCover();
        presenter.notifyPlaying();
        presenter.refreshController();
        if (presenter.playerListener != null) {
            presenter.playerListener.onStart();
        }
    }

    @Override
    public void onPause() {
        presenter.notifyPlaying();
        presenter.refreshController();
        if (presenter.playerListener != null) {
            presenter.playerListener.onPause();
        }
    }

    @Override
    public void onCompletion() {
        presenter.setStateFinished();
        presenter.notifyEnded();
        presenter.refreshController();
        if (presenter.playerListener != null) {
            presenter.playerListener.onCompletion();
        }
    }

    @Override
    public void onError(int what, int extra) {
        // Errors change no presenter state here, and the controller is not refreshed.
        if (presenter.playerListener != null) {
            presenter.playerListener.onError(what, extra);
        }
    }
}
