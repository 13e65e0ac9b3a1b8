/*
 * Receiver that the activity registers for the VolumeChanged action. It only logs each broadcast
 * and changes no state.
 */
package zte.com.cn.driverMode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class DMSmsBodyActivity$VolumeSmsChangedReceiver
        extends BroadcastReceiver {

    protected DMSmsBodyActivity$VolumeSmsChangedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("Receive zte.com.cn.driverMode.VolumeChanged");
    }
}
