/*
 * Navigation tips screen for the public Amap flow. It sets UIController inactive after creation
 * and active again on finish, and it overrides the cancel-voice-flow broadcast so receivers can
 * tell that the request came from this flow.
 */
package zte.com.cn.driverMode.navi.ui.publicamap;

import android.content.Intent;
import android.os.Bundle;

import zte.com.cn.driverMode.controller.UIController;
import zte.com.cn.driverMode.navi.ui.DMBaseNaviTipsActivity;
import zte.com.cn.driverMode.utils.Logger;

public class PublicDMNaviTipsInAmapActivity extends DMBaseNaviTipsActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.log("onCreate needMoveFrontBeforeWakeup = false");
        UIController.setActive(false);
    }

    @Override
    public void finish() {
        Logger.log("finish... needMoveFrontBeforeWakeup = true");
        UIController.setActive(true);
        super.finish();
    }

    @Override
    protected void sendCancelVoiceFlowBroadcast() {
        Logger.log("PublicDMNaviTipsInAmapActivity sendCancelVoiceFlowBroast");
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.CancelVoiceFlow");
        // The true bPublicAmap extra is what marks this cancel request as coming from the public
        // Amap screen.
        intent.putExtra("bPublicAmap", true);
        sendBroadcast(intent);
    }
}
