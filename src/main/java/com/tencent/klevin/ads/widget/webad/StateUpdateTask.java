/*
 * Refreshes the presenter's controller and logs any throwable through
 * KlevinManager.reportException instead of letting it reach the thread running the task.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.KlevinManager;

class StateUpdateTask implements Runnable {

    final NativeVideoAdPresenter presenter;

    StateUpdateTask(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            presenter.refreshController();
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
