/*
 * On a SwitchHighlight broadcast, moves the address list's highlight to the index carried in the
 * intent and redraws the list.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class DMBaseSelectAddressActivity$SwitchHighlightReceiver extends BroadcastReceiver {

    final DMBaseSelectAddressActivity activity;

    protected DMBaseSelectAddressActivity$SwitchHighlightReceiver(DMBaseSelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("talletia.com.cn.driverMode.SwitchHighlight")) {
            Logger.debug("switchHighlightReceiver -- onReceive!!");
            // A missing index extra defaults to 0, highlighting the first row. The adapter
            // receives the value as given, with no range check against the list size.
            activity.adapter.highlightIndex = intent.getIntExtra("index", 0);
            activity.adapter.notifyDataSetChanged();
        }
    }
    
}
