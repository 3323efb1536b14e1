/*
 * Builds a vertical layout with a frame holding the borrowed video and controller views and the
 * ad's title below it. The views come from NativeDetailViewHolder, which must hold them before the
 * activity starts, and the AdInfo comes from the intent extra "adInfo".
 */
package com.tencent.klevin.ads.nativ.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.klevin.ads.bean.AdInfo;

/**
 * Detail page of a native video ad: shows the ad's own video views with its title, and gives the
 * views back to the media view when it closes.
 */
public class NativeAdDetailActivity extends Activity {

    private FrameLayout videoFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdInfo adInfo = (AdInfo) getIntent().getSerializableExtra("adInfo");
        videoFrame = new FrameLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the video gets the full width and its
        // own height.
        videoFrame.addView(NativeDetailViewHolder.videoView, -1, -2);
        videoFrame.addView(NativeDetailViewHolder.controllerView, -1, -1);
        TextView title = new TextView(this);
        title.setText(adInfo.getICardInfo().getTitle());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(videoFrame);
        layout.addView(title);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        // The views are removed first because a view that still has a parent can't be added
        // elsewhere; clearing the holder's video view afterwards makes isInDetail return false.
        videoFrame.removeAllViews();
        NativeDetailViewHolder.mediaView.addView(NativeDetailViewHolder.videoView, -1, -1);
        NativeDetailViewHolder.mediaView.addView(NativeDetailViewHolder.controllerView, -1, -1);
        NativeDetailViewHolder.setVideoView(null);
        super.onDestroy();
    }
}
