/*
 * Bound to the gas station entry in initTransportClicks: starts a nearby search with code 0101,
 * then records the gas station touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class GasStationClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    GasStationClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("0101"); // 加油站
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Gas_Station);
    }
}
