/*
 * Transparent activity that can be launched from anywhere through the static startWaitForWakeup,
 * using the application context instead of an activity; onCreate only adds logging.
 */
package zte.com.cn.driver.mode.navi.ui.publicamap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.TransparentActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class PublicWaitForWakeupActivity extends TransparentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DMLog.logDebug("onCreate....");
    }

    /**
     * The caller needs no Activity, because the launch goes through DMApplication.getAppContext().
     */
    public static void startWaitForWakeup() {
        DMLog.logDebug("startWaitWakeupActivity....");
        Context context = DMApplication.getAppContext();
        Intent intent = new Intent(context, PublicWaitForWakeupActivity.class);
        // NEW_TASK is required when starting from a non-activity context. SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance and removes activities above it, so no second copy
        // is stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
