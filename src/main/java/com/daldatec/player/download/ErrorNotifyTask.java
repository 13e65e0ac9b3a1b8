/*
 * Delivers a download failure to the listener on the handler thread; a listener removed by cancel
 * before this runs receives nothing.
 */
package com.daldatec.player.download;

class ErrorNotifyTask implements Runnable {
    final FileDownloader downloader;

    private final Throwable error;

    ErrorNotifyTask(FileDownloader downloader, Throwable error){
        this.downloader = downloader;
        this.error = error;
    }

    @Override
    public void run() {
        if(downloader.listener != null){
            downloader.listener.onError(error);
        }
    }
}
