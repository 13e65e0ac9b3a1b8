/*
 * Deferred task that closes the SMS body screen with the given SmsRetryProcesser's context;
 * tryAgainLater posts it two seconds after handing the holder back to SmsIncomeProcesser.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import zte.com.cn.driver.mode.controller.CallCommandHandler;

class RetryDelayRunnable implements Runnable {
    final SmsRetryProcesser processer;

    RetryDelayRunnable(SmsRetryProcesser processer) {
        this.processer = processer;
    }

    @Override
    public void run() {
        CallCommandHandler.getInstance().closeSmsBody(processer.context);
    }
}
