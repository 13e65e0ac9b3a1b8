/*
 * Shows a page that offers the Ximalaya car app from the app store and closes itself once that
 * package is installed. On every resume it checks installation through NaviModule and registers a
 * receiver for a cancel broadcast, replacing any earlier one. onDestroy unregisters that receiver.
 */
package zte.com.cn.driverMode.media.book;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import zte.com.cn.driverMode.R;
import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.utils.DMLog;

public class AudioBookDownloadActivity extends DMBaseActivity {
	
	private XimalayaReceier cancelReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentLayout();
		
		initBackBar();
		initDownloadButton();
	}
	
	private void setContentLayout(){
		// The layout follows isDaytime, so both variants need backbar and downloadButton ids.
		if (DMApplication.isDaytime()) {
			setContentView(R.layout.ximalaya_download);
		} else {
			setContentView(R.layout.ximalaya_download_n);
		}
	}

	private void initBackBar() {
		BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
		backBar.setOnClickListener(new OnClickListener() { // 添加返回事件处理
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	
	@Override
	protected void onResume() {
		// This runs on every resume, so coming back from the store after installing closes the
		// page; finish() does not return early, so the receiver is still registered and
		// super.onResume still runs.
		if(NaviModule.getInstance(AudioBookDownloadActivity.this).isPackageInstalled("com.ximalaya.ting.android.car")){
			finish();
		}
		registerCancelReceiver();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if(this.cancelReceiver != null){
			this.unregisterReceiver(this.cancelReceiver);
		}
		super.onDestroy();
	}
	
	private void initDownloadButton(){
		Button downloadButton = (Button)findViewById(R.id.downloadButton);
		downloadButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {		
				// Opens the app store listing through a market: URI. Nothing opens if no app on the
				// device can handle the intent.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.ximalaya.ting.android.car")));
				} catch (ActivityNotFoundException e) {
					DMLog.logDebug("no activity for market intent: " + e);
				}
			}
		});
	}
	
	public class XimalayaReceier extends BroadcastReceiver{
    	
    	final AudioBookDownloadActivity activity;
    	
    	protected XimalayaReceier(AudioBookDownloadActivity activity) {
			this.activity = activity;
	    }  

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DMLog.logDebug("onReceive action: " + action);
			// The action is compared case-insensitively; the filter registered below admits only
			// this action.
			if(action.equalsIgnoreCase("talletia.com.cn.driverMode.download.activity.Cancelled")){
				activity.finish();
			}
		}				
    }

	private void registerCancelReceiver(){
		// Replacing the previous receiver keeps one registration across repeated resumes; it stays
		// registered until onDestroy.
		if(this.cancelReceiver != null){
			this.unregisterReceiver(this.cancelReceiver);
		}
    	this.cancelReceiver = new XimalayaReceier(this);
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("talletia.com.cn.driverMode.download.activity.Cancelled");
    	this.registerReceiver(this.cancelReceiver, filter);
    }
}
