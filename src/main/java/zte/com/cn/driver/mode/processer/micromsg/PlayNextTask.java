package zte.com.cn.driver.mode.processer.micromsg;

/**
 * Schedulable task which will play the next message.
 */
class PlayNextTask implements Runnable {
    /**
     * A single instance is reused so that Handler.removeCallbacks can cancel it.
     */
    final MicroMsgPlayer owner;

    PlayNextTask(MicroMsgPlayer owner) {
        this.owner = owner;
    }

    @Override public void run() {
        owner.playNextMsg();
    }
}
