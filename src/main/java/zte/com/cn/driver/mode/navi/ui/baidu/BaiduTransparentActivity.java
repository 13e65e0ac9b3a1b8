/*
 * Transparent activity variant with a static launch() that starts it from the application context,
 * so callers need no activity of their own.
 */
package zte.com.cn.driver.mode.navi.ui.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import zte.com.cn.driver.mode.navi.ui.TransparentActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class BaiduTransparentActivity extends TransparentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate....");
    }
    public static void launch() {
        DMLog.logDebug("startTransparentActivity....");
        Context context = DMApplication.getAppContext();
        Intent intent = new Intent(context, BaiduTransparentActivity.class);
        // setFlags overwrites the intent's flags rather than adding to them, so this value is the
        // whole flag set for the launch.
        intent.setFlags(0x34000000);
        context.startActivity(intent);
    }
}
