/*
 * Bound to the shopping entry in initLifeClicks: starts a nearby search with code 060100, then
 * records the market touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class MarketClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    MarketClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("060100"); // 购物
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Market);
    }
}
