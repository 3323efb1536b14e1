/*
 * Turns one ad event into a flat JSON record and posts it to reportUrl on a single background
 * thread. Records therefore leave one at a time, in the order report was called, and the caller
 * never waits on the network. report only builds the record and queues it, while send does the
 * HTTP work. Both end in a log line rather than an exception when something goes wrong, and
 * nothing retries a failed send.
 */
package com.tencent.klevin.core.report;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends ad event records to the report server, one JSON record per POST, off the UI thread.
 */
public final class TrackReporter {

    /**
     * The report server's url, which the app sets before the first report.
     */
    public static volatile String reportUrl;

    /**
     * One worker thread, created with the class, keeps sends in call order; nothing here shuts it
     * down.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public static void report(String template, String requestId, String eventCode, int errorCode, String errorMsg,
                              String eventDesc, long duration, String extra, String result,
                              Sspservice.Position position, int retryCount) {
        try {
            // A null string argument leaves its key out of the record, since org.json's put drops
            // the mapping for a null value.
            JSONObject record = new JSONObject()
                    .put("template", template)
                    .put("requestId", requestId)
                    .put("eventCode", eventCode)
                    .put("errorCode", errorCode)
                    .put("errorMsg", errorMsg)
                    .put("eventDesc", eventDesc)
                    .put("duration", duration)
                    .put("extra", extra)
                    .put("result", result)
                    .put("position", new JSONObject().put("adCount", position.adCount).put("posId", position.posId))
                    .put("retryCount", retryCount);
            SENDER.execute(() -> send(record.toString()));
        } catch (JSONException e) {
            Logger.error("KLEVINSDK_report", "report failed: " + e);
        }
    }

    private static void send(String record) {
        try {
            // reportUrl is read when the worker runs, not when report is called, so a url set in
            // between still applies.
            HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(record.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the code completes the request. Any code other than 200, other 2xx codes
            // included, is only logged.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.error("KLEVINSDK_report", "report failed, http " + code);
            }
        } catch (IOException e) {
            Logger.error("KLEVINSDK_report", "report failed: " + e);
        }
    }
}
