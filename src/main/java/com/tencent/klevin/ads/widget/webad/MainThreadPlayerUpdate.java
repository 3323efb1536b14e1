/*
 * Runs the presenter's notifyPlaying; any throwable goes to KlevinManager.reportException instead
 * of escaping to the thread that runs the task.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.KlevinManager;

class MainThreadPlayerUpdate implements Runnable {

    final NativeVideoAdPresenter presenter;

    MainThreadPlayerUpdate(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            presenter.notifyPlaying();
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
