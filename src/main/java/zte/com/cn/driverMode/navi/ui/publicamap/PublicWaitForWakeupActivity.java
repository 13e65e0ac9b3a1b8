/*
 * Transparent screen shown while waiting for wakeup in the public Amap flow. The static
 * startWaitForWakeup launches it from the application context, and its display comes from
 * TransparentActivity.
 */
package zte.com.cn.driverMode.navi.ui.publicamap;

import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.navi.ui.TransparentActivity;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Transparent activity shown while waiting for wakeup.
 */
public class PublicWaitForWakeupActivity extends TransparentActivity {

    public static void startWaitForWakeup() {
        Logger.log("startWaitWakeupActivity....");
        Context context = DMApplication.getAppContext();
        Intent intent = new Intent(context, PublicWaitForWakeupActivity.class);
        // NEW_TASK allows a launch from the application context. SINGLE_TOP with CLEAR_TOP reuses
        // a running instance and removes the screens above it instead of opening another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
