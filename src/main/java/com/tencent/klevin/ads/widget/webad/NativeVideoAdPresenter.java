/*
 * Controls the video of a native web ad: it builds a media view that stacks a texture video view
 * under its controller, decides when the video plays, pauses or auto-plays, and can hand both
 * views to a detail activity. A state machine of idle, playing, awaiting visibility, paused and
 * finished is shared with package helpers. ProgressPollTask and VideoStatusListener poll every 500
 * ms and call back into checkAutoPlay, checkPauseOnHidden and pause. init must run before
 * createVideoView, because building the views reads the context and the ad's video info. Playback
 * needs a file from handleVideoDownloaded or, with download enabled, streams through the video
 * cache.
 */
package com.tencent.klevin.ads.widget.webad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.KlevinContext;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.bean.AdVideoInfo;
import com.tencent.klevin.ads.nativ.view.NativeAdDetailActivity;
import com.tencent.klevin.ads.nativ.view.NativeDetailViewHolder;
import com.tencent.klevin.ads.nativ.view.NativeMediaView;
import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;
import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;
import com.tencent.klevin.ads.widget.video.VideoListeners;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.support.cache.VideoCacheManager;
import com.tencent.klevin.utils.FileUtils;
import com.tencent.klevin.utils.NetworkUtils;
import com.tencent.klevin.utils.UiThreadUtils;
import com.tencent.klevin.utils.ViewVisibilityUtils;

public class NativeVideoAdPresenter implements NativeVideoAd {

    /**
     * Values held in state; the first three are package-visible because ProgressPollTask compares
     * against them.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_AWAIT_VISIBILITY = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_FINISHED = 4;

    private int mode = 1; // 0-wifi自动播放  1-视频自动播放  2-需要手动点击播放
    /**
     * Current playback state; ProgressPollTask reads it on every poll to choose between pausing,
     * auto-playing or stopping.
     */
    int state = STATE_IDLE;

    private Context context;
    AdInfo adInfo;
    String reportModule;

    private AdVideoInfo videoInfo;

    private boolean coverShown = true;
    /**
     * Remembered so buildVideoView can apply it to a view created later, and returned by
     * isPlaybackEnabled while no view exists.
     */
    private boolean playbackEnabled = true;
    /**
     * Maintained by VideoStatusListener; onVideoDownloaded uses it to decide whether to start
     * polling when the view is not yet visible.
     */
    boolean attachedToWindow;
    private boolean ready;
    /**
     * Set once the data source is bound; release clears it, so a rebuilt video view gets a source.
     */
    private volatile boolean playerPrepared = false;
    /**
     * When true, play may stream from the cache before any file arrives, and ProgressPollTask
     * keeps polling in the idle state.
     */
    boolean downloadEnabled = false;
    /**
     * True once play has bound the cache URL instead of a local file; together with
     * downloadEnabled it makes updateControllerState offer reload rather than an error.
     */
    boolean usingOnlineCache;
    /**
     * Local video path, stored only after FileUtils.exists confirms the file; empty or null means
     * no download has arrived yet, and release resets it.
     */
    private String filePath;

    /**
     * Recorded by play just before PlayCheckTask is posted; volatile so the write is seen by code
     * on other threads.
     */
    volatile long playStartTime = 0L;
    volatile boolean hasStarted = false;

    /**
     * Prevents a second poll chain from being posted; cleared by stopProgressPolling.
     */
    private boolean progressPolling;

    PlaybackListener playbackListener;
    NativeVideoAd.ControlListener controlListener;
    PlayerStateListener stateListener;
    VideoListeners.PlayerListener playerListener;

    private KlevinAdTextureVideoView videoView;
    KlevinVideoControllerView controllerView;
    private NativeMediaView mediaView;

    /**
     * Single listener instance, also passed to NativeDetailViewHolder by openDetailPage.
     */
    private final KlevinVideoControllerView.ControllerListener controllerListener = new ControllerEventHandler(this);
    /**
     * One Runnable instance, so removeCallbacks can cancel the pending poll; ProgressPollTask
     * reposts this same field.
     */
    final Runnable progressPollTask = new ProgressPollTask(this);

    /**
     * In the detail page a finished video moves to awaiting visibility and an unfinished one keeps
     * its state; elsewhere the state is set to playing without starting the player.
     */
    final void checkVisibility() {
        if (NativeDetailViewHolder.isInDetail(videoView)) {
            if (isFinished()) {
                setStateAwaitingVisibility();
            }
            return;
        }
        setState(STATE_PLAYING);
    }

    /**
     * A hidden video is paused as a non-user action, which leaves it awaiting visibility unless it
     * is finished.
     */
    final void checkPauseOnHidden() {
        if (!isVisible()) {
            pause(false);
        }
    }

    final void checkAutoPlay() {
        if (isVisible() && !isFinished()) {
            tryAutoPlay();
        }
    }

    final void refreshController() {
        if (controllerView != null) {
            controllerView.refresh();
        }
    }

    /**
     * The loading cover is hidden only when a local file exists and the video is not playing;
     * coverShown is cleared either way.
     */
    private void enableController() {
        if (!TextUtils.isEmpty(filePath) && controllerView != null && state != STATE_PLAYING) {
            controllerView.hideLoadingCover();
        }
        coverShown = false;
    }

    /**
     * The loading cover is shown only while no file has arrived; coverShown is set either way.
     */
    private void showCoverWhileLoading() {
        if (TextUtils.isEmpty(filePath) && controllerView != null) {
            controllerView.showLoadingCover();
        }
        coverShown = true;
    }

    /**
     * A repeated call while polling is active does nothing, so only one 500 ms chain runs at a
     * time.
     */
    final void startProgressPolling() {
        if (progressPolling) {
            return;
        }
        progressPolling = true;
        UiThreadUtils.postDelayed(progressPollTask, 500L);
    }

    /**
     * Removes the pending poll before clearing the flag, so the next startProgressPolling posts a
     * fresh chain.
     */
    final void stopProgressPolling() {
        UiThreadUtils.removeCallbacks(progressPollTask);
        progressPolling = false;
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * 创建视频view
     */
    private void buildVideoView() {
        // Builds the views only once per lifetime: an existing media view returns early, and
        // release clears it so the views can be built again.
        if (mediaView != null) {
            return;
        }

        videoView = new KlevinAdTextureVideoView(context);
        videoView.setAdInfo(adInfo);
        videoView.setReportModule(reportModule);
        videoView.setDisableChangeControllerVisibility(true);
        videoView.setKeepScreenOn(true);

        // Applies a playbackEnabled value that was set before this view existed.
        setPlaybackEnabled(playbackEnabled);

        videoView.setMediaPlayerListener(new MediaPlayerEventHandler(this));
        videoView.setVideoProgressListener(new VideoProgressHandler(this));
        videoView.setOnInfoListener(new VideoInfoHandler(this));

        controllerView = new KlevinVideoControllerView(context);
        controllerView.setControllerListener(controllerListener);
        controllerView.setControlMode(0);
        controllerView.setKeepScreenOn(true);

        AdVideoInfo.CoverInfo coverInfo = videoInfo.getCoverInfo();
        if (coverInfo != null) {
            controllerView.setCoverUrl(coverInfo.getUrl());
        }
        controllerView.showCover();

        videoView.setVideoController(controllerView);
        controllerView.init();
        controllerView.setShowCoverWhenLoading(false);
        // Net effect of the next two calls: the loading cover stays only if download is disabled
        // and no file has arrived, because enableController hides it once a file path is present.
        if (!downloadEnabled) {
            showCoverWhileLoading();
        }
        enableController();
        // Applies a ready result that arrived before the views existed.
        updateControllerState();

        mediaView = new NativeMediaView(context);
        // -1 is MATCH_PARENT for both width and height, so both layers fill the media view, and
        // the controller, added second, draws on top.
        mediaView.addView(videoView, -1, -1);
        mediaView.addView(controllerView, -1, -1);
        mediaView.setVideoSize(videoInfo.getWidth(), videoInfo.getHeight());
        mediaView.setViewStatusListener(new VideoStatusListener(this));
        mediaView.setOnClickListener(new ViewClickHandler(this));
    }

    private String getTitle() {
        return adInfo != null && adInfo.getICardInfo() != null ? adInfo.getICardInfo().getTitle() : null;
    }

    /**
     * Once ready, reload over the cover is offered only when download is enabled and play has
     * bound the online cache; every other case hides the play button and shows the error.
     */
    private void updateControllerState() {
        // Nothing changes before onLoadResult or a failed file check sets ready.
        if (!ready) {
            return;
        }
        if (downloadEnabled && usingOnlineCache) {
            if (controllerView != null) {
                controllerView.showReload();
                controllerView.showCover();
            }
            return;
        }

        if (controllerView != null) {
            controllerView.hidePlayButton();
            controllerView.showError();
        }
    }

    /**
     * Visible: in the detail page it plays and then marks awaiting visibility; elsewhere it tries
     * auto-play and starts polling. Not visible but attached: it only starts polling, so auto-play
     * can happen once the view becomes visible. Detached: it returns before posting the state
     * update.
     */
    private void onVideoDownloaded() {
        enableController();
        if (isVisible()) {
            Logger.debug("KLEVINSDK_webAd", "native video ad visible after downloaded, title=" + getTitle());
            if (NativeDetailViewHolder.isInDetail(videoView)) {
                play();
                setStateAwaitingVisibility();
            } else {
                tryAutoPlay();
                startProgressPolling();
            }
        } else if (!attachedToWindow) {
            return;
        } else {
            Logger.debug("KLEVINSDK_webAd", "native video ad attached after downloaded, title=" + getTitle());
            startProgressPolling();
        }
        postStateUpdate();
    }

    private void updateVideoSize() {
        if (videoView != null && videoInfo != null) {
            videoView.setVideoSize(videoInfo.getWidth(), videoInfo.getHeight());
        }
    }

    /**
     * Reports the player's actual isPlaying result rather than the state field.
     */
    final void notifyPlaying() {
        boolean playing = videoView != null && videoView.isPlaying();
        if (playbackListener != null) {
            playbackListener.onPlayingChanged(playing);
        }
    }

    final void notifyEnded() {
        if (playbackListener != null) {
            playbackListener.onVideoEnd();
        }
    }

    final void postPlayerUpdate() {
        UiThreadUtils.runOnUiThread(new MainThreadPlayerUpdate(this));
    }

    final void postStateUpdate() {
        UiThreadUtils.runOnUiThread(new StateUpdateTask(this));
    }

    private void setStateAwaitingVisibility() {
        setState(STATE_AWAIT_VISIBILITY);
    }

    final void setStateFinished() {
        setState(STATE_FINISHED);
    }

    @Override
    public void setAutoPlayMode(int mode) {
        this.mode = mode;
    }

    /**
     * The position and size arguments are only logged; the view size comes from the ad's video
     * info.
     */
    @Override
    public void createVideoView(int x, int y, int width, int height) {
        Logger.debug("KLEVINSDK_webAd", "buildVideoView x: " + x + ", y: " + y + ", width: " + width + ", height: " + height);
        buildVideoView();
        updateVideoSize();
    }

    /**
     * errorCode and errorMsg are not read, so any result marks the ad ready.
     */
    @Override
    public void onLoadResult(int errorCode, String errorMsg) {
        this.ready = true;
        updateControllerState();
    }

    /**
     * decorView is not kept, and videoInfo stays null when adInfo is null.
     */
    @Override
    public void init(Context context, AdInfo adInfo, ViewGroup decorView) {
        this.context = context;
        this.adInfo = adInfo;
        if (this.adInfo != null) {
            videoInfo = this.adInfo.getVideoInfo();
        }
    }

    @Override
    public void setPlaybackListener(PlaybackListener callback) {
        this.playbackListener = callback;
    }

    @Override
    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    @Override
    public void setPlayerStateListener(PlayerStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setPlayerListener(VideoListeners.PlayerListener listener) {
        this.playerListener = listener;
    }

    @Override
    public void handleVideoDownloaded(String filePath) {
        // A missing file marks the ad ready, so the controller shows the error, or the reload
        // button when streaming.
        if (!FileUtils.exists(filePath)) {
            Logger.error("KLEVINSDK_webAd", "handle video download failed, file not exist, url: " + filePath);
            ready = true;
            updateControllerState();
            return;
        }
        // The path is stored before onVideoDownloaded, which needs it to hide the loading cover
        // and to play from the file.
        this.filePath = filePath;
        onVideoDownloaded();
    }

    @Override
    public void setDownloadEnabled(boolean download) {
        this.downloadEnabled = download;
    }

    @Override
    public boolean isPlaybackEnabled() {
        return videoView == null ? playbackEnabled : videoView.isPlaybackEnabled();
    }

    /**
     * Stops polling before releasing the view. Afterwards createVideoView can rebuild, because
     * mediaView is null and playerPrepared is false; controllerView and state are left as they
     * were.
     */
    @Override
    public void release() {
        stopProgressPolling();
        postPlayerUpdate();
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }

        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView = null;
        }

        filePath = null;
        playerPrepared = false;
    }

    /**
     * 设置视频上报的场景化code
     *
     * @param module 视频上报的场景化code
     */
    public void setReportModule(String module) {
        reportModule = module;
    }

    /**
     * The value is stored even when no view exists, and buildVideoView applies it later.
     */
    @Override
    public void setPlaybackEnabled(boolean play) {
        playbackEnabled = play;

        if (videoView == null) {
            return;
        }

        if (playbackEnabled) {
            videoView.enablePlayback();
        } else {
            videoView.disablePlayback();
        }
    }

    @Override
    public View getView() {
        return mediaView;
    }

    /**
     * In the detail page the view is not paused here, only marked awaiting visibility. Elsewhere a
     * user pause sets PAUSED, which makes ProgressPollTask stop polling, so auto-play does not
     * resume it. A non-user pause sets awaiting visibility, so polling resumes play once the view
     * is visible. A finished state is kept.
     */
    @Override
    public void pause(boolean fromUserAction) {
        if (NativeDetailViewHolder.isInDetail(videoView)) {
            setStateAwaitingVisibility();
            return;
        }

        if (videoView == null) {
            return;
        }

        if (!isFinished()) {
            setState(fromUserAction ? STATE_PAUSED : STATE_AWAIT_VISIBILITY);
        }
        videoView.pause();
        Logger.debug("KLEVINSDK_webAd", "native video ad pause video");
    }

    /**
     * Starts play if needed, removes the video and controller from the inline media view, and
     * places them with the listener and settings in NativeDetailViewHolder. It then launches
     * NativeAdDetailActivity with the ad and file path, and returns true in every case.
     */
    @Override
    public boolean openDetailPage() {
        if (state != STATE_PLAYING) {
            play();
        }
        if (controllerView != null) {
            controllerView.hidePlayButton();
        }
        if (mediaView != null) {
            mediaView.removeView(videoView);
            mediaView.removeView(controllerView);
        }

        NativeDetailViewHolder.setMediaView(mediaView);
        NativeDetailViewHolder.setVideoView(videoView);
        NativeDetailViewHolder.setControllerView(controllerView);
        NativeDetailViewHolder.setControllerListener(controllerListener);

        NativeDetailViewHolder.setVideoWidth(getVideoWidth());
        NativeDetailViewHolder.setVideoHeight(getVideoHeight());
        NativeDetailViewHolder.setPlaybackEnabled(isPlaybackEnabled());
        NativeDetailViewHolder.setAutoPlayMode(mode);
        Intent intent = new Intent();
        intent.setClass(KlevinContext.getInstance().getContext(), NativeAdDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the global context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("adInfo", adInfo);
        intent.putExtra("path", filePath);
        KlevinContext.getInstance().getContext().startActivity(intent);
        return true;
    }

    /**
     * When the mode does not allow auto-play, the play button is shown instead of playing.
     */
    @Override
    public void tryAutoPlay() {
        if (shouldAutoPlay()) {
            play();
        } else if (controllerView != null) {
            controllerView.showPlayButton();
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public long getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public void showPlayButton() {
        if (controllerView != null) {
            controllerView.showPlayButton();
        }
    }

    @Override
    public boolean isFinished() {
        return state == STATE_FINISHED;
    }

    @Override
    public boolean isVisible() {
        return ViewVisibilityUtils.isViewVisible(KlevinContext.getInstance().getContext(), videoView, 50, 0.001, true);
    }

    /**
     * Does nothing before the view exists, such as before createVideoView or after release.
     */
    @Override
    public void play() {
        if (videoView == null) {
            return;
        }

        // Without download, playback needs a local file, and nothing changes here, not even the
        // state.
        if (!downloadEnabled && TextUtils.isEmpty(filePath)) {
            Logger.debug("KLEVINSDK_webAd", "play with download not enable, video has not download");
            return;
        }
        // Replay after a finish resets the controller's progress to 0.
        if (isFinished() && controllerView != null) {
            controllerView.setProgress(0);
        }

        setState(STATE_PLAYING);
        // The source is bound once per view lifetime: a local file wins; otherwise the cache binds
        // the remote URL and the view plays online. Later calls, e.g. a resume after a pause, go
        // straight to startPlay, so a file that arrives after streaming began is not used until
        // release clears playerPrepared.
        if (!playerPrepared) {
            if (!TextUtils.isEmpty(filePath)) {
                videoView.setDataSource(filePath);
                usingOnlineCache = false;
            } else {
                Logger.debug("KLEVINSDK_webAd", "play with video cache: " + videoInfo.getUrl());
                VideoCacheManager.getInstance().bind(videoView, videoInfo.getUrl());
                videoView.setPlayOnline(true);
                videoView.setPlayingCallback(new PlayingCallbackHandler(this));
                usingOnlineCache = true;
            }
            playerPrepared = true;
        }
        videoView.startPlay();
        playStartTime = System.currentTimeMillis();
        // Each play posts its own PlayCheckTask to run 500 ms later.
        UiThreadUtils.postDelayed(new PlayCheckTask(this), 500L);
        if (controllerView != null) {
            controllerView.hidePlayButton();
        }
    }

    @Override
    public void showCover() {
        if (controllerView != null) {
            controllerView.showCover();
        }
    }

    public boolean shouldAutoPlay() {
        // 0-wifi自动播放  1-视频自动播放  2-需要手动点击播放
        if (mode == 1) return true;

        // Mode 0 auto-plays only when getNetworkType returns 1; any other mode, including 2 or an
        // unknown value, never auto-plays.
        return mode == 0 && NetworkUtils.getNetworkType(KlevinContext.getInstance().getContext()) == 1;
    }

    /**
     * Returns 0 before the view exists or after release.
     */
    public int getVideoHeight() {
        return videoView != null ? videoView.getHeight() : 0;
    }

    public int getVideoWidth() {
        return videoView != null ? videoView.getWidth() : 0;
    }
}
