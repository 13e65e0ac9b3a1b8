/*
 * A deferred start task that reads the navigation state when it runs, not when it is created.
 * While navigating it plays the first history book with float controls; otherwise it opens the
 * audiobook screen.
 */
package zte.com.cn.driver.mode.processer.audiobook.flow;

import zte.com.cn.driver.mode.navi.NaviModule;

class AudioBookStartRunnable implements Runnable {
    final AudioBookLauncherProcessor processor;

    AudioBookStartRunnable(AudioBookLauncherProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (NaviModule.getInstance(processor.context).isNavigating()) {
            processor.startAudioBookInNavi();
        } else {
            processor.startAudioBookNormal();
        }
    }
}
