/*
 * Runnable that turns one download event into the matching web-page notification on a
 * DownloadStateHandler. It reads and updates the handler's shared paused and deleted flags and its
 * lastProgressTime. The paused flag decides whether a START is announced as a resume or as a fresh
 * start, and the deleted flag suppresses the pause notice that follows a delete. Any exception
 * thrown while handling is passed to KlevinManager.reportException instead of escaping run.
 */
package com.tencent.klevin.ads.widget.webad;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.DownloadEvent;
import com.tencent.klevin.download.DownloadInfo;

class DownloadEventTask implements Runnable {

    final DownloadStateHandler handler;
    final DownloadEvent eventType;
    final DownloadInfo eventInfo;

    DownloadEventTask(DownloadStateHandler handler, DownloadEvent eventType, DownloadInfo eventInfo) {
        this.handler = handler;
        this.eventType = eventType;
        this.eventInfo = eventInfo;
    }

    @Override
    public void run() {
        try {
            switch (eventType) {
                // A new download clears both flags, so pause or delete state from an earlier
                // download does not carry over.
                case CREATE:
                    handler.deleted = false;
                    handler.paused = false;
                    break;

                case START:
                    // After a PAUSE, a START is announced as a resume that includes the size;
                    // otherwise it is announced as a new start.
                    if (handler.paused) {
                        handler.notifyDownloadResumed(eventInfo.url, eventInfo.size, eventInfo.packageName, handler.appInfo.getAppName());
                        handler.paused = false;
                    } else {
                        handler.notifyDownloadStart(eventInfo.url, eventInfo.packageName, handler.appInfo.getAppName());
                    }
                    break;

                case RESTART:
                    handler.notifyDownloadStart(eventInfo.url, eventInfo.packageName, handler.appInfo.getAppName());
                    handler.paused = false;
                    break;

                case PROGRESS:
                    // Progress below 5 is throttled to one update per 200 ms, except that values
                    // of 1 or less always go through and are reported as 1 without touching
                    // lastProgressTime; from 5 up, at most one update per second is sent. E.g.
                    // progress 3 arriving 150 ms after the last sent update is dropped, while
                    // progress 0 is sent as 1.
                    if (eventInfo.progress < 5) {
                        if (eventInfo.progress > 1 && System.currentTimeMillis() - handler.lastProgressTime > 200) {
                            handler.notifyDownloadProgress(eventInfo.url, eventInfo.size, eventInfo.progress, eventInfo.packageName, handler.appInfo.getAppName());
                            handler.lastProgressTime = System.currentTimeMillis();
                        } else if (eventInfo.progress <= 1) {
                            handler.notifyDownloadProgress(eventInfo.url, eventInfo.size, 1, eventInfo.packageName, handler.appInfo.getAppName());
                        }
                    } else if (System.currentTimeMillis() - handler.lastProgressTime > 1000) {
                        handler.notifyDownloadProgress(eventInfo.url, eventInfo.size, eventInfo.progress, eventInfo.packageName, handler.appInfo.getAppName());
                        handler.lastProgressTime = System.currentTimeMillis();
                    }
                    break;

                case PAUSE:
                    // A pause that follows a DELETE is not reported to the page, but the paused
                    // flag is still set.
                    if (!handler.deleted) {
                        handler.notifyDownloadPaused(eventInfo.url, eventInfo.size, eventInfo.packageName, handler.appInfo.getAppName());
                    }
                    handler.paused = true;
                    break;

                case COMPLETE:
                    handler.notifyDownloadComplete(eventInfo.url, eventInfo.packageName, handler.appInfo.getAppName());
                    break;

                case INSTALLED:
                    handler.notifyAppInstalled(eventInfo.packageName, handler.appInfo.getAppName());
                    break;

                case FAILED:
                    handler.notifyDownloadFailed(eventInfo.url, eventInfo.size, eventInfo.packageName, handler.appInfo.getAppName());
                    break;

                case DELETE:
                    handler.deleted = true;
                    handler.paused = false;
                    handler.notifyDownloadIdle(true);
                    break;
            }

        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
