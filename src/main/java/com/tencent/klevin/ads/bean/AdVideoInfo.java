/*
 * Immutable, serializable description of an ad's video: its source url, its pixel size, and a
 * cover image url held in a nested CoverInfo.
 */
package com.tencent.klevin.ads.bean;

import java.io.Serializable;

public class AdVideoInfo implements Serializable {

    private final String url;
    /**
     * Pixel size as given; the views that take it ignore the aspect whenever either value is zero
     * or less.
     */
    private final int width;
    private final int height;
    private final CoverInfo coverInfo;

    public AdVideoInfo(String url, int width, int height, CoverInfo coverInfo) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.coverInfo = coverInfo;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

    public static class CoverInfo implements Serializable {

        private final String url;

        public CoverInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
