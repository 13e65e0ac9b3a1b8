/*
 * Carries one progress snapshot to the handler thread; notifyProgress clears pending messages
 * before posting, so a newer snapshot replaces one still queued.
 */
package com.daldatec.player.download;

class ProgressNotifyTask implements Runnable{

    final FileDownloader downloader;

    private final long downloaded;
    private final long total;

    ProgressNotifyTask(FileDownloader downloader, long downloaded, long total){
        this.downloader = downloader;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        if(downloader.listener != null){
            downloader.listener.onProgress(downloaded, total);
        }
    }
}
