/*
 * Transparent mask screen for Baidu navigation. The static startTransparent launches it from the
 * application context, and its display comes entirely from TransparentActivity.
 */
package zte.com.cn.driverMode.navi.ui.baidu;

import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.navi.ui.TransparentActivity;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * 
 * The mask 
 * 
 */
public final class BaiduTransparentActivity extends TransparentActivity {

    public BaiduTransparentActivity() {}

    /**
     * Callers need no activity at hand, because the launch goes through the application context.
     */
    public static void startTransparent() {
        Logger.log("startTransparentActivity....");
        Context context = DMApplication.getAppContext();
        Intent intent = new Intent(context, BaiduTransparentActivity.class);
        // NEW_TASK is required when starting from a non-activity context. SINGLE_TOP together with
        // CLEAR_TOP reuses a running instance and clears the screens above it instead of stacking
        // a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
