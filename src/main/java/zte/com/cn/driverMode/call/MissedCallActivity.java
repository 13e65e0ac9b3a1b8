/*
 * Lists the calls held by MissedCallManager as "name/ number" rows with their positions shown, and
 * reports the user's pick as a "Jump" broadcast carrying UI code 1 and the selected index.
 * onCreate loads the missed calls once, turns them into display strings in the same order, builds
 * the views, and registers an index-change receiver on the activity and a cancellation receiver on
 * the application context. The help-view receiver is registered in onResume and removed in
 * onPause. After a configuration change the layout is swapped and initViews rebuilds the adapter
 * from the stored names, without reading from the manager again.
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

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class MissedCallActivity extends DMBaseActivity {
	private SmsContactAdapter missedAdapter;
	protected Context appContext;
	private String tips;
	private final MissedHelpViewReceiver helpViewReceiver = new MissedHelpViewReceiver(this);
    private MissedChangeIndexReceiver changeIndexReceiver;
    private BroadcastReceiver cancelledReceiver=null;
    private BackTitleBar titleBar; 
	/**
	 * In the same order as names, so row i of the list refers to missedCalls.get(i).
	 */
	public List<MissedCall> missedCalls = null;
	private List<String> names = null;

	private void registerCancelledReceiver(){
		cancelledReceiver = new MissedCancelledReceiver(this);
		IntentFilter nightModeFilter = new IntentFilter();
		nightModeFilter.addAction("talletia.com.cn.driverMode.MissedCall.Cancelled");
		appContext.registerReceiver(cancelledReceiver, nightModeFilter);
	}
	
	/**
	 * Highlighting a row also turns off index display, which initViews turns on; a rebuild after
	 * rotation shows the indexes again and sets no highlight.
	 */
	final void setFocusIndex(int index) {
		missedAdapter.setFocusIndex(index);
		missedAdapter.setShowIndex(false);
		missedAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug("onCreate");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(DMApplication.isDaytime()?R.layout.select_contact_name:R.layout.select_contact_name_n);
		
		Intent intent = getIntent();
		tips = intent.getStringExtra("tips");
		appContext = getApplicationContext();
		
		// Read once at creation; names is derived from this list in the same order.
		missedCalls = MissedCallManager.getInstance(appContext).getMissedCalls();
        names = toDisplayNames(missedCalls);
		initViews();
        changeIndexReceiver = new MissedChangeIndexReceiver(this);
        // Uses the same action as the contact-name screen and is registered on the activity, so
        // onDestroy unregisters it through the activity.
        registerReceiver(changeIndexReceiver, new IntentFilter("talletia.com.cn.driverMode.changeNameIndex"));
        registerCancelledReceiver();
	}
	
	private List<String> toDisplayNames(List<MissedCall> calls) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < calls.size(); i++) {
            MissedCall call = calls.get(i);
            // A call with name N and number 5551 becomes "N/ 5551"; the slash and space are part
            // of the shown text.
            String displayName = call.name + "/ " + call.number;
            list.add(displayName);
        }
        return list;
    }


	private void initViews() {
	    initTitleBar();
	    showTips(tips);
	    missedAdapter = new SmsContactAdapter(appContext, names);
		ListView nList = (ListView) findViewById(R.id.selectcontactNameList);		
		nList.setAdapter(missedAdapter);
		missedAdapter.setShowIndex(true);
		
		nList.setOnItemClickListener(new MissedItemClickListener(this));
	}

    protected void jumpToIndex(int selectedIndex) {
        Intent it = new Intent();
        it.setAction("talletia.com.cn.driverMode.Jump");
        it.setPackage(appContext.getPackageName());
        // Only the row index is sent, not the number, so a call is identified only by its position
        // in missedCalls.
        it.putExtra("UI", 1);
        Bundle data = new Bundle();
        data.putInt("selectedIndex", selectedIndex);
        it.putExtras(data);
        appContext.sendBroadcast(it);
    }


	private void initTitleBar() {
		titleBar = (BackTitleBar) findViewById(R.id.backbar);
        // The layout is shared with the contact-name screen, so the title is set here on every
        // rebuild.
        titleBar.setText(R.string.missed_call_name_title);
        titleBar.setOnClickListener(new MissedBackClickListener(this));
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
        // Balances the registration in onResume; removing a receiver that is not registered would
        // throw IllegalArgumentException.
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
	
    private void showTips(String text) {
		Logger.info("TEXT..:" + text);
        TipsView tipsView = (TipsView)findViewById(R.id.tips);
        // No tips are shown when the "tips" extra is absent or empty; titleBar is already set
        // because initViews calls initTitleBar first.
        if(text == null || text.isEmpty() || titleBar == null){
            return;
        }
        tipsView.showHelpTips(text);
    }
}
