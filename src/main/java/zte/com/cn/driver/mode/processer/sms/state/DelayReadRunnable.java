/*
 * Deferred task that reads the first pending SMS through the given SmsIncomeProcesser;
 * processSmsIncome posts it one second after an SMS arrives.
 */
package zte.com.cn.driver.mode.processer.sms.state;

class DelayReadRunnable implements Runnable {
    final SmsIncomeProcesser processer;

    DelayReadRunnable(SmsIncomeProcesser processer) {
        this.processer = processer;
    }

    @Override
    public void run() {
        processer.readFirstPendingSms();
    }
}
