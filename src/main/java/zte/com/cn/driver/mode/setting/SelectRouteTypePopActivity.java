/*
 * Popup picker for the route preference. Rows map to mode codes: row 0 to 4, row 1 to 3 and row 2
 * to 1. A tap keeps the code in routeType. Ok passes the code to NaviModeState, stores the
 * resulting current mode under ROUTE_PREFERENCE_SET and logs a usage event, before the base class
 * finishes.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.navi.NaviModeState;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class SelectRouteTypePopActivity extends DMPopSelectListActivity {

    /**
     * 0 means not yet chosen, and initRouteList then loads the stored value. A tapped code
     * survives fillList running again.
     */
    private int routeType;

    private PrefsStore preferenceStore;

    @Override
    public void onClickOk(View v) {

        saveRoutePreference();
        super.onClickOk(v);
    }

    private void saveRoutePreference() {
        NaviModeState.setCurrentMode(routeType);
        // The saved value is read back from NaviModeState rather than taken from routeType.
        // Whatever setCurrentMode keeps is what gets stored and classified.
        int preference = NaviModeState.getCurrentMode();
        DMLog.logDebug("DMApplication.default_route_preference="+preference);
        preferenceStore.setInt("ROUTE_PREFERENCE_SET", preference);
        // At most one event is logged, and a mode that none of the three checks accepts logs
        // nothing.
        if(NaviModeState.isCameraMode(preference)){
            UserEventManager.getInstance().onEvent(EventId.P_RoutePreference_NoCharge);
        }else if(NaviModeState.isVoiceMode(preference)){
            UserEventManager.getInstance().onEvent(EventId.P_RoutePreference_NoHighway);
        }else if(NaviModeState.isTrafficMode(preference)){
            UserEventManager.getInstance().onEvent(EventId.P_RoutePreference_NoTrafficJam);
        }

    }

    protected void fillList() {

        super.fillList();
        // Created before initRouteList, which reads the stored preference from it.
        preferenceStore = new PrefsStore(getApplicationContext());
        TextView textView = (TextView) findViewById(R.id.text_title);
        initRouteList(textView);
        listView.setOnItemClickListener(new RouteTypeItemClickListener());
        listView.setAdapter(adapter);

    }

    private void initRouteList(TextView textView) {

        textView.setText(R.string.settings_list_item_route_preference);
        if (routeType == 0) {
            // Falls back to the current NaviModeState mode when nothing is stored yet.
            routeType=preferenceStore.getInt("ROUTE_PREFERENCE_SET", NaviModeState.getCurrentMode());
        }
        DMLog.logDebug("initRouteSelectList initRouteType:" + routeType);
        adapter.addTitle(getString(R.string.text_route_preference_no_traffic_jam));
        adapter.addTitle(getString(R.string.text_route_preference_no_highway));
        adapter.addTitle(getString(R.string.text_route_preference_costless));

        // Codes other than 4, 3 and 1 set no selection here. For example, a stored 3 selects row
        // 1, no highway.
        switch (routeType) {
            case 3:
                adapter.setSelectedIndex(1);
                break;
            case 1:
                adapter.setSelectedIndex(2);
                break;
            case 4:
                adapter.setSelectedIndex(0);
                break;
        }
    }

    private class RouteTypeItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            adapter.setSelectedIndex(position);
            adapter.getView(position, null, listView);
            adapter.notifyDataSetChanged();

            // Positions outside 0 to 2 leave routeType unchanged, although the adapter selection
            // still moves.
            switch (position) {

                case 0:
                    routeType = 4;
                    break;
                case 1:
                    routeType = 3;
                    break;
                case 2:
                    routeType = 1;
                    break;
            }

            DMLog.logDebug("RouteItemListener : selectRouteType = " + routeType);
        }

    }

}
