/*
 * Adapts the controller's click interface to the presenter; both buttons end up in onPlayClick,
 * which goes straight to NativeVideoAdPresenter.play without keeping any state here.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;

/**
 * The controller's play and reload buttons play the video.
 */
class ControllerEventHandler implements KlevinVideoControllerView.ControllerListener {

    final NativeVideoAdPresenter presenter;

    ControllerEventHandler(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPlayClick() {
        presenter.play();
    }
}
