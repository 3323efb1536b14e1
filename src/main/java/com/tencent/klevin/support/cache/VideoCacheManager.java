/*
 * Process-wide singleton, created eagerly with the class. bind passes the url straight to the
 * view's setDataSource, so a null view throws here, and any bad url fails inside the view.
 */
package com.tencent.klevin.support.cache;

import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;

/**
 * Stand-in for the SDK's video caching proxy, which is not part of this code: the video view
 * streams the url itself, uncached.
 */
public final class VideoCacheManager {

    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public void bind(KlevinAdTextureVideoView videoView, String url) {
        videoView.setDataSource(url);
    }
}
