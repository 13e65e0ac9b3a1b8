/*
 * Bound to the tourist attractions entry in initLifeClicks: starts a nearby search with code
 * 110200, then records the scenery touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class TouristAttractionClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    TouristAttractionClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("110200"); // 旅游景点
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Scenery);
    }
}
