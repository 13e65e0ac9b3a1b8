/*
 * Closes the bound DMBaseSelectAddressActivity when a SelectPoiFinished or
 * SearchPoiFinishedFromHome broadcast arrives.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class DMBaseSelectAddressActivity$SelectPoiFinishedReceiver extends BroadcastReceiver {

    /**
     * The activity to finish, held for as long as the receiver stays registered.
     */
    final DMBaseSelectAddressActivity activity;

    protected DMBaseSelectAddressActivity$SelectPoiFinishedReceiver(DMBaseSelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored and leaves the page open.
        if (intent.getAction().equals("talletia.com.cn.driverMode.SelectPoiFinished")
                || intent.getAction().equals("talletia.com.cn.driverMode.SearchPoiFinishedFromHome")) {
            Logger.debug("selectPoiFinishedReceiver -- onReceive!!");
            activity.finish();
        }
    }

}
