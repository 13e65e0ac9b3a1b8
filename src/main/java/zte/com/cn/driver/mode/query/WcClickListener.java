/*
 * Bound to the wc entry in initLifeClicks: starts a nearby search with code 200300, then records
 * the WC touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class WcClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    WcClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("200300"); // 卫生间
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_WC);
    }
}
