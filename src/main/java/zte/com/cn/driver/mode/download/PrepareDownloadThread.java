/*
 * Runs a task's first preparation and download, downloadPoiData, on a separate thread.
 */
package zte.com.cn.driver.mode.download;

class PrepareDownloadThread extends Thread {

    final DownloadTask task;

    PrepareDownloadThread(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.downloadPoiData();
    }
}
