/*
 * Bound to the park entry in initTransportClicks: starts a nearby search with code 150900, then
 * records the car park touch event, even when queryNearby only shows a prompt toast.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class CarParkClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    CarParkClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("150900"); // 停车场
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Car_Park);
    }
}
