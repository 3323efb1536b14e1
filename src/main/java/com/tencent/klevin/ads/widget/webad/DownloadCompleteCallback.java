/*
 * JavaScript bridge callback for the download-complete notification that only logs the page's
 * answer, at debug level on success and error level on failure. Neither the result JSON nor the
 * error text reaches the log.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.ads.widget.jsbridge.callback.JsCallback;
import com.tencent.klevin.base.log.Logger;

import org.json.JSONObject;

class DownloadCompleteCallback extends JsCallback {

    final DownloadStateHandler handler;

    DownloadCompleteCallback(DownloadStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(JSONObject result) {
        Logger.debug("KLEVIN_JsWebView_webad", "notifyDownloadComplete success");
    }

    @Override
    public void onFailure(String error) {
        Logger.error("KLEVIN_JsWebView_webad", "notifyDownloadComplete failed");
    }
}
