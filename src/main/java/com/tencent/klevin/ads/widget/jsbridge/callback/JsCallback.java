/*
 * Subclasses are made one per call, as each notify method of DownloadStateHandler does.
 */
package com.tencent.klevin.ads.widget.jsbridge.callback;

import org.json.JSONObject;

/**
 * Answer of the page to one call: a JSON object, or else the raw value as a failure.
 */
public abstract class JsCallback {

    public abstract void onSuccess(JSONObject result);

    public abstract void onFailure(String error);
}
