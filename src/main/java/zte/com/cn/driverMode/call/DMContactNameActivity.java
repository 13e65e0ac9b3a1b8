/*
 * Shows a list of contact names passed in the launching intent, with one row highlighted, and
 * reports the user's choice or a back press as a "Jump" broadcast limited to the app's own
 * package. onCreate reads the prompt, the names and the starting focus from the extras, builds the
 * views, and registers two receivers: one on the activity for index changes and one on the
 * application context for cancellation. A help-view receiver is added in onResume and removed in
 * onPause. initViews is the one place that wires the title bar, tips and adapter, so it runs again
 * after a configuration change because the layout is replaced.
 */
package zte.com.cn.driverMode.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class DMContactNameActivity extends DMBaseActivity {
	private SmsContactAdapter nameAdapter;
	List<String> names = null;
	protected Context appContext;
	private String prompt;
	/**
	 * Created once with the activity, so the same instance is registered in onResume and
	 * unregistered in onPause.
	 */
	private final NameHelpViewReceiver helpViewReceiver = new NameHelpViewReceiver(this);
    private NameChangeIndexReceiver changeIndexReceiver;
    private BroadcastReceiver cancelledReceiver=null;
    private BackTitleBar titleBar; 
    /**
     * Starting highlighted row, read from the "nameFocuseIndex" extra with a default of 0;
     * setFocusIndex changes only the adapter, so this field keeps the intent's value.
     */
    private int focusIndex=0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug("onCreate");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The day or night layout is chosen from DMApplication.isDaytime(), and
		// onConfigurationChanged makes the same choice again.
		setContentView(DMApplication.isDaytime()?R.layout.select_contact_name:R.layout.select_contact_name_n);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		prompt=bundle.getString("prompt");
		names = bundle.getStringArrayList("nameList");
		focusIndex=bundle.getInt("nameFocuseIndex", 0);
		for (String l : names) {
			Logger.debug(l);
		}
		
		appContext = getApplicationContext();
		
		initViews();
        changeIndexReceiver = new NameChangeIndexReceiver(this);
        // Registered on the activity itself, so onDestroy must unregister it through the activity
        // and not through appContext.
        registerReceiver(changeIndexReceiver, new IntentFilter("talletia.com.cn.driverMode.changeNameIndex"));
        registerCancelledReceiver();
	}
	
	private void registerCancelledReceiver(){
		cancelledReceiver = new CancelledReceiver(this);
		IntentFilter nightModeFilter = new IntentFilter();
		nightModeFilter.addAction("talletia.com.cn.driverMode.ContactName.Cancelled");
		// Registered on the application context, which is why onDestroy removes it through
		// appContext.
		appContext.registerReceiver(cancelledReceiver, nightModeFilter);
	}

	/**
	 * Moves the highlight without rebuilding the list; notifyDataSetChanged makes the ListView
	 * redraw its rows.
	 */
	final void setFocusIndex(int index) {
		nameAdapter.setFocusIndex(index);
		nameAdapter.notifyDataSetChanged();
	}

	private void initViews() {
	    initTitleBar();
	    showTips(prompt);
	    nameAdapter = new SmsContactAdapter(appContext, names);
		ListView nList = (ListView) findViewById(R.id.selectcontactNameList);		
		nList.setAdapter(nameAdapter);
		// A new adapter is made on every call, so the highlight is reset from focusIndex: with an
		// intent index of 2, a rebuild shows row 2 again even if setFocusIndex later chose row 4.
		nameAdapter.setFocusIndex(focusIndex);
		nameAdapter.setShowIndex(false);
		
		nList.setOnItemClickListener(new NameItemClickListener(this));
	}

	private void initTitleBar() {
		titleBar = (BackTitleBar) findViewById(R.id.backbar);
        titleBar.setOnClickListener(new NameBackClickListener(this));
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setContentView replaces every view, so initViews must run again to find the new list,
		// title bar and tips views and to reattach the adapter and listeners.
		setContentView(DMApplication.isDaytime()?R.layout.select_contact_name:R.layout.select_contact_name_n);
		initViews();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent it = new Intent();
		it.setAction("talletia.com.cn.driverMode.Jump");
		it.setPackage(getPackageName());
		it.putExtra("UI", 27);
		sendBroadcast(it);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        appContext.unregisterReceiver(helpViewReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter greenFilter = new IntentFilter();
        greenFilter.addAction("talletia.com.cn.driverMode.changeHelpView");
        appContext.registerReceiver(helpViewReceiver, greenFilter);
    }
    
	@Override
	protected void onDestroy() {
	    if(changeIndexReceiver != null)
	        unregisterReceiver(changeIndexReceiver);
	    if(cancelledReceiver!=null){
	    	appContext.unregisterReceiver(cancelledReceiver);
	    	cancelledReceiver=null;
	    }
	    super.onDestroy();
	}

	/**
	 * Sends UI code 7 with the chosen row under "name_index", within this package only.
	 */
	protected void jumpToNameIndex(int nameIndex) {
		Intent it = new Intent();
		it.setAction("talletia.com.cn.driverMode.Jump");
		it.setPackage(getPackageName());
		it.putExtra("UI", 7);
		Bundle bundle = new Bundle();
		bundle.putInt("name_index", nameIndex);
		it.putExtras(bundle);
		sendBroadcast(it);
	}
	
    private void showTips(String text) {
		Logger.info("TEXT..:" + text);
        TipsView tipsView = (TipsView)findViewById(R.id.tips);
        // Nothing is shown for a null or empty prompt; titleBar is already set here because
        // initViews calls initTitleBar first.
        if(text == null || text.isEmpty() || titleBar == null){
            return;
        }
        tipsView.showHelpTips(text);
    }
}
