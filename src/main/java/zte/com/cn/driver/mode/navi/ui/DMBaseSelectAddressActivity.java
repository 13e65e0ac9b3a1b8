/*
 * Displays one page of POI search results delivered in the launching intent and reacts to
 * broadcasts that drive the list from outside. handleIntent reads the first RouteResult from the
 * "param" extra, builds a fresh PoiAdapter over its points, and updates the back bar's page number
 * and the tips view. onNewIntent repeats this, replacing the adapter in place. Four receivers are
 * registered on the application context in onCreate and unregistered in onDestroy: one finishes
 * the activity, two move the highlighted row or change the prompt text, and CancelledReceiver
 * listens for the Cancelled action. A change of orientation hands the current page back to
 * PoiSearchManager.
 */
package zte.com.cn.driver.mode.navi.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.navi.poi.RouteResult;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

@SuppressLint("Registered")
public class DMBaseSelectAddressActivity extends WakeUpReceiverActivity {
	    
    protected Context appContext = null;
    
    /**
     * Package-visible and replaced on every handleIntent call; the inner receivers and
     * onBackPressed read this field, so they act on the adapter of the most recently handled page.
     */
    PoiAdapter adapter = null;
    private RouteResult poiPage;    
    private SelectPoiFinishedReceiver selectPoiFinishedReceiver = null;
    private SwitchHighlightReceiver switchHighlightReceiver = null;
    private UpdateCommandPromptDisplayReceiver updatePromptReceiver = null;
    
    /**
     * Captured in handleIntent; the prompt receiver reuses it so later prompts follow the same
     * orientation choice as the first tips.
     */
    private int tipsOrientation;
    private TipsView tipsView;
    private BroadcastReceiver cancelReceiver;
    
    /**
     * Compared in onConfigurationChanged so that configuration changes that keep the orientation
     * do not relaunch the list.
     */
    private int lastOrientation;
    
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
    	DMLog.logDebug("onCreate");
		super.onCreate(savedInstanceState);
		setContentView(DMApplication.isDaytime() ? R.layout.select_location : R.layout.select_location_n); 
		appContext = getApplicationContext();
		
		lastOrientation = getResources().getConfiguration().orientation;
		handleIntent(getIntent());
        registerSelectPoiFinishedReceiver();
        registerCancelReceiver();
        registerSwitchHighlightReceiver();
        registerUpdatePromptReceiver();
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		DMLog.logDebug("onNewIntent ..");
		handleIntent(intent);
	}
	
	@Override
	public void onBackPressed() {
		DMLog.logDebug("onBackPressed ...........");
		finish();
		// highlightEnabled mirrors the page's launchedByVoice flag, so only voice-started lists
		// tell the voice flow that it was cancelled.
		if (adapter.highlightEnabled) { 
			Intent intent = new Intent("talletia.com.cn.driverMode.CancelVoiceFlow");
			appContext.sendBroadcast(intent);
		}
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DMLog.logDebug("onConfigurationChanged ..");
		// Example: going from portrait to landscape passes the check, records landscape and asks
		// PoiSearchManager.startChoosePoiActivity to show the same page again; a later change that
		// stays in landscape does nothing.
		if (newConfig.orientation != lastOrientation) {
			DMLog.logDebug("orientation != oldOrientation");
			lastOrientation = newConfig.orientation;
			PoiSearchManager searchManager = PoiSearchManager.getInstance();
			searchManager.startChoosePoiActivity(this.poiPage, this);
		}
	}

	private void handleIntent(final Intent intent) {
		 @SuppressWarnings("unchecked")
		ArrayList<RouteResult> params = (ArrayList<RouteResult>) intent.getSerializableExtra("param");
		 // Only the first element of the list is used; the extra must be present and non-empty.
		 this.poiPage  = params.get(0);
        // set list view adapter
        ListView searchResultListView = (ListView)findViewById(R.id.select_location_list);        
        // Row highlighting follows launchedByVoice, and the full-width last divider is drawn only
        // on the final page, for example pageIndex 3 with pageCount 3 but not page 2 of 3.
        adapter = new PoiAdapter(this, this.poiPage.points, this.poiPage.launchedByVoice, this.poiPage.listType, this.poiPage.pageIndex == this.poiPage.pageCount);        
        searchResultListView.setAdapter(adapter);
        setupBackBar(this.poiPage);
                
        tipsView = (TipsView)findViewById(R.id.tips);
        tipsOrientation = appContext.getResources().getConfiguration().orientation;	
    	// Tips are shown only for voice-started pages that carry a non-empty description.
    	if (!TextUtils.isEmpty(this.poiPage.description) && this.poiPage.launchedByVoice) {
    		tipsView.showTipsForOrientation(tipsOrientation, this.poiPage.description);
    	}        
	}

	private void setupBackBar(final RouteResult result) {
		BackTitleBar backBar = (BackTitleBar)findViewById(R.id.backbar);
		backBar.setOnClickListener(new CancelClickListener(this));
		backBar.setText(R.string.poi_list_title);
		backBar.updatePageNum(result.pageIndex, result.pageCount);
		backBar.setType(result.listType);
	}

	private void registerCancelReceiver() {	
		cancelReceiver = new CancelledReceiver(this);
		IntentFilter cancelFilter = new IntentFilter();
		cancelFilter.addAction("talletia.com.cn.driverMode.Cancelled");
		appContext.registerReceiver(cancelReceiver, cancelFilter);
	}
	
	@Override
    protected void onDestroy() {
		DMLog.logDebug("onDestroy");	
		// Each receiver was registered on the application context, which would keep it alive past
		// this activity, so each one created is unregistered here.
		if (selectPoiFinishedReceiver != null) {
			DMLog.logDebug("onDestroy --unregisterReceiver");
			appContext.unregisterReceiver(selectPoiFinishedReceiver);
		}
		if (switchHighlightReceiver != null) {
			appContext.unregisterReceiver(switchHighlightReceiver);
		}		
		if (updatePromptReceiver != null) {
			appContext.unregisterReceiver(updatePromptReceiver);
		}
		if (cancelReceiver != null) {
			appContext.unregisterReceiver(cancelReceiver);
		}
        super.onDestroy();
    }
    
	protected void registerSelectPoiFinishedReceiver() {
		DMLog.logDebug("registerSelectPoiFinishedReceiver");
		selectPoiFinishedReceiver =  new SelectPoiFinishedReceiver();
	    IntentFilter selectPoiFilter = new IntentFilter(); 
	    selectPoiFilter.addAction("talletia.com.cn.driverMode.SelectPoiFinished");
	    appContext.registerReceiver(selectPoiFinishedReceiver, selectPoiFilter);
	}
	
	private void registerSwitchHighlightReceiver() {
		DMLog.logDebug("registerSwitchHighlightReceiver");
		switchHighlightReceiver =  new SwitchHighlightReceiver();
	    IntentFilter selectPoiFilter = new IntentFilter(); 
	    selectPoiFilter.addAction("talletia.com.cn.driverMode.SwitchHighlight");
	    appContext.registerReceiver(switchHighlightReceiver, selectPoiFilter);
	}

	private void registerUpdatePromptReceiver() {
		updatePromptReceiver = new UpdateCommandPromptDisplayReceiver();
	    IntentFilter filter = new IntentFilter(); 
	    filter.addAction("talletia.com.cn.driverMode.UpdateCommandPromptDisplay");
	    appContext.registerReceiver(updatePromptReceiver, filter);	    
	}

	protected class UpdateCommandPromptDisplayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {		
			String newCommandPrompt = intent.getStringExtra("promptValue");
			DMLog.logDebug("updateCommandPromptDisplayReceiver--onReceive!!");
		
			if(newCommandPrompt != null && !newCommandPrompt.isEmpty()) {
				DMLog.logDebug("commandPromptView != null");
				tipsView.showTipsForOrientation(tipsOrientation, newCommandPrompt);
			}
			// -1 is the value for a missing extra, so a prompt-only broadcast leaves the current
			// highlight unchanged.
			int selectedItemIndex = intent.getIntExtra("HighLightIndex", -1);
			if(selectedItemIndex != -1) {
				adapter.highlightIndex = selectedItemIndex;
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	protected class SwitchHighlightReceiver extends BroadcastReceiver  { 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("talletia.com.cn.driverMode.SwitchHighlight")) {
				DMLog.logDebug("switchHighlightReceiver -- onReceive!!");
				// Without an "index" extra the highlight jumps back to the first row.
				adapter.highlightIndex = intent.getIntExtra("index", 0);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	protected class SelectPoiFinishedReceiver extends BroadcastReceiver  { 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("talletia.com.cn.driverMode.SelectPoiFinished")) {
				DMLog.logDebug("selectPoiFinishedReceiver -- onReceive!!");
				// Ends the list once a POI selection is reported finished.
				finish();
			}
		}
	}
}
