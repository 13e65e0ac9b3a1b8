/*
 * Runs the custom radio search with whatever keyword the activity holds when the task runs,
 * logging before and after the call.
 */
package zte.com.cn.driver.mode.media.daldatec;

import zte.com.cn.driver.mode.controller.audio.CustomRadioList;
import zte.com.cn.driver.mode.utils.DMLog;

class SearchRadioTask implements Runnable {
    final RadioSearchActivity activity;

    SearchRadioTask(RadioSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DMLog.logDebug("searchRadio begin");
        CustomRadioList.getInstance().search(activity.keyword);
        DMLog.logDebug("searchRadio end");
    }
}
