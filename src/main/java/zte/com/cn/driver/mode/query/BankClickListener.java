/*
 * Bound to the bank entry in initLifeClicks: starts a nearby search with code 160100, then records
 * the bank touch event, even when queryNearby only shows a prompt.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;

class BankClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    BankClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryNearby("160100"); // 银行
        UserEventManager.getInstance().onEvent(EventId.E_Query_Touch_Bank);
    }
}
