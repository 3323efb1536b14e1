package com.tencent.klevin.ads.widget.webad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.bean.AdVideoInfo;
import com.tencent.klevin.ads.nativ.view.NativeAdDetailActivity;
import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;
import com.tencent.klevin.core.report.TrackReporter;
import com.tencent.klevin.download.DownloadEvent;
import com.tencent.klevin.download.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import report.ReportServer;

/**
 * The app's and the page's part: lays a web ad's native video beside its page, plays it, opens the
 * detail page, tells the page about a download and lets the page report an event.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAdExample {

    /**
     * Drives the whole flow the way an app and its page would, asserting nothing and printing
     * numbered steps to standard output; each number names the feature shown, not the order. The
     * video sits above a 2000-px WebView inside a ScrollView, so scrolling can move it off screen.
     * The main looper advances only through idle, and the report server collects what the page
     * reports.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KlevinManager.init(app);
        ReportServer server = new ReportServer();
        // reportUrl is static, so every later report in this JVM goes to this server.
        TrackReporter.reportUrl = server.url();

        File video = File.createTempFile("video", ".mp4");
        // A 3000 ms clip, with no preparation delay, for the empty temp file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        File cover = File.createTempFile("cover", ".png");
        // A real 16x9 PNG, so the cover loader has an image to decode from the file URI.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", cover);
        AdInfo ad = new AdInfo(1001L, "web_ad", "request-1",
                new AdVideoInfo("http://localhost/ad.mp4", 640, 360, new AdVideoInfo.CoverInfo(cover.toURI().toString())),
                "Example Game", "Example Game");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeVideoAdPresenter presenter = new NativeVideoAdPresenter();
        // Unlike in the unit tests, the decor view goes in as the third argument.
        presenter.init(activity, ad, (ViewGroup) activity.getWindow().getDecorView());
        presenter.setPlaybackListener(new NativeVideoAd.PlaybackListener() {
            @Override
            public void onPlayingChanged(boolean playing) {
                System.out.println("   playing changed: " + playing);
            }

            @Override
            public void onVideoEnd() {
                System.out.println("5. video ended, finished: " + presenter.isFinished());
            }
        });
        presenter.setControlListener(() -> System.out.println("7. tap on the video reached the app"));
        presenter.createVideoView(0, 0, 640, 360);
        View mediaView = presenter.getView();
        WebView webView = new WebView(activity);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(mediaView);
        // -1 is MATCH_PARENT. The 2000-px page below the video lets scrollTo(0, 1500) push the
        // video, which sits at the top, fully off screen.
        page.addView(webView, -1, 2000);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(page);
        activity.setContentView(scroll);
        KlevinVideoControllerView controller = (KlevinVideoControllerView) ((ViewGroup) mediaView).getChildAt(1);
        ImageView coverView = (ImageView) controller.getChildAt(0);
        // Polls up to 300 times: the real sleep gives any off-thread cover loading time to finish,
        // and the idle delivers what it posted. The loop stops as soon as the drawable is set.
        for (int i = 0; i < 300 && coverView.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        System.out.println("1. video view " + mediaView.getWidth() + "x" + mediaView.getHeight()
                + ", cover loaded: " + (coverView.getDrawable() != null));

        presenter.handleVideoDownloaded(video.getPath());
        idle(100);
        System.out.println("2. downloaded file auto plays: " + presenter.isPlaying());
        scroll.scrollTo(0, 1500);
        // 600 ms of looper time lets the presenter notice that the view left or re-entered the
        // screen.
        idle(600);
        System.out.println("4. scrolled out, playing: " + presenter.isPlaying());
        scroll.scrollTo(0, 0);
        idle(600);
        System.out.println("4. scrolled back, playing: " + presenter.isPlaying());
        // 3000 ms more runs the clip past its end, so the play button below replays it from the
        // finished state.
        idle(3000);
        controller.getChildAt(2).performClick();
        idle(100);
        System.out.println("7. play button replays: " + presenter.isPlaying());
        // Prints step 7 through the control listener set above.
        mediaView.performClick();

        presenter.openDetailPage();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<NativeAdDetailActivity> detail = Robolectric.buildActivity(NativeAdDetailActivity.class, intent).setup();
        idle(100);
        ViewGroup detailPage = (ViewGroup) ((ViewGroup) detail.get().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("6. detail page shows the video, playing: " + presenter.isPlaying()
                + ", title: " + ((TextView) detailPage.getChildAt(1)).getText());
        // Full lifecycle teardown; after destroy the views are back in the media view.
        detail.pause().stop().destroy();
        System.out.println("6. detail page closed, views back in the media view: " + ((ViewGroup) mediaView).getChildCount());

        presenter.pause(true);
        idle(600);
        System.out.println("4. user pause, playing: " + presenter.isPlaying());
        // The old view is released and removed, and a new one is built at index 0. Download is
        // enabled first so that play can stream the url.
        presenter.release();
        page.removeView(mediaView);
        presenter.setDownloadEnabled(true);
        presenter.createVideoView(0, 0, 640, 360);
        page.addView(presenter.getView(), 0);
        // The url gets media info only now, just before it is streamed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/ad.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        presenter.play();
        idle(100);
        System.out.println("3. released, built again and streaming the url: " + presenter.isPlaying());
        presenter.onLoadResult(0, "");
        // The controller is fetched again, since the rebuilt view has its own.
        controller = (KlevinVideoControllerView) ((ViewGroup) presenter.getView()).getChildAt(1);
        System.out.println("2. load result while streaming shows reload: " + (controller.getChildAt(3).getVisibility() == View.VISIBLE));

        // From here on, Robolectric also prints log calls, so the handler's success and error logs
        // appear in the output.
        ShadowLog.stream = System.out;
        DownloadStateHandler handler = new DownloadStateHandler(ad);
        handler.bind(webView, "klevin");
        ShadowWebView webPage = shadowOf(webView);
        DownloadInfo info = new DownloadInfo();
        info.url = "http://localhost/game.apk";
        info.size = 4096;
        info.packageName = "com.example.game";
        info.progress = 50;
        DownloadEvent[] events = {DownloadEvent.START, DownloadEvent.PROGRESS, DownloadEvent.PAUSE, DownloadEvent.START,
                DownloadEvent.COMPLETE, DownloadEvent.INSTALLED, DownloadEvent.FAILED, DownloadEvent.DELETE};
        for (DownloadEvent event : events) {
            handler.onDownloadEvent(event, info);
            // Runs the posted page call before reading it. An event that makes no call prints the
            // previous script again and answers its callback a second time.
            idle(10);
            System.out.println("8. " + event + " -> page: " + webPage.getLastEvaluatedJavascript());
            ((ValueCallback<String>) webPage.getLastEvaluatedJavascriptCallback()).onReceiveValue("{\"ok\":true}");
        }

        ((DownloadStateHandler) webPage.getJavascriptInterface("klevin")).reportEvent("click", "download button");
        // Waits up to 5 s for the background send, and prints null if nothing came.
        System.out.println("9. report server got: " + server.records.poll(5, TimeUnit.SECONDS));
        server.stop();

        new DownloadStateHandler(ad).onDownloadEvent(DownloadEvent.COMPLETE, info);
        // Printed before idle, so the logged exception from this never-bound handler appears under
        // this heading.
        System.out.println("10. a download event for a handler with no page is reported:");
        idle(10);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
