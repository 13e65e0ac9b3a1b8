/*
 * Runnable that, when run, calls sendCloseWaitBroadcast on the NaviWakeupHelper given at
 * construction.
 */
package zte.com.cn.driver.mode.utils;

class WorkerStartTask implements Runnable {
    final NaviWakeupHelper worker;

    /*package-private*/ WorkerStartTask(NaviWakeupHelper worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.sendCloseWaitBroadcast();
    }
}
