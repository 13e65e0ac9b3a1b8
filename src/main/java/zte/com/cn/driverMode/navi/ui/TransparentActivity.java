/*
 * Activity that sets no content view and waits for a wake-up signal. A CloseWaitWakeupReceiver on
 * the application context listens for the closewaitwakeupactivity action, and a
 * WaitWakeupTimeoutTask is scheduled ten seconds out. The overridden finish cancels the timer and
 * unregisters the receiver, clearing the field so a later finish does not unregister again.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.Timer;

import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

 public class TransparentActivity extends DMBaseActivity {
     private BroadcastReceiver waitWakeupReceiver;
     private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("BaiduTransparentActivity onCreate....");
        super.onCreate(savedInstanceState);
       
        waitWakeupReceiver = new CloseWaitWakeupReceiver(this);
        getApplicationContext().registerReceiver(waitWakeupReceiver, new IntentFilter(
                "talletia.com.cn.driverMode.closewaitwakeupactivity"));
        
        // 10 * 1000 ms is 10 seconds. timer.cancel in finish stops the task if it has not yet run.
        timer.schedule(new WaitWakeupTimeoutTask(this), 10 * 1000);
    }
    
 
    @Override
    public void finish() {
        Logger.debug("finish....");
        timer.cancel();
        if (waitWakeupReceiver != null) {
            getApplicationContext().unregisterReceiver(waitWakeupReceiver);
            waitWakeupReceiver = null;
        }
        super.finish();
    }
}
