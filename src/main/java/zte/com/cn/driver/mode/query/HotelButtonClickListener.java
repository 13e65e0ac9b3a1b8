/*
 * Bound to the hotel entry in initHotelClicks. It passes a localized string resource as the type
 * instead of a numeric code, so unless that text matches a typeNames key, mapQueryType sends it as
 * is; the hotel event is recorded afterwards.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driverMode.R;

class HotelButtonClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    HotelButtonClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby(activity.getString(R.string.type_nearby_hotel)); // 酒店-1
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Hotel);
    }
}
