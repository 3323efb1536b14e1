/*
 * The contract a web ad uses for a video laid over its page. init takes the ad and a decor view,
 * createVideoView gives a position and size, and play, pause and release drive playback. The
 * nested listeners report changes in playing, the end of the video, clicks and player info.
 */
package com.tencent.klevin.ads.widget.webad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.video.VideoListeners;

/**
 * A native video ad that a web ad lays over its page.
 */
public interface NativeVideoAd {

    /**
     * PlaybackListener, ControlListener and PlayerStateListener each have their own setter;
     * setPlayerListener takes the video view's lower-level PlayerListener.
     */
    interface PlaybackListener {

        void onPlayingChanged(boolean playing);

        void onVideoEnd();
    }

    interface ControlListener {

        void onVideoClick();
    }

    interface PlayerStateListener {

        void onInfo(int what, int extra);
    }

    void init(Context context, AdInfo adInfo, ViewGroup decorView);

    void setAutoPlayMode(int mode);

    void setDownloadEnabled(boolean download);

    void createVideoView(int x, int y, int width, int height);

    View getView();

    void onLoadResult(int errorCode, String errorMsg);

    void handleVideoDownloaded(String filePath);

    void setPlaybackListener(PlaybackListener callback);

    void setControlListener(ControlListener listener);

    void setPlayerStateListener(PlayerStateListener listener);

    void setPlayerListener(VideoListeners.PlayerListener listener);

    void setPlaybackEnabled(boolean play);

    boolean isPlaybackEnabled();

    void play();

    void tryAutoPlay();

    void pause(boolean fromUserAction);

    void release();

    boolean openDetailPage();

    boolean isPlaying();

    boolean isFinished();

    boolean isVisible();

    long getCurrentPosition();

    void showPlayButton();

    void showCover();
}
