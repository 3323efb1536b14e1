/*
 * Names the download lifecycle steps that a download event can carry.
 */
package com.tencent.klevin.download;

public enum DownloadEvent {
    CREATE, START, RESTART, PROGRESS, PAUSE, COMPLETE, INSTALLED, FAILED, DELETE
}
