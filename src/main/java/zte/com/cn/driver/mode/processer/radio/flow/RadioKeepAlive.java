/*
 * Self-rescheduling task: every 10 s it offers the current music to autoAddFavorite and posts
 * itself again, stopping once quitRadio has cleared keepAliveTask.
 */
package zte.com.cn.driver.mode.processer.radio.flow;

import zte.com.cn.driver.mode.controller.RadioManager;

class RadioKeepAlive  implements Runnable {

    final RadioProcessor radioProcessor;

    RadioKeepAlive(RadioProcessor radioProcessor){
        this.radioProcessor = radioProcessor;
    }

    @Override
    public void run() {
        if (radioProcessor.keepAliveTask != null){
            RadioManager.getInstance().autoAddFavorite( RadioManager.getInstance().getCurrentMusic());
            // Posts the field's value, which is this same task.
            radioProcessor.handler.postDelayed(radioProcessor.keepAliveTask, 10 * 1000);
        }
    }
}
