/*
 * TimerTask that ends an online POI search that took too long, marking a timeout, cancelling the
 * search and starting a retry prompt.
 */
package zte.com.cn.driver.mode.navi;

import java.util.TimerTask;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.RetryManager;
import zte.com.cn.driverMode.R;

class OnlineSearchTimeoutTask extends TimerTask {
    final NaviModule navi;

    OnlineSearchTimeoutTask(NaviModule navi) {
        this.navi = navi;
    }

    @Override
    public void run() {
        // Runs on the timer thread, so it holds the module's lock while the timeout flag is set
        // and the search cancelled.
        synchronized (navi.lock) {
            DMLog.logDebug("onlineSearchTimer, TimeOut");
            navi.setOnlineTimeOut(true);
            navi.getOnlineSearch().cancel();
            // The retry is started with the value 3 and the search-failed retry prompt text.
            RetryManager.startRetry(navi.context, 3, navi.context.getString(R.string.tts_prompt_search_fail_and_retry));
        }
    }
}
