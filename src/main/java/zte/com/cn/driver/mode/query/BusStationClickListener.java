/*
 * Bound to the bus station entry in initTransportClicks: starts a nearby search with code 150700,
 * then records the bus stop touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class BusStationClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    BusStationClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("150700"); // 公交站
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Bus_Stop);
    }
}
