/*
 * Bound to the hospital entry in initLifeClicks: starts a nearby search with code 090100, then
 * records the hospital touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class HospitalClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    HospitalClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("090100"); // 医院
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Hospital);
    }
}
