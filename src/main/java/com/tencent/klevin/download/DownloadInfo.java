/*
 * Mutable, unchecked fields, so one instance can be refilled for each event.
 */
package com.tencent.klevin.download;

/**
 * The state of one download when an event is sent; progress is in percent.
 */
public class DownloadInfo {

    public String url;
    public long size;
    public int progress;
    public String packageName;
}
