/*
 * Shows the auto-launch settings screen: a title bar whose switch reflects the auto-launch
 * preference, and a list backed by BluetoothListAdapter. onCreate records whether Bluetooth was
 * on, registers two receivers, turns Bluetooth on when auto launch is enabled, and builds the
 * display list before attaching the adapter. onResume rebuilds the list. onDestroy unregisters the
 * receivers and turns Bluetooth off again only if this screen turned it on.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.controller.BluetoothController;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMAutoLaunchActivity extends  WakeUpReceiverActivity {
	PrefsStore prefs;	
	BluetoothListAdapter adapter;
	BluetoothListManager listManager;
	private Context appContext;
	private BroadcastReceiver checkboxReceiver;
	private BroadcastReceiver bluetoothStateReceiver;
	private final BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();	
	/**
	 * The Bluetooth state at creation, read by onDestroy.
	 */
	private boolean bluetoothWasEnabled = false;
	/**
	 * Set only after enableBluetoothIfNeeded has asked the controller to turn Bluetooth on.
	 */
	private boolean bluetoothEnabledHere = false;
	private final BluetoothController modeController = BluetoothController.getInstance();  
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		DMLog.logDebug("oncreate ......");
		setContentView(R.layout.bluetooth_layout);
		appContext = DMApplication.getAppContext();
		prefs = new PrefsStore(this);
		// Read before enableBluetoothIfNeeded so it reflects the state before this screen changes
		// it.
		bluetoothWasEnabled= modeController.isBluetoothEnabled(bluetoothAdapter);		
		adapter = new BluetoothListAdapter(appContext);
		listManager = BluetoothListManager.getInstance();
		// Both receivers are registered on the application context, so unregisterReceivers must
		// remove them or they outlive the activity.
		registerReceivers();
		enableBluetoothIfNeeded();		
		// The display list is built before initViews attaches the adapter, so the first layout
		// already has rows.
		listManager.refreshDisplayList();
		initViews();
	}
	
	private void initViews(){
		BackTitleBar  titlebar =(BackTitleBar)findViewById(R.id.backbar);
		 titlebar.setOnClickListener(new BackClickListener(this));
		 titlebar.setSwitchButton(prefs.getBoolean(BluetoothListManager.APP_AUTO_LAUNCH, false));
		 ListView listView =(ListView)findViewById(R.id.bluetooth_list);
		 listView.setAdapter(adapter);
				
	}
	
	final void enableBluetoothIfNeeded() {
		if (prefs.getBoolean(BluetoothListManager.APP_AUTO_LAUNCH, false)
				&& bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			modeController.enableBluetooth(bluetoothAdapter);			
			bluetoothEnabledHere = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DMLog.logDebug("On resume....");
		listManager.refreshDisplayList();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		unregisterReceivers();
		super.onDestroy();

		// Restore the Bluetooth state found when the screen was opened.
		if (!bluetoothWasEnabled && bluetoothEnabledHere) {
			// Only acts when Bluetooth was off at creation and this screen turned it on.
			modeController.disableBluetooth(bluetoothAdapter);					
		}
	}

	private void registerReceivers() {		
		checkboxReceiver = new SwitchStateReceiver(this);
		bluetoothStateReceiver =new ListRefreshReceiver(this);
		// Switch clicks arrive as this custom broadcast and go to SwitchStateReceiver.
		appContext.registerReceiver(checkboxReceiver, new IntentFilter(
				"talletia.com.cn.driverMode.checkboxClick"));
		// Bluetooth adapter state changes go to ListRefreshReceiver.
		appContext.registerReceiver(bluetoothStateReceiver,new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	
	/**
	 * The null checks make repeated calls harmless.
	 */
	public void unregisterReceivers() {
		if (bluetoothStateReceiver != null) {
			appContext.unregisterReceiver(bluetoothStateReceiver);
			bluetoothStateReceiver = null;
		}
		if (checkboxReceiver != null) {
			appContext.unregisterReceiver(checkboxReceiver);
			checkboxReceiver = null;
		}
	}
	@Override
	public void onBackPressed() {		
		DMLog.logDebug("bluetooth activity ... onbackpressed");
		finish();
		super.onBackPressed();
	}
	
	

}
