/*
 * Immutable, serializable value for one ad, so it can travel as an Intent extra; the video details
 * sit in an AdVideoInfo, and the title is wrapped in a nested CardInfo that the constructor
 * builds.
 */
package com.tencent.klevin.ads.bean;

import java.io.Serializable;

/**
 * One ad as the server gave it.
 */
public class AdInfo implements Serializable {

    private final long posId;
    private final String template;
    private final String requestId;
    private final AdVideoInfo videoInfo;
    private final CardInfo cardInfo;
    private final String appName;

    public AdInfo(long posId, String template, String requestId, AdVideoInfo videoInfo, String title, String appName) {
        this.posId = posId;
        this.template = template;
        this.requestId = requestId;
        this.videoInfo = videoInfo;
        // CardInfo is always created here, so getICardInfo never returns null, even when title is
        // null.
        this.cardInfo = new CardInfo(title);
        this.appName = appName;
    }

    public long getPosId() {
        return posId;
    }

    public String getTemplate() {
        return template;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public CardInfo getICardInfo() {
        return cardInfo;
    }

    /**
     * Name of the app that the ad offers for download.
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Must be Serializable too, because AdInfo holds one and is serialized with it.
     */
    public static class CardInfo implements Serializable {

        private final String title;

        public CardInfo(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
