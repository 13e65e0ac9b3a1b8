/*
 * Runs AppUpdateChecker.fetchUpdateInfo on a new thread, keeping the network fetch off the
 * caller's thread.
 */
package zte.com.cn.driver.mode.controller;

class UpdateCheckThread extends Thread {

    final AppUpdateChecker owner;

    UpdateCheckThread(AppUpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fetchUpdateInfo();
    }
}
