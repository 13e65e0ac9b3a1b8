/*
 * Lists the unread SMS records held in UnreadSmsStore as "name/ body" rows, with the row index
 * picked by touch or set by a broadcast. A selection is sent out as a Jump broadcast with UI 39
 * and the chosen index; pressing back sends Jump with UI 27. The index and cancel receivers live
 * from onCreate to onDestroy. The help-text receiver lives only between onResume and onPause.
 */
package zte.com.cn.driverMode.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.call.SmsContactAdapter;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class UnReadedSmsActivity extends DMBaseActivity {
	private BackTitleBar backTitleBar;
	private SmsContactAdapter smsAdapter;
	protected Context appContext;
	private final ChangeHelpReceiver helpReceiver = new ChangeHelpReceiver(this);
	private UnReadedIndexReceiver indexReceiver;
	private BroadcastReceiver cancelReceiver = null;
	private String tips;

	private List<String> addrList = null;

	/**
	 * Static bridges that let the separate receiver classes reach the private selectIndex and
	 * showTips.
	 */
	static void access$3800(UnReadedSmsActivity activity, int selectIndex) {
		activity.selectIndex(selectIndex);
	}

	static void access$3900(UnReadedSmsActivity activity, String text) {
		activity.showTips(text);
	}

	private void registerCancelReceiver() {
		cancelReceiver = new UnReadedCancelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.UnReaded.Cancelled");
		appContext.registerReceiver(cancelReceiver, filter);
	}

	/**
	 * Highlights the given row and turns the selection indicator off, which setupList had turned
	 * on.
	 */
	private void selectIndex(int selectIndex) {
		smsAdapter.setSelectedIndex(selectIndex);
		smsAdapter.setSelectionVisible(false);
		smsAdapter.notifyDataSetChanged();
	}

	@Override 
	protected void onCreate(Bundle bundle) {
		Logger.warn("onCreate");
		super.onCreate(bundle);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(DMApplication.isDaytime() ? 
				R.layout.select_contact_name : R.layout.select_contact_name_n);
		// The launching intent's "tips" text, shown by setupList.
		this.tips = getIntent().getStringExtra("tips");
				
		this.appContext = this.getApplicationContext();
		
		// This snapshot is built only here. onConfigurationChanged reuses it, so records added to
		// the store later appear only in a new activity.
		addrList = buildUnreadItems(UnreadSmsStore.getInstance().getRecords());
		setupList();
		this.indexReceiver = new UnReadedIndexReceiver(this);
		IntentFilter filter = new IntentFilter("talletia.com.cn.driverMode.changeUnReadedSmsIndex");
		// Registered on the activity context and removed in onDestroy. The cancel and help
		// receivers use the application context instead.
		this.registerReceiver(this.indexReceiver, filter);
		
		registerCancelReceiver();
	}
	private List<String> buildUnreadItems(final List<SmsRecord> list){
		List<String> tmp = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			SmsRecord msgRecord = list.get(i);
			// Row format example: name "N" and body "B" give "N/ B".
			tmp.add(msgRecord.getName()+"/ "+msgRecord.getBody());
		}
		return tmp;
	}
	private void setupList(){
		// Must run before showTips, which shows nothing while backTitleBar is null.
		setupTitleBar();
		showTips(tips);
		smsAdapter = new SmsContactAdapter(appContext,addrList);
		final ListView listView = (ListView) UnReadedSmsActivity.this.findViewById(R.id.selectcontactNameList);
		listView.setAdapter(smsAdapter);
		smsAdapter.setSelectionVisible(true);
		listView.setOnItemClickListener(new UnReadedItemClickListener(this));
	}
	/**
	 * Sends the selected row index as "selectedIndex" in a Jump broadcast with UI 39, through the
	 * application context.
	 */
	final void jumpToUnreadSms(final int item){
		Intent intent = new Intent();
		intent.setAction("talletia.com.cn.driverMode.Jump");
		intent.putExtra("UI", 39);
		Bundle bundle = new Bundle();
		bundle.putInt("selectedIndex", item);
		intent.putExtras(bundle);
		appContext.sendBroadcast(intent);
	}
	private void setupTitleBar() {
		this.backTitleBar = ((BackTitleBar) findViewById(R.id.backbar));
		this.backTitleBar.setText(R.string.titlebar_unreaded_sms);
		this.backTitleBar.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflates the day or night layout and builds a new adapter over the same addrList, so
		// the selection indicator shows again.
		this.setContentView(DMApplication.isDaytime() ? 
				R.layout.select_contact_name : R.layout.select_contact_name_n);
		setupList();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent intent = new Intent();
		intent.setAction("talletia.com.cn.driverMode.Jump");
		intent.putExtra("UI", 27);
		sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume on the same application context.
		appContext.unregisterReceiver(helpReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.changeHelpView");
		appContext.registerReceiver(helpReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		if (null != indexReceiver) {
			unregisterReceiver(indexReceiver);
		}
		if (cancelReceiver != null) {
			appContext.unregisterReceiver(cancelReceiver);
			cancelReceiver = null;
		}
		super.onDestroy();
	}
	private void showTips(final String text){
		Logger.debug("TEXT..:"+text);
		final TipsView tv = (TipsView)findViewById(R.id.tips);
		// Null or empty text, or a missing title bar, shows nothing.
		if (text != null && !text.isEmpty() && this.backTitleBar != null) {
			tv.showHelpTips(text);
		}
	}
}
