/*
 * Shows the media entry screen with music and book entries, a back bar and a tips line, and keeps
 * the screen on while it is open. The layout is chosen by DMApplication.useDefaultLayout and is
 * rebuilt, with all its listeners, on every configuration change. The cancel and help receivers
 * are registered once in onCreate and unregistered in onDestroy, and switching screens goes
 * through a jump broadcast handled elsewhere.
 */
package zte.com.cn.driverMode.media;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.DebugLog;

public class MediaActivity extends DMBaseActivity {

	private BroadcastReceiver cancelReceiver = null;
	private BroadcastReceiver helpReceiver =null;
	TipsView tipsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentLayout();
		initViews();
		registerCancelReceiver();
		registerHelpReceiver();
	}

	private void setupBackBar() {
		BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
		backBar.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.debug("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// setContentView replaces every view, and the new views have no click listeners or tips
		// text, so initViews has to run again right after it.
		setContentLayout();
		initViews();
	}

	private void setContentLayout() {
		if (DMApplication.useDefaultLayout()) {
			setContentView(R.layout.entertainment);
		} else {
			setContentView(R.layout.entertainment_n);
		}
	}

	private void initViews() {
		setupBackBar();

		findViewById(R.id.music).setOnClickListener(new MusicClickListener(this));
		findViewById(R.id.book).setOnClickListener(new BookClickListener(this));
		initTips();
	}

	private void initTips() {
		tipsView = (TipsView) findViewById(R.id.tips);
		tipsView.setTips(getString(R.string.floatingHint_media));
	}

	protected void jumpToHome() {
		// Requests the jump with WaitTts set to false.
		sendJumpBroadcast(9, false);
	}

	// asks the service to switch to the given UI; negative ids are ignored
	protected void sendJumpBroadcast(int ui, boolean wait) {
		if (ui>=0) {
			Intent intent = new Intent();
			intent.setAction("talletia.com.cn.driverMode.Jump");
			intent.putExtra("UI", ui);
			intent.putExtra("WaitTts", wait);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// The null checks let onDestroy run when a receiver was never registered, and nulling the
		// fields keeps a second pass from unregistering twice.
		if (cancelReceiver != null){
			unregisterReceiver(cancelReceiver);
			cancelReceiver = null;
		}
		if (helpReceiver != null){
			unregisterReceiver(helpReceiver);
			helpReceiver = null;
		}
		super.onDestroy();
	}

	private void registerCancelReceiver(){
		cancelReceiver = new MediaCancelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.Media.Cancelled");
		registerReceiver(cancelReceiver, filter);
	}

	private void registerHelpReceiver(){
		helpReceiver = new HelpViewReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.changeHelpView");
		registerReceiver(helpReceiver, filter);	
	}

}
