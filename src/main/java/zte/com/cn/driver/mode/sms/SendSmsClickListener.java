/*
 * Click handler that broadcasts the SMS body action with SMS_UI set to "send" through the
 * activity's application context. It then passes the activity's application context to
 * MapDownloadHelper.ensureMapInFront, after the broadcast.
 */
package zte.com.cn.driver.mode.sms;

import android.content.Intent;
import android.view.View;

import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;

class SendSmsClickListener implements View.OnClickListener {
    final DMSmsBodyActivity activity;

    SendSmsClickListener(DMSmsBodyActivity dmSmsBodyActivity) {
        activity = dmSmsBodyActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("talletia.com.cn.driverMode.SmsBody");
        intent.putExtra("SMS_UI", "send");
        activity.appContext.sendBroadcast(intent);
        MapDownloadHelper.ensureMapInFront(activity.getApplicationContext());
    }
}
