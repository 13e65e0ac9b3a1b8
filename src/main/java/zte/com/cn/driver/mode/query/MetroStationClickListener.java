/*
 * Bound to the subway station entry in initTransportClicks: starts a nearby search with code
 * 150500, then records the metro touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class MetroStationClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    MetroStationClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("150500"); // 地铁站
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Metro_Station);
    }
}
