/*
 * Reuses the base navigation tips screen and clears the application interrupt flag while it is
 * open, setting it again on finish. It also changes the cancel-voice-flow broadcast so that
 * receivers get an extra marking it as coming from this variant.
 */
package zte.com.cn.driver.mode.navi.ui.publicamap;

import android.content.Intent;
import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.DMBaseNaviTipsActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Adapter activity for the navigation tips UI shown over Amap.
 */
public class PublicDMNaviTipsInAmapActivity extends DMBaseNaviTipsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate needMoveFrontBeforeWakeup = false");
        DMApplication.setInterruptFlag(false);
    }

    @Override
    public void finish() {
        DMLog.logDebug("finish... needMoveFrontBeforeWakeup = true");
        DMApplication.setInterruptFlag(true);
        super.finish();
    }

    /**
     * This overrides the base broadcast and sends CancelVoiceFlow with bPublicAmap set to true, so
     * any receiver reading that extra can tell this screen from the regular tips screen.
     */
    @Override
    public void broadcastCancelVoiceFlow() {
        DMLog.logDebug("PublicDMNaviTipsInAmapActivity sendCancelVoiceFlowBroast");
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.CancelVoiceFlow");
        intent.putExtra("bPublicAmap", true);
        sendBroadcast(intent);
    }
}
