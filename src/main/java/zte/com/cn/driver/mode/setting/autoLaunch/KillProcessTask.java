package zte.com.cn.driver.mode.setting.autoLaunch;

import android.os.Process;

import java.util.TimerTask;

/**
 * Timer job that ends this app's own process, but only if the driver mode service is not running
 * when the timer fires.
 */
class KillProcessTask extends TimerTask {
    
    final BlueToothBroadcastReceiver receiver;

    KillProcessTask(BlueToothBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    // Ends the process when the driver mode service is not running.
    @Override
    public void run() {
        if(!BlueToothBroadcastReceiver.isDmServiceRunning()) {
            Process.killProcess(Process.myPid());
        }

    }
}
