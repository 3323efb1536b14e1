/*
 * Reads hasStarted, which MediaPlayerEventHandler and PlayingCallbackHandler set on start, and
 * shows the loading cover if it is still false. Any throwable is logged through KlevinManager
 * rather than thrown.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.KlevinManager;

/**
 * Runs 500 ms after play: a video that has not started yet gets the loading cover.
 */
class PlayCheckTask implements Runnable {

    final NativeVideoAdPresenter presenter;

    PlayCheckTask(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            if (!presenter.hasStarted) {
                presenter.controllerView.showLoadingCover();
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
