/*
 * Robolectric tests that pin how DownloadStateHandler turns download events into calls on the
 * page, and page calls into reports. A WebView subclass records every script before passing it on,
 * so the tests can read both the full call list and the shadow's last script and callback. The
 * send helper fakes elapsed time through the handler's lastProgressTime, then runs the main looper
 * so that tasks the handler posted have finished before the asserts. JUnit builds a new instance
 * per test method, so handler state starts fresh each time.
 */
package com.tencent.klevin.ads.widget.webad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.core.report.TrackReporter;
import com.tencent.klevin.download.DownloadEvent;
import com.tencent.klevin.download.DownloadInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import report.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadStateHandlerTest {

    /**
     * In the reports, 7 becomes the position id, web_ad the template and request the request id.
     * App is the app name sent to the page, and no video info is given.
     */
    private static final AdInfo AD = new AdInfo(7L, "web_ad", "request", null, "Title", "App");
    private final List<String> calls = new ArrayList<>();
    private final DownloadInfo info = new DownloadInfo();
    private final DownloadStateHandler handler = new DownloadStateHandler(AD);
    private WebView webView;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                calls.add(script);
                // Calling super keeps the shadow's last script and callback, which the tests then
                // answer by hand.
                super.evaluateJavascript(script, callback);
            }
        };
        handler.bind(webView, "klevin");
        info.url = "u";
        info.size = 10;
        info.packageName = "p";
    }

    /**
     * Sends the event as if millisLater had passed since the last progress that the page got.
     */
    private void send(DownloadEvent event, int progress, long millisLater) {
        // Subtracting rather than assigning means offsets add up until the handler writes the
        // field again; an offset of 0 leaves it unchanged.
        handler.lastProgressTime -= millisLater;
        info.progress = progress;
        handler.onDownloadEvent(event, info);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String functions() {
        StringBuilder names = new StringBuilder();
        for (String call : calls) {
            names.append(call, 0, call.indexOf('(')).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void eventsCallThePageAndItsAnswerReachesTheCallback() {
        send(DownloadEvent.START, 0, 0);
        // START sends the package name, app name and url, but neither size nor progress.
        assertEquals("notifyDownloadStart({\"packageName\":\"p\",\"appName\":\"App\",\"url\":\"u\"})", calls.get(0));
        ValueCallback<String> answer = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        // The answer {} is a JSON object and logs success; null, the form an undefined result
        // takes, logs failure.
        answer.onReceiveValue("{}");
        answer.onReceiveValue("null");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KLEVIN_JsWebView_webad");
        assertEquals("notifyDownloadStart success", logs.get(0).msg);
        assertEquals("notifyDownloadStart failed", logs.get(1).msg);
        send(DownloadEvent.COMPLETE, 0, 0);
        send(DownloadEvent.INSTALLED, 0, 0);
        send(DownloadEvent.FAILED, 0, 0);
        assertEquals("notifyDownloadStart notifyDownloadComplete notifyAppInstalled notifyDownloadFailed", functions());
    }

    @Test
    public void startAfterPauseResumesUnlessRestartedAndPauseAfterDeleteIsSilentUntilCreate() {
        // PAUSE, START, PAUSE, RESTART, START give Paused, Resumed, Paused, Start, Start. DELETE
        // gives Idle and the PAUSE after it gives nothing. CREATE and START together then yield a
        // single Start before the last Paused.
        for (DownloadEvent event : new DownloadEvent[]{DownloadEvent.PAUSE, DownloadEvent.START, DownloadEvent.PAUSE,
                DownloadEvent.RESTART, DownloadEvent.START, DownloadEvent.DELETE, DownloadEvent.PAUSE,
                DownloadEvent.CREATE, DownloadEvent.START, DownloadEvent.PAUSE}) {
            send(event, 0, 0);
        }
        assertEquals("notifyDownloadPaused notifyDownloadResumed notifyDownloadPaused notifyDownloadStart notifyDownloadStart"
                + " notifyDownloadIdle notifyDownloadStart notifyDownloadPaused", functions());
    }

    @Test
    public void progressIsThrottled() {
        // Expected outcome: progress 0 reaches the page as 1, and 3 follows at once. 4 and 50, at
        // 100 and 400 ms of summed offsets if held-back updates leave the field alone, are held
        // back. 60 goes through at 1100 ms, and 70, only 900 ms on, is held back.
        send(DownloadEvent.PROGRESS, 0, 0);
        send(DownloadEvent.PROGRESS, 3, 0);
        send(DownloadEvent.PROGRESS, 4, 100);
        send(DownloadEvent.PROGRESS, 50, 300);
        send(DownloadEvent.PROGRESS, 60, 700);
        send(DownloadEvent.PROGRESS, 70, 900);
        assertEquals(3, calls.size());
        assertTrue(calls.get(0).contains("\"progress\":1"));
        assertTrue(calls.get(1).contains("\"progress\":3"));
        assertTrue(calls.get(2).contains("\"progress\":60"));
    }

    @Test
    public void pageReportsAnEventToTheReportServer() throws Exception {
        // A new loopback server; the static reportUrl points there for the rest of the run.
        ReportServer server = new ReportServer();
        TrackReporter.reportUrl = server.url();
        ((DownloadStateHandler) shadowOf(webView).getJavascriptInterface("klevin")).reportEvent("click", "button");
        // The record arrives asynchronously, so the test blocks for up to 5 s waiting for it.
        JSONObject record = new JSONObject(server.records.poll(5, TimeUnit.SECONDS));
        server.stop();
        assertEquals("web_ad request click button success", record.getString("template") + " " + record.getString("requestId")
                + " " + record.getString("eventCode") + " " + record.getString("eventDesc") + " " + record.getString("result"));
        assertEquals("{\"adCount\":1,\"posId\":7}", record.getJSONObject("position").toString());
    }

    @Test
    public void aThrowInTheTaskIsReported() {
        // This handler is never bound, so its webView is null. The expected log shows that, once
        // the main looper runs, the resulting exception is logged under KLEVINSDK rather than
        // thrown.
        new DownloadStateHandler(AD).onDownloadEvent(DownloadEvent.COMPLETE, info);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("KLEVINSDK").get(0).msg.startsWith("java.lang.NullPointerException"));
    }
}
