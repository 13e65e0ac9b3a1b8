/*
 * Deferred task that closes the SMS body screen with the given SmsInputProcesser's context;
 * retryAfterThreeTimes posts it two seconds after the holder's listener has already moved to
 * SmsIncomeProcesser.
 */
package zte.com.cn.driver.mode.processer.sms.state;

import zte.com.cn.driver.mode.controller.CallCommandHandler;

class ScreenRefreshRunnable implements Runnable {
    final SmsInputProcesser processer;

    ScreenRefreshRunnable(SmsInputProcesser processer) {
        this.processer = processer;
    }

    @Override
    public void run() {
        // exit sending sms scene
        CallCommandHandler.getInstance().closeSmsBody(processer.context);
    }
}
