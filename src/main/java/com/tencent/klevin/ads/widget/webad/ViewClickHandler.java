/*
 * Forwards a tap to the presenter's controlListener.onVideoClick and does nothing when no control
 * listener is set.
 */
package com.tencent.klevin.ads.widget.webad;

import android.view.View;

/**
 * A tap on the media view goes to the app's control listener.
 */
class ViewClickHandler implements View.OnClickListener {

    final NativeVideoAdPresenter presenter;

    ViewClickHandler(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter.controlListener != null) {
            presenter.controlListener.onVideoClick();
        }
    }
}
