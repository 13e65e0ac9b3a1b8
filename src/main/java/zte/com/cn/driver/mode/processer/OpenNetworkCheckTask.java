/*
 * Runnable posted by BaseOpenNetworkProcessor after it asks for the network to be turned on. When
 * run, it checks network availability once and calls the processor's success or failure hook.
 */
package zte.com.cn.driver.mode.processer;

import zte.com.cn.driver.mode.utils.NetworkUtil;

class OpenNetworkCheckTask implements Runnable {

    final BaseOpenNetworkProcessor processor;

    OpenNetworkCheckTask(BaseOpenNetworkProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        // A single check with no retry, so a network that is still coming up at this point counts
        // as failed.
        boolean result = NetworkUtil.isNetworkAvailable(processor.context);
        if (result) {
            processor.onOpenNetworkSucceeded();
        } else {
            processor.onOpenNetworkFailed();
        }
    }
}
