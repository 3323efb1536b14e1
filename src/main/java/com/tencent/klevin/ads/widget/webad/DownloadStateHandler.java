/*
 * Posts each download event to the UI thread as a DownloadEventTask that holds this handler. The
 * notify methods turn an event into a named page call with a JSON argument through the inherited
 * callJs, each with its own callback object. In the other direction, the page calls reportEvent
 * through the JavaScript bridge. The paused, deleted and lastProgressTime fields are
 * package-private and are not touched in this class.
 */
package com.tencent.klevin.ads.widget.webad;

import android.webkit.JavascriptInterface;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.reporting.AdEventReporter;
import com.tencent.klevin.download.DownloadEvent;
import com.tencent.klevin.download.DownloadInfo;
import com.tencent.klevin.utils.UiThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One web ad's bridge: tells the page how the download of the ad's app goes, and lets the page
 * report ad events.
 */
public class DownloadStateHandler extends AdEventReporter {

    boolean paused;
    boolean deleted;
    long lastProgressTime;
    /**
     * Holds the same object that is passed to the superclass.
     */
    final AdInfo appInfo;

    public DownloadStateHandler(AdInfo adInfo) {
        super(adInfo);
        appInfo = adInfo;
    }

    /**
     * Called by the downloader for each event of the ad's app; the page hears of it on the UI
     * thread.
     */
    public void onDownloadEvent(DownloadEvent event, DownloadInfo info) {
        // Nothing is sent from the calling thread; the task carries this handler, the event and
        // the info.
        UiThreadUtils.runOnUiThread(new DownloadEventTask(this, event, info));
    }

    /**
     * Exposed to page scripts by the annotation; such calls run on a WebView background thread,
     * not the UI thread. The call is passed on with the inherited adInfo.
     */
    @JavascriptInterface
    public void reportEvent(String eventCode, String eventDesc) {
        reportEvent(adInfo, eventCode, eventDesc);
    }

    void notifyDownloadStart(String url, String packageName, String appName) throws JSONException {
        // Each notify starts from the packageName and appName object and adds only that event's
        // fields; for example, progress adds url, size and progress, while idle sends only
        // deleted.
        callJs("notifyDownloadStart", app(packageName, appName).put("url", url), new DownloadStartCallback(this));
    }

    void notifyDownloadResumed(String url, long size, String packageName, String appName) throws JSONException {
        callJs("notifyDownloadResumed", app(packageName, appName).put("url", url).put("size", size),
                new DownloadResumedCallback(this));
    }

    void notifyDownloadProgress(String url, long size, int progress, String packageName, String appName) throws JSONException {
        callJs("notifyDownloadProgress", app(packageName, appName).put("url", url).put("size", size).put("progress", progress),
                new DownloadProgressCallback(this));
    }

    void notifyDownloadPaused(String url, long size, String packageName, String appName) throws JSONException {
        callJs("notifyDownloadPaused", app(packageName, appName).put("url", url).put("size", size),
                new DownloadPausedCallback(this));
    }

    void notifyDownloadComplete(String url, String packageName, String appName) throws JSONException {
        callJs("notifyDownloadComplete", app(packageName, appName).put("url", url), new DownloadCompleteCallback(this));
    }

    void notifyAppInstalled(String packageName, String appName) throws JSONException {
        callJs("notifyAppInstalled", app(packageName, appName), new AppInstalledCallback(this));
    }

    void notifyDownloadFailed(String url, long size, String packageName, String appName) throws JSONException {
        callJs("notifyDownloadFailed", app(packageName, appName).put("url", url).put("size", size),
                new DownloadFailedCallback(this));
    }

    void notifyDownloadIdle(boolean deleted) throws JSONException {
        callJs("notifyDownloadIdle", new JSONObject().put("deleted", deleted), new DownloadIdleCallback(this));
    }

    /**
     * put throws JSONException only for a null key or a non-finite double, which these string keys
     * and values never hit, but the checked exception must still be declared.
     */
    private static JSONObject app(String packageName, String appName) throws JSONException {
        return new JSONObject().put("packageName", packageName).put("appName", appName);
    }
}
