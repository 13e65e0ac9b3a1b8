/*
 * Handler callback that acts only on messages whose what equals 20160919, calling the activity's
 * fetchSearchResults. Returning false for any other message lets the Handler's own handleMessage
 * see it.
 */
package zte.com.cn.driver.mode.setting;

import android.os.Handler;
import android.os.Message;

class CommonAddressMessageHandler implements Handler.Callback {
    final CommonAddressBaseActivity activity;

    CommonAddressMessageHandler(CommonAddressBaseActivity commonAddressBaseActivity) {
        this.activity = commonAddressBaseActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (20160919 != msg.what) {
            return false;
        }
        this.activity.fetchSearchResults();
        return true;
    }
}
