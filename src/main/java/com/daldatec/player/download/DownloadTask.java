/*
 * Runs one download on the executor and turns any throwable escaping it, errors included, into an
 * error callback.
 */
package com.daldatec.player.download;

class DownloadTask implements Runnable {

    final FileDownloader downloader;

    DownloadTask(FileDownloader downloader){
        this.downloader = downloader;
    }

    @Override
    public void run() {
        try{
            downloader.downloadFile();
        }catch (Throwable e){
            downloader.notifyError(e);
        }
    }
}
