/*
 * Delivers the completion callback on the downloader's handler thread; the listener is read at run
 * time, so one cleared by cancel receives nothing.
 */
package com.daldatec.player.download;

import java.io.File;

class CompleteNotifyTask implements Runnable{

    final FileDownloader downloader;

    private final File file;

    CompleteNotifyTask(FileDownloader downloader, File file){
        this.downloader = downloader;
        this.file = file;
    }

    @Override
    public void run() {
        if(downloader.listener != null){
            downloader.listener.onComplete(downloader.url, file);
        }
    }
}
