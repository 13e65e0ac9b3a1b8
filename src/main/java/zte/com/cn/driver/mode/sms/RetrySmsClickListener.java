/*
 * Click handler that asks for a retry by broadcasting the SMS body action with SMS_UI set to
 * "retry" through the activity's application context; receivers of that action act on it.
 */
package zte.com.cn.driver.mode.sms;

import android.content.Intent;
import android.view.View;

class RetrySmsClickListener implements View.OnClickListener {
    final DMSmsBodyActivity activity;

    RetrySmsClickListener(DMSmsBodyActivity smsBodyActivity) {
        this.activity = smsBodyActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("talletia.com.cn.driverMode.SmsBody");
        intent.putExtra("SMS_UI", "retry");
        activity.appContext.sendBroadcast(intent);
    }
}
