/*
 * Updates the address-selection page from one broadcast. A non-empty promptValue extra is shown as
 * a help tip, laid out for the activity's stored orientation. A HighLightIndex extra moves the
 * list highlight and redraws the list. The two parts act independently, so one intent may carry
 * either or both.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class DMBaseSelectAddressActivity$UpdateCommandPromptDisplayReceiver extends BroadcastReceiver {

    final DMBaseSelectAddressActivity activity;

    protected DMBaseSelectAddressActivity$UpdateCommandPromptDisplayReceiver(DMBaseSelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String promptValue = intent.getStringExtra("promptValue");

        Logger.debug("updateCommandPromptDisplayReceiver--onReceive!!");

        if (promptValue != null && !promptValue.isEmpty()) {
            Logger.debug("commandPromptView != null");
            activity.tipsView.showHelpTipsForOrientation(activity.orientation, promptValue);
        }

        // Here -1 means the extra is absent. For example, HighLightIndex=2 highlights the third
        // row, while an absent extra leaves the highlight unchanged.
        int HighLightIndex = intent.getIntExtra("HighLightIndex", -1);

        if (HighLightIndex != -1) {
            activity.adapter.highlightIndex = HighLightIndex;
            activity.adapter.notifyDataSetChanged();
        }
    }
}
