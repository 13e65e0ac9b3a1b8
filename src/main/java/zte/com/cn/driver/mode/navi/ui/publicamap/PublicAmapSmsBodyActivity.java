/*
 * Reuses the Driver Mode SMS body screen, replaces its send button handler with a broadcasting
 * listener, and clears the application interrupt flag while open, setting it again on finish.
 */
package zte.com.cn.driver.mode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.sms.DMSmsBodyActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class PublicAmapSmsBodyActivity extends DMSmsBodyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run after super.onCreate so the view holder exists; it replaces any listener
        // the base onCreate attached to sendButton.
        getViewHolder().sendButton.setOnClickListener(new SendButtonClickListener(this));

        DMLog.logDebug("onCreate needMoveFrontBeforeWakeup = false");
        DMApplication.setInterruptFlag(false);
    }

    @Override
    public void finish() {
        DMLog.logDebug("finish... needMoveFrontBeforeWakeup = true");
        DMApplication.setInterruptFlag(true);
        super.finish();
    }
}
