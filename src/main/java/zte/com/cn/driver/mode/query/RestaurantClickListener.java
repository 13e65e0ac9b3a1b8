/*
 * Bound to the restaurant1 entry in initHotelClicks: starts a nearby search with code 050000, then
 * records the restaurant touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class RestaurantClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    RestaurantClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("050000"); // 美食
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Restaurant);
    }
}
