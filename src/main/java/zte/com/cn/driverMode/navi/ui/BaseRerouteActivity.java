/*
 * Route-preference picker. It fills a list with three fixed options wrapped as NaviListener items,
 * shows them through PoiListAdapter, and sets up a back bar and a help tip. Two receivers
 * registered on the application context listen for the SelectPoiFinished and Cancelled actions.
 * Both are removed in onDestroy through unregisterReceivers.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.navi.model.NaviListener;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class BaseRerouteActivity extends DMBaseActivity {

    /**
     * Application context set in onCreate. Receivers are registered and unregistered on this same
     * object; unregistering on a different context would throw.
     */
    Context context = null;
    /**
     * Backing list handed to the adapter. The order of the addRouteOption calls sets the row
     * order, so row 0 is the no-traffic-jam preference and row 2 the costless one.
     */
    private final List<NaviListener> routeOptions = new ArrayList<NaviListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Logger.debug("onCreate");

        super.onCreate(savedInstanceState);
        setContentView(DMApplication.isDaytime()?R.layout.select_location:R.layout.select_location_n);
        context = getApplicationContext();

        ListView poiListView = (ListView) findViewById(R.id.select_location_list);

        // Each option text comes from a string resource and becomes the option field of a new
        // NaviListener.
        addRouteOption(context.getString(R.string.text_route_preference_no_traffic_jam));
        addRouteOption(context.getString(R.string.text_route_preference_no_highway));
        addRouteOption(context.getString(R.string.text_route_preference_costless));

        poiListView.setAdapter(new PoiListAdapter(this, routeOptions, false, 5, true));

        setupBackBar();

        registerSelectPoiFinishedReceiver();
        registerCancelledReceiver();

        String tipsContent = context.getString(R.string.floatingHint_reroute_preference_choose);
        TipsView tipsView = (TipsView) findViewById(R.id.tips);
        // The tip is skipped when the resource string is empty.
        if (tipsContent != null && !tipsContent.isEmpty()) {
            tipsView.showHelpTips(tipsContent);
        }
    }

    private void addRouteOption(String option) {
        NaviListener item = new NaviListener();
        item.option = option;
        if (routeOptions != null) {
            routeOptions.add(item);
        }
    }

    private void setupBackBar() {
        BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
        backBar.setOnClickListener(new RerouteBackClickListener(this));
        backBar.setText(R.string.title_of_route_preference_select_page);
    }

    @Override
    protected void onDestroy() {
        Logger.debug("onDestroy");

        unregisterReceivers();
        super.onDestroy();
    }

    private BroadcastReceiver selectPoiFinishedReceiver;
    private BroadcastReceiver cancelledReceiver;

    /**
     * Idempotent: each field is nulled after unregistering, so a second call finds nothing to
     * remove and does nothing.
     */
    final void unregisterReceivers() {
        if (selectPoiFinishedReceiver != null) {
            context.unregisterReceiver(selectPoiFinishedReceiver);
            selectPoiFinishedReceiver = null;
        }
        if (cancelledReceiver != null) {
            context.unregisterReceiver(cancelledReceiver);
            cancelledReceiver = null;
        }
    }

    /**
     * The receiver is given this activity so it can act on the page when the Cancelled action
     * arrives.
     */
    private void registerCancelledReceiver() {
        cancelledReceiver = new RerouteCancelledReceiver(this);
        IntentFilter x = new IntentFilter();
        x.addAction("talletia.com.cn.driverMode.Cancelled");
        context.registerReceiver(cancelledReceiver, x);
    }

    /**
     * Protected so a subclass may override it; onCreate calls it before registerCancelledReceiver.
     */
    protected void registerSelectPoiFinishedReceiver() {
        selectPoiFinishedReceiver = new RerouteSelectPoiFinishedReceiver(this);
        IntentFilter x = new IntentFilter();
        x.addAction("talletia.com.cn.driverMode.SelectPoiFinished");
        context.registerReceiver(selectPoiFinishedReceiver, x);
    }
}
