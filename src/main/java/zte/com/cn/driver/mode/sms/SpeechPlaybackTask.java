/*
 * A Runnable that, when run, starts cloud SMS recognition on the recognizer it was built with.
 */
package zte.com.cn.driver.mode.sms;

class SpeechPlaybackTask implements Runnable {

    SpeechPlaybackTask(SmsDictationRecognizer recognizer) {
        this.owner = recognizer;
    }

    private final SmsDictationRecognizer owner;
    @Override
    public void run() {
        owner.startCloudSmsRecognize();
    }

}
