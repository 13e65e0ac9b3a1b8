/*
 * SMS body screen for the public Amap flow. It replaces the button's click handler with
 * SmsBodyClickListener, and sets UIController inactive on create and active again on finish.
 */
package zte.com.cn.driverMode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driverMode.controller.UIController;
import zte.com.cn.driverMode.sms.DMSmsBodyActivity;
import zte.com.cn.driverMode.utils.Logger;

public class PublicAmapSmsBodyActivity extends DMSmsBodyActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is placed after the base onCreate. setOnClickListener replaces any click listener
        // the button already had, including one set by the base.
        getViewHolder().button.setOnClickListener(new SmsBodyClickListener(this));
        Logger.log("onCreate needMoveFrontBeforeWakeup = false");
        UIController.setActive(false);

    }

    @Override
    public void finish() {
        Logger.log("finish... needMoveFrontBeforeWakeup = true");
        UIController.setActive(true);
        super.finish();
    }
}
