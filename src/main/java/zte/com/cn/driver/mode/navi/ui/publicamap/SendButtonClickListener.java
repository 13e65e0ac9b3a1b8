/*
 * Click handler for the Amap SMS body screen. Instead of sending directly, it broadcasts a send
 * request through the owning activity.
 */
package zte.com.cn.driver.mode.navi.ui.publicamap;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class SendButtonClickListener implements View.OnClickListener {

    final PublicAmapSmsBodyActivity smsBodyActivity;

    SendButtonClickListener(PublicAmapSmsBodyActivity smsBodyActivity) {
        this.smsBodyActivity = smsBodyActivity;
    }

    @Override
    public void onClick(View v) {
        // Ask the SMS body UI to send the message.
        DMLog.logDebug("PublicAmapSmsBodyActivity sendButton onClick");
        // The action SmsBody with SMS_UI set to "send" is the request; the activity is used only
        // as the Context for sendBroadcast.
        Intent intent = new Intent("talletia.com.cn.driverMode.SmsBody");
        intent.putExtra("SMS_UI", "send");
        smsBodyActivity.sendBroadcast(intent);
    }
}
