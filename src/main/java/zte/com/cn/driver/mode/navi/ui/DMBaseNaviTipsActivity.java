/*
 * Shows the navigation tips screen in a day or night layout and keeps the screen on while it is
 * open. onCreate wires the back bar and the optional map icon to their listeners. It registers
 * NaviTipsCloseReceiver on the activity itself for the close.NaviTips action, and onDestroy
 * unregisters it. The two nearby-search views are hidden while PoiSearchManager reports
 * recognition in progress or a pending result.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMBaseNaviTipsActivity extends DMBaseActivity {
	
	private BroadcastReceiver tipsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	DMLog.logDebug("onCreate");
    	super.onCreate(savedInstanceState);    
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    	
    	boolean isDayMode = DMApplication.isDaytime();
    	setContentView(isDayMode ?  R.layout.nav_tips_layout : R.layout.nav_tips_layout_n);  

        setupViews();
        registerCloseReceiver();
        
        if (PoiSearchManager.getInstance().isRecognitionActive() || PoiSearchManager.getInstance().isWaitingForResult()) {
			TextView nearBy = (TextView) findViewById(R.id.search_nearby);
			nearBy.setVisibility(View.GONE);
			nearBy = (TextView) findViewById(R.id.search_nearby_info);
			nearBy.setVisibility(View.GONE);
		}       
    }

    private void setupViews() {
        BackTitleBar backTitileBar = (BackTitleBar) findViewById(R.id.backbar);
		backTitileBar.setOnClickListener(new TipsBackClickListener(this));

		ImageView mapIcon = (ImageView) findViewById(R.id.map_icon);
		// When the inflated layout has no map_icon view, the icon setup is skipped.
		if (mapIcon != null) {
			mapIcon.setVisibility(View.VISIBLE);
			mapIcon.setOnClickListener(new TipsMapIconClickListener(this));
		}
	}

    @Override
    protected void onDestroy() {
    	DMLog.logDebug("onDestroy");
		super.onDestroy();
		unregisterCloseReceiver();
    }
    
    private void registerCloseReceiver() {
		tipsReceiver = new NaviTipsCloseReceiver(this);
		registerReceiver(tipsReceiver, new IntentFilter("talletia.com.cn.driverMode.close.NaviTips"));
	}

	/**
	 * The null check and reset make a second call a no-op, since unregistering a receiver that is
	 * not registered throws.
	 */
	private void unregisterCloseReceiver() {
		if (tipsReceiver != null) {
			unregisterReceiver(tipsReceiver);
			tipsReceiver = null;
		}
	}
}
