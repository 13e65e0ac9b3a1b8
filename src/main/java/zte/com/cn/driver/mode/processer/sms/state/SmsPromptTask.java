package zte.com.cn.driver.mode.processer.sms.state;

/** 
 * Run task for prompt msg call back..
 */
class SmsPromptTask implements Runnable {
    /**
     * Holds the state that issued the task; run calls it even if the listener has changed since.
     */
    final SmsReceiveState owner;

    SmsPromptTask(SmsReceiveState owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.promptMmsCallback();
    }
}
