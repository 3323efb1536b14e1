/*
 * Links a WebView and its page both ways: bind stores the view and exposes this object under a
 * name, and callJs runs page functions on that stored view, so bind must come first or callJs
 * throws on a null webView.
 */
package com.tencent.klevin.core.bridge.handler;

import android.webkit.WebView;

import com.tencent.klevin.ads.widget.jsbridge.callback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native object that a web ad's page talks to, and that calls the page's functions.
 */
public abstract class BaseBridgeHandler {

    protected WebView webView;

    public void bind(WebView webView, String name) {
        this.webView = webView;
        // Only subclass methods marked @JavascriptInterface are reachable from the page.
        webView.addJavascriptInterface(this, name);
    }

    /**
     * Calls function(params) in the page; a JSON object result goes to onSuccess, anything else to
     * onFailure.
     */
    protected void callJs(String function, JSONObject params, JsCallback callback) {
        // The params object is inlined by its toString. A page result of undefined arrives as the
        // string null, which is not a JSON object, so it goes to onFailure.
        webView.evaluateJavascript(function + "(" + params + ")", value -> {
            try {
                callback.onSuccess(new JSONObject(value));
            } catch (JSONException e) {
                callback.onFailure(value);
            }
        });
    }
}
