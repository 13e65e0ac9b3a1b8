package zte.com.cn.driver.mode.ui;

/**
 * Closes DMConfirmDialog once the download page has been opened.
 */
class DelayedFinishRunnable implements Runnable {
    final DMConfirmDialog activity;

    DelayedFinishRunnable(DMConfirmDialog dmConfirmDialog) {
        this.activity = dmConfirmDialog;
    }

    @Override
    public void run() {
        // Run later, so the dialog stays up until the download page is open.
        activity.finish();
    }
}
