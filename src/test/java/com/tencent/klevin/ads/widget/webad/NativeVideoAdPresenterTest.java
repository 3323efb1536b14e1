/*
 * Robolectric tests of NativeVideoAdPresenter, driven through its view and its listeners. setUp
 * registers a 1000 ms clip in ShadowMediaPlayer for both the temp file and the url, so local and
 * streamed playback run without a decoder or a network. The playback listener copies its state
 * into fields. show builds the view, makes it the activity's content and runs due tasks, and
 * control reaches the controller's children by index. idle advances the main looper clock, which
 * drives all posted and delayed work, so an assert made straight after a call sees only that
 * call's synchronous effects.
 */
package com.tencent.klevin.ads.widget.webad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.bean.AdVideoInfo;
import com.tencent.klevin.ads.nativ.view.NativeAdDetailActivity;
import com.tencent.klevin.ads.nativ.view.NativeDetailViewHolder;
import com.tencent.klevin.ads.nativ.view.NativeMediaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoAdPresenterTest {

    private static final String URL = "http://localhost/ad.mp4";
    private final NativeVideoAdPresenter presenter = new NativeVideoAdPresenter();
    private Activity activity;
    private String file;
    private boolean playing;
    private boolean ended;
    private boolean clicked;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KlevinManager.init(activity);
        // An empty but real file; its playback comes from the media info registered for its path.
        file = File.createTempFile("video", ".mp4").getPath();
        // MediaInfo(1000, 0) is a 1000 ms clip that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // 640x360 fixes the aspect checked below. No container is passed here, unlike the decor
        // view in WebAdExample.
        presenter.init(activity, new AdInfo(7L, "web_ad", "r", new AdVideoInfo(URL, 640, 360, null), "Title", "App"), null);
        presenter.setPlaybackListener(new NativeVideoAd.PlaybackListener() {
            @Override
            public void onPlayingChanged(boolean isPlaying) {
                playing = isPlaying;
            }

            @Override
            public void onVideoEnd() {
                ended = true;
            }
        });
    }

    private View show() {
        presenter.createVideoView(0, 0, 0, 0);
        activity.setContentView(presenter.getView());
        idle(0);
        return presenter.getView();
    }

    private View control(int index) {
        // Child 1 of the media view is the controller. The tests use its child 2 as the play
        // button, 3 as reload, 4 as the error view and 5 as the progress bar.
        return ((ViewGroup) ((ViewGroup) presenter.getView()).getChildAt(1)).getChildAt(index);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void buildsMediaViewWithVideoAndControllerAtTheVideoAspect() {
        View view = show();
        assertTrue(view instanceof NativeMediaView);
        assertEquals(2, ((ViewGroup) view).getChildCount());
        // For example, a 640-px-wide view must be 360 high. The division is on ints, so a width of
        // 1080 gives 607.
        assertEquals(view.getWidth() * 360 / 640, view.getHeight());
    }

    @Test
    public void wifiModeAutoPlaysOnlyOnWifi() {
        show();
        // In mode 0 the video plays on its own only on Wi-Fi. The default network here is not
        // Wi-Fi, so the play button stays shown.
        presenter.setAutoPlayMode(0);
        presenter.handleVideoDownloaded(file);
        idle(10);
        assertFalse(playing);
        assertEquals(View.VISIBLE, control(2).getVisibility());
        // A connected Wi-Fi network, the only case NetworkUtils.getNetworkType reports as 1.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        presenter.tryAutoPlay();
        idle(10);
        assertTrue(playing);
    }

    @Test
    public void missingFileShowsErrorAndStreamingLoadShowsReload() {
        show();
        presenter.handleVideoDownloaded("/no/such/file");
        // A path that is not a file shows the error view (4) and hides reload (3).
        assertEquals(View.VISIBLE, control(4).getVisibility());
        assertEquals(View.GONE, control(3).getVisibility());
        presenter.setDownloadEnabled(true);
        presenter.play();
        // While the url is streaming, a load result of 0 brings up reload.
        presenter.onLoadResult(0, "");
        assertEquals(View.VISIBLE, control(3).getVisibility());
    }

    @Test
    public void withoutFileStreamsOnlyWhenDownloadIsEnabled() {
        show();
        // With no downloaded file and download disabled, play does nothing.
        presenter.play();
        idle(10);
        assertFalse(presenter.isPlaying());
        presenter.setDownloadEnabled(true);
        presenter.play();
        idle(10);
        assertTrue(playing);
        assertTrue(presenter.usingOnlineCache);
    }

    @Test
    public void hiddenOrDetachedAwaitsVisibilityButUserPauseStays() {
        View view = show();
        // The view is invisible when the file arrives, so nothing plays through 600 ms. Playing
        // starts within 600 ms of the view showing again, so visibility is rechecked later rather
        // than only once.
        view.setVisibility(View.INVISIBLE);
        presenter.handleVideoDownloaded(file);
        idle(600);
        assertFalse(playing);
        view.setVisibility(View.VISIBLE);
        idle(600);
        assertTrue(playing);
        // pause(true) is the pause the test name calls a user pause: unlike the hidden case, it
        // outlasts the view being visible.
        presenter.pause(true);
        idle(600);
        assertFalse(playing);
        presenter.play();
        // Replacing the content detaches the view, which leaves it not playing and in
        // STATE_AWAIT_VISIBILITY even though play was asked for.
        activity.setContentView(new View(activity));
        idle(10);
        assertFalse(playing);
        assertEquals(NativeVideoAdPresenter.STATE_AWAIT_VISIBILITY, presenter.state);
    }

    @Test
    public void afterReleaseANewViewPlaysOnceEnabled() {
        show();
        presenter.handleVideoDownloaded(file);
        presenter.release();
        show();
        // Disabled playback holds even a downloaded file back until playback is enabled again and
        // play is called.
        presenter.setPlaybackEnabled(false);
        presenter.handleVideoDownloaded(file);
        idle(10);
        assertFalse(playing);
        presenter.setPlaybackEnabled(true);
        presenter.play();
        idle(10);
        assertTrue(playing);
    }

    @Test
    public void endStaysFinishedAndReplayResetsProgress() {
        show();
        presenter.handleVideoDownloaded(file);
        // 1100 ms passes the clip's 1000 ms end.
        idle(1100);
        assertTrue(ended);
        // A pause after the end keeps the finished state, and the bar keeps its last position.
        presenter.pause(false);
        assertTrue(presenter.isFinished());
        ProgressBar progress = (ProgressBar) control(5);
        assertTrue(progress.getProgress() > 0);
        presenter.play();
        // play resets the bar at once, before any looper time passes.
        assertEquals(0, progress.getProgress());
        idle(10);
        assertTrue(playing);
    }

    @Test
    public void detailPageHasTheVideoUntilItCloses() {
        ViewGroup mediaView = (ViewGroup) show();
        presenter.handleVideoDownloaded(file);
        presenter.openDetailPage();
        // Robolectric records started activities rather than running them, so the detail page is
        // built from the intent that openDetailPage sent.
        ActivityController<NativeAdDetailActivity> detail = Robolectric.buildActivity(NativeAdDetailActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        ViewGroup page = (ViewGroup) ((ViewGroup) detail.get().findViewById(android.R.id.content)).getChildAt(0);
        // The detail page's first child holds the very same video view and its second holds the
        // title, while the media view is left empty.
        View video = ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        assertTrue(NativeDetailViewHolder.isInDetail(video));
        assertEquals("Title", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals(0, mediaView.getChildCount());
        // Destroying the detail activity hands the video back to the media view as child 0.
        detail.destroy();
        assertFalse(NativeDetailViewHolder.isInDetail(video));
        assertEquals(video, mediaView.getChildAt(0));
    }

    @Test
    public void playButtonPlaysAndTapReachesControlListener() {
        View view = show();
        // In mode 2 the video does not play on its own, even with a downloaded file.
        presenter.setAutoPlayMode(2);
        presenter.handleVideoDownloaded(file);
        idle(10);
        assertFalse(playing);
        control(2).performClick();
        idle(10);
        assertTrue(playing);
        presenter.setControlListener(() -> clicked = true);
        view.performClick();
        assertTrue(clicked);
    }
}
