/*
 * Adapts FileDownloader events to the owning CachingMediaSource. Progress, completion with its url
 * and file, and errors are each passed straight to the matching notify method.
 */
package com.daldatec.player.playback;

import com.daldatec.player.download.FileDownloader;

import java.io.File;

class DownloadAdapter implements FileDownloader.DownloadListener {
    final CachingMediaSource source;

    DownloadAdapter(CachingMediaSource source) {
        this.source = source;
    }

    public void onProgress(long amountLoaded, long total) {
        source.notifyProgress(amountLoaded, total);
    }


    public void onComplete(final String url, final File file) {
        source.notifyComplete(url, file);
    }

    public void onError(Throwable throwable) {
        source.notifyError(throwable);
    }
}
