/*
 * A FrameLayout of overlays stacked in the order they are added: cover, black loading cover,
 * centred play and reload buttons, error text and a horizontal progress bar. init must be called
 * once after construction to add them. KlevinAdTextureVideoView.setVideoController links the video
 * view, and refresh reads its play state to pick the overlays. Both buttons call the same
 * ControllerListener.onPlayClick.
 */
package com.tencent.klevin.ads.widget.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.utils.UiThreadUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Laid over a KlevinAdTextureVideoView: cover, loading cover, play and reload buttons, error text
 * and progress bar.
 */
public class KlevinVideoControllerView extends FrameLayout {

    public interface ControllerListener {

        void onPlayClick();
    }

    /**
     * Package-private so the video view can write itself here; it must be set before refresh is
     * called.
     */
    KlevinAdTextureVideoView videoView;
    private final ImageView cover = new ImageView(getContext());
    private final View loadingCover = new View(getContext());
    private final Button playButton = new Button(getContext());
    private final Button reloadButton = new Button(getContext());
    private final TextView errorText = new TextView(getContext());
    private final ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
    private ControllerListener listener;
    private int controlMode;
    private boolean showCoverWhenLoading;
    /**
     * Becomes true the first time refresh sees playback and is never cleared, so after that
     * refresh keeps the loading cover hidden for this view's life.
     */
    private boolean started;

    public KlevinVideoControllerView(Context context) {
        super(context);
    }

    /**
     * Lays out the children; the cover shows a placeholder colour until the cover url loads.
     */
    public void init() {
        cover.setBackgroundColor(Color.DKGRAY);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadingCover.setBackgroundColor(Color.BLACK);
        playButton.setText("Play");
        reloadButton.setText("Reload");
        errorText.setText("Video failed to load");
        errorText.setTextColor(Color.WHITE);
        playButton.setOnClickListener(v -> listener.onPlayClick());
        reloadButton.setOnClickListener(v -> listener.onPlayClick());
        // Children added later draw on top, so the buttons, error text and progress bar sit over
        // both covers; after init only the cover and the progress bar are visible.
        addView(cover, -1, -1);
        addView(loadingCover, -1, -1);
        addView(playButton, new LayoutParams(-2, -2, Gravity.CENTER));
        addView(reloadButton, new LayoutParams(-2, -2, Gravity.CENTER));
        addView(errorText, new LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        addView(progressBar, new LayoutParams(-1, -2, Gravity.BOTTOM));
        loadingCover.setVisibility(GONE);
        playButton.setVisibility(GONE);
        reloadButton.setVisibility(GONE);
        errorText.setVisibility(GONE);
    }

    public void setControllerListener(ControllerListener listener) {
        this.listener = listener;
    }

    public void setControlMode(int mode) {
        controlMode = mode;
    }

    public void setShowCoverWhenLoading(boolean show) {
        showCoverWhenLoading = show;
    }

    /**
     * Loads the cover image off the UI thread.
     */
    public void setCoverUrl(String url) {
        new Thread(() -> {
            // Each call opens the URL stream on a new thread. The bitmap is applied on the UI
            // thread, because views may only be changed there. Any failure, including a malformed
            // or null url, is only logged, and the placeholder colour stays.
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                UiThreadUtils.runOnUiThread(() -> cover.setImageBitmap(bitmap));
            } catch (Exception e) {
                Logger.error("KLEVINSDK_video", "cover load failed: " + e);
            }
        }).start();
    }

    /**
     * While the video plays, hides the cover, the buttons and the error; otherwise shows the play
     * button.
     */
    public void refresh() {
        // When the video is not playing, only the play button is shown; the cover, reload button
        // and error text keep their current state.
        if (videoView.isPlaying()) {
            started = true;
            cover.setVisibility(GONE);
            hidePlayButton();
            reloadButton.setVisibility(GONE);
            errorText.setVisibility(GONE);
        } else {
            showPlayButton();
        }
        // Only when this is enabled does refresh control the loading cover: shown until playback
        // is first seen, hidden from then on.
        if (showCoverWhenLoading) {
            loadingCover.setVisibility(started ? GONE : VISIBLE);
        }
    }

    public void showCover() {
        cover.setVisibility(VISIBLE);
    }

    public void showLoadingCover() {
        loadingCover.setVisibility(VISIBLE);
    }

    public void hideLoadingCover() {
        loadingCover.setVisibility(GONE);
    }

    public void showPlayButton() {
        playButton.setVisibility(VISIBLE);
    }

    public void hidePlayButton() {
        playButton.setVisibility(GONE);
    }

    public void showReload() {
        reloadButton.setVisibility(VISIBLE);
    }

    public void showError() {
        errorText.setVisibility(VISIBLE);
    }

    public void setProgress(int percent) {
        // ProgressBar's default maximum is 100, so the percent from VideoProgressHandler maps
        // directly.
        progressBar.setProgress(percent);
    }
}
