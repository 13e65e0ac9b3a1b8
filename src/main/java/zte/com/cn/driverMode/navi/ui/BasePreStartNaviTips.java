/*
 * Full-screen tip page shown before navigation starts. It keeps the screen on, picks a day or
 * night layout, fills the address and province text from the launching intent, and shows a
 * one-step command hint. On each resume it broadcasts a request to dismiss the search dialog. From
 * onCreate until onDestroy a NaviDelayDialogReceiver listens for the DismissLaunchNaviDelayDialog
 * action and finishes this page when it arrives.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class BasePreStartNaviTips extends DMBaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(DMApplication.isDaytime()?R.layout.pre_start_navi:R.layout.pre_start_navi_n);
        
        Intent intent = getIntent();
        TextView address = (TextView) findViewById(R.id.add);
        // A missing extra yields null, which setText shows as empty text.
        address.setText(intent.getStringExtra("add"));
        TextView province = (TextView) findViewById(R.id.prov);
        province.setText(intent.getStringExtra("prov"));
        
        registerNaviDelayDialogReceiver();

        TipsView tipsView = (TipsView) findViewById(R.id.tips);
        tipsView.showTipsForOrientation(this.getApplicationContext().getResources()
                .getConfiguration().orientation, this.getString(R.string.navi_one_step_cmd_tips));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only the first, so returning to this page also dismisses the
        // dialog.
        ServiceUtils.sendBroadcastAction(this, "talletia.com.cn.drivermode.dismissSearchDialog");
    }
    
    private NaviDelayDialogReceiver naviDelayDialogReceiver;

    @Override
    protected void onDestroy() {
        // The null check and reset mean a second destroy pass does not unregister twice, which
        // would throw IllegalArgumentException.
        if (naviDelayDialogReceiver != null) {
            unregisterReceiver(naviDelayDialogReceiver);
            naviDelayDialogReceiver = null;
        }
        super.onDestroy();
    }
    
    protected void registerNaviDelayDialogReceiver() {
        DMLog.logDebug("registerNaviDelayDialogReceiver");
        naviDelayDialogReceiver = new NaviDelayDialogReceiver(this);
        IntentFilter x = new IntentFilter();
        x.addAction("talletia.com.cn.driverMode.DismissLaunchNaviDelayDialog");
        registerReceiver(naviDelayDialogReceiver, x);
    }

}
