/*
 * Repeating task, reposted every 500 ms on the UI thread, that drives the presenter's visibility
 * checks. While playing, it pauses the video once it is hidden. While awaiting visibility, or idle
 * with download enabled, it tries auto-play if the video is visible and unfinished. In any other
 * state it stops polling.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.utils.UiThreadUtils;

class ProgressPollTask implements Runnable {

    final NativeVideoAdPresenter presenter;

    ProgressPollTask(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            // Idle with download disabled falls through to the default branch, which ends polling.
            if (presenter.state == NativeVideoAdPresenter.STATE_IDLE && presenter.downloadEnabled) {
                presenter.checkAutoPlay();
                UiThreadUtils.postDelayed(presenter.progressPollTask, 500L);
                return;
            }

            switch (presenter.state) {
                case NativeVideoAdPresenter.STATE_PLAYING:
                    presenter.checkPauseOnHidden();
                    UiThreadUtils.postDelayed(presenter.progressPollTask, 500L);
                    break;

                case NativeVideoAdPresenter.STATE_AWAIT_VISIBILITY:
                    presenter.checkAutoPlay();
                    UiThreadUtils.postDelayed(presenter.progressPollTask, 500L);
                    break;

                default:
                    presenter.stopProgressPolling();
                    break;
            }

        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
