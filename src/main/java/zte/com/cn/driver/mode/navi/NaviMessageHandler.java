/*
 * Handler bound to the given Looper that reacts to one message code for the navigation module and
 * ignores all others.
 */
package zte.com.cn.driver.mode.navi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import zte.com.cn.driver.mode.utils.DMLog;

class NaviMessageHandler extends Handler {
    final NaviModule navi;

    NaviMessageHandler(NaviModule navi, Looper looper) {
        super(looper);
        this.navi = navi;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DMLog.logDebug("naviHandler .. msg.what ==" + msg.what);
        switch (msg.what) {
            // For code 8961 the online search timer is cancelled first, then the search result is
            // processed with the module's current voice-search flag.
            case 8961:
                navi.cancelOnlineSearchTimer();
                navi.processSearchResult(navi.isVoiceSearch);
                return;
            default:
                return;
        }
    }
}
