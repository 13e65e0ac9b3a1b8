/*
 * Runnable that, when run, calls checkNavigating on the NaviWakeupHelper given at construction.
 */
package zte.com.cn.driver.mode.utils;

class WorkerStopTask implements Runnable {
    final NaviWakeupHelper worker;

    /*package-private*/
    WorkerStopTask(NaviWakeupHelper worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.checkNavigating();
    }
}
