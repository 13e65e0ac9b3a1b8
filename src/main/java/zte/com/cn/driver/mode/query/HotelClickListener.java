/*
 * Bound to the hotel1 entry in initEntertainmentClicks, with the same behaviour as the hotel
 * entry. It passes a localized string resource as the type, sent unchanged unless it matches a
 * typeNames key, then records the hotel event.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driverMode.R;

class HotelClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    HotelClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby(activity.getString(R.string.type_nearby_hotel)); // 酒店/住宿-2
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Hotel);
    }
}
