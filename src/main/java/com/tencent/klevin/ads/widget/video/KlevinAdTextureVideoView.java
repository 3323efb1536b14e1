/*
 * Owns one MediaPlayer for the view's lifetime. After setDataSource, startPlay prepares
 * asynchronously and starts once preparation ends; pause, disablePlayback and release stop it.
 * Player events go to a PlayerListener, a 500 ms tick reports progress while playing, and a
 * PlayingCallback fires on each start of an online stream. These listeners must be set before
 * playback begins, because the callbacks call them directly.
 */
package com.tencent.klevin.ads.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.utils.UiThreadUtils;

import java.io.IOException;

/**
 * Plays one video source with a MediaPlayer onto this TextureView's surface once it is available;
 * playback does not wait for the surface.
 */
public class KlevinAdTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private final MediaPlayer player = new MediaPlayer();
    private AdInfo adInfo;
    private String reportModule;
    /**
     * prepared is set when preparation ends and is cleared by release. preparing keeps
     * prepareAsync to one call. startWhenPrepared records a pending start that pause cancels.
     */
    private boolean prepared;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean playbackEnabled = true;
    private boolean playOnline;
    private int videoWidth;
    private int videoHeight;
    private VideoListeners.PlayerListener playerListener;
    private VideoListeners.ProgressListener progressListener;
    private VideoListeners.PlayingCallback playingCallback;
    private KlevinVideoControllerView controller;

    /**
     * Reposts itself only while playing, so it stops by itself after a pause; completion and
     * release remove it at once.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                progressListener.onProgress(player.getCurrentPosition(), player.getDuration());
                UiThreadUtils.postDelayed(this, 500L);
            }
        }
    };

    public KlevinAdTextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        // Once prepared, the view starts only if startPlay asked for it and no pause came
        // afterwards.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            playerListener.onPrepared();
            if (startWhenPrepared) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            UiThreadUtils.removeCallbacks(progressTick);
            playerListener.onCompletion();
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            playerListener.onError(what, extra);
            return true;
        });
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setReportModule(String reportModule) {
        this.reportModule = reportModule;
    }

    /**
     * Unless disabled, a tap shows or hides the controller.
     */
    public void setDisableChangeControllerVisibility(boolean disable) {
        if (!disable) {
            // Passing true adds nothing and leaves any listener set earlier in place. The
            // controller must be set before the first tap.
            setOnClickListener(v -> controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE));
        }
    }

    public void setMediaPlayerListener(VideoListeners.PlayerListener listener) {
        playerListener = listener;
    }

    public void setVideoProgressListener(VideoListeners.ProgressListener listener) {
        progressListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    public void setPlayingCallback(VideoListeners.PlayingCallback callback) {
        playingCallback = callback;
    }

    public void setPlayOnline(boolean online) {
        playOnline = online;
    }

    public void setVideoController(KlevinVideoControllerView controller) {
        this.controller = controller;
        // Links both ways, so the controller's refresh can ask this view whether it is playing.
        controller.videoView = this;
    }

    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            Logger.error("KLEVINSDK_video", "set data source failed: " + e);
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /**
     * Prepares the source on the first call, then starts; does nothing while playback is disabled.
     */
    public void startPlay() {
        if (!playbackEnabled) {
            return;
        }
        if (prepared) {
            start();
            return;
        }
        // Set before preparing so that the prepared listener starts playback. Repeated calls
        // during preparation only set the flag again and never call prepareAsync twice.
        startWhenPrepared = true;
        if (!preparing) {
            preparing = true;
            player.prepareAsync();
        }
    }

    private void start() {
        player.start();
        playerListener.onStart();
        if (playOnline) {
            playingCallback.onPlaying();
        }
        // Removing before posting keeps a single tick pending even when start runs while one is
        // already queued.
        UiThreadUtils.removeCallbacks(progressTick);
        UiThreadUtils.postDelayed(progressTick, 500L);
    }

    public void pause() {
        // Cleared even before preparation, so a start that startPlay left pending is cancelled.
        startWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
            playerListener.onPause();
        }
    }

    public void enablePlayback() {
        playbackEnabled = true;
    }

    public void disablePlayback() {
        playbackEnabled = false;
        pause();
    }

    public boolean isPlaybackEnabled() {
        return playbackEnabled;
    }

    public boolean isPlaying() {
        // Checking prepared first keeps the player from being asked before preparation or after
        // release; getCurrentPosition gives zero in those cases for the same reason.
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void release() {
        UiThreadUtils.removeCallbacks(progressTick);
        // With the flags cleared, isPlaying and getCurrentPosition return false and zero without
        // touching the released player. The player is never recreated, so this view can't play
        // again.
        prepared = false;
        startWhenPrepared = false;
        player.release();
    }

    /**
     * Fits the video's aspect into the space given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY, and the video size for
        // UNSPECIFIED. Example: a 1920x1080 video in 1000x1000 gives 1920*1000 > 1000*1080, so
        // height becomes 1000*1080/1920 = 562 and width stays 1000. The long products keep the
        // comparison from overflowing.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface is attached whenever a texture becomes available. Returning true from
        // onSurfaceTextureDestroyed lets the TextureView release the texture itself.
        player.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
