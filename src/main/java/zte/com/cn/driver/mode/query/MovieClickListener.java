/*
 * Bound to the movie entry in initEntertainmentClicks. It passes a localized string resource
 * rather than a numeric code, sent unchanged unless it matches a typeNames key, then records the
 * cinema touch event.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driverMode.R;

class MovieClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    MovieClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby(activity.getString(R.string.type_nearby_movie)); // 电影
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Cinema);
    }
}
