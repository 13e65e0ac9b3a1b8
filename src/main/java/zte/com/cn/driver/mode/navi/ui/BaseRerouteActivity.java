/*
 * Shows a fixed list of three route-preference choices and closes itself when a selection finishes
 * or the flow is cancelled. onCreate fills poiItems with the three localized labels and hands them
 * to a PoiAdapter in reroute display mode. It then wires the back bar and registers two receivers
 * on the application context. Either receiver, on its action, calls unregisterReceivers and then
 * finish, so onDestroy later finds both fields null and skips them. A tap on an option goes
 * through the adapter's PoiItemClickListener, which broadcasts the chosen label with index 0, 1 or
 * 2.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class BaseRerouteActivity extends DMBaseActivity {
	/**
	 * Package-visible because RerouteBackClickListener sends its broadcast through this context.
	 */
	Context appContext = null;
	/**
	 * Only the address text of each item is set here; distance, tag and coordinates are never
	 * assigned, and the reroute display mode hides the distance and house-number views.
	 */
	private final List<AddressItem> poiItems = new ArrayList<AddressItem>();
	private BroadcastReceiver selectPoiReceiver;
	private BroadcastReceiver cancelReceiver;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	DMLog.logDebug("onCreate");
    	super.onCreate(savedInstanceState);  
    	setContentView(DMApplication.isDaytime() ? R.layout.select_location : R.layout.select_location_n); 
    	appContext = getApplicationContext(); 
    	
    	ListView poiList = (ListView)findViewById(R.id.select_location_list);    	
    	
    	addPoiItem(appContext.getString(R.string.text_route_preference_no_traffic_jam));
    	addPoiItem(appContext.getString(R.string.text_route_preference_no_highway));
    	addPoiItem(appContext.getString(R.string.text_route_preference_costless));
    	
    	// Highlighting is off, so a tap sends withVoice false; the last argument gives the third
    	// option the full-width divider.
    	PoiAdapter adapter = new PoiAdapter(this, poiItems, false, PoiAdapter.DISPLAY_MODE_REROUTE, true);
    	poiList.setAdapter(adapter);
    	setupBackBar();
    	registerSelectPoiReceiver();
    	registerCancelReceiver();
    	
        String tipsString = appContext.getString(R.string.floatingHint_reroute_preference_choose);
        TipsView tips = (TipsView)findViewById(R.id.tips);
        if (tipsString != null && !tipsString.isEmpty()) {
        	tips.showHelpTips(tipsString);
		}
    }
    
    private void addPoiItem(String string) {
		AddressItem item = new AddressItem();
		item.address = string;
		poiItems.add(item);
	}

    private void setupBackBar() {
		BackTitleBar backBar = (BackTitleBar)findViewById(R.id.backbar);
		backBar.setOnClickListener(new RerouteBackClickListener(this));
		backBar.setText(R.string.title_of_route_preference_select_page);
	}

    @Override
    protected void onDestroy() {
		DMLog.logDebug("onDestroy");
		unregisterReceivers();
        super.onDestroy();
    }
    
	/**
	 * Each field is nulled after unregistering, so a second call does not unregister the same
	 * receiver twice. This covers the call in onDestroy after a receiver has already run this
	 * method.
	 */
	final void unregisterReceivers() {
		if (selectPoiReceiver != null) {
			appContext.unregisterReceiver(selectPoiReceiver);
			selectPoiReceiver = null;
		}
		if (cancelReceiver != null) {
			appContext.unregisterReceiver(cancelReceiver);
			cancelReceiver = null;
		}
	}

    private void registerCancelReceiver() {
		cancelReceiver = new RerouteCancelReceiver(this);
		IntentFilter cancelFilter = new IntentFilter();
		cancelFilter.addAction("talletia.com.cn.driverMode.Cancelled");
		appContext.registerReceiver(cancelReceiver, cancelFilter);
	}
 
	protected void registerSelectPoiReceiver() {
		selectPoiReceiver = new RerouteSelectPoiReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.SelectPoiFinished");
		appContext.registerReceiver(selectPoiReceiver, filter);
	}
}
