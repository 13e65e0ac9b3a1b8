/*
 * Shows the phone numbers of one contact, each labelled with its type, and broadcasts the chosen
 * number so the app can place the call. onCreate sets appContext before applyLayout, because
 * applyLayout loads the day or night colours through it. It then builds the views and splits each
 * "numList" entry at its first '|' into the parallel types and numbers lists, so index i in one
 * list matches index i in the other. Receivers for phone-type index changes and for cancellation
 * stay registered on the application context for the life of the activity, while the help-view
 * receiver is registered only between onResume and onPause. A configuration change reapplies the
 * layout and rebuilds the views with a new adapter.
 */
package zte.com.cn.driverMode.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class DMContactNumberActivity extends DMBaseActivity {

    private String title, prompt;
    private BaseAdapter numberAdapter;
    private BackTitleBar titleBar;
    /**
     * Colours for the type text and the number text, reloaded by applyLayout each time a day or
     * night layout is applied.
     */
    int typeColor, numberColor;
    protected List<String> types = new ArrayList<String>();
    /**
     * Filled in step with types in onCreate; both keep the order of the "numList" extra.
     */
    final List<String> numbers = new ArrayList<String>();
    protected Context appContext;
    private PhoneTypeReceiver phoneTypeReceiver;
    /**
     * Index of the selected row; setSelectedIndex updates it and asks the adapter to redraw.
     */
    int selectedIndex = 0;
    private final NumberHelpViewReceiver helpViewReceiver = new NumberHelpViewReceiver(this);
    private BroadcastReceiver cancelledReceiver=null;
    /**
     * One listener instance, reused each time initTitleBar runs after a layout change.
     */
    private final View.OnClickListener backClickListener = new NumberBackClickListener(this);


    private void registerCancelledReceiver(){
    	cancelledReceiver = new NumberCancelledReceiver(this);
		IntentFilter nightModeFilter = new IntentFilter();
		nightModeFilter.addAction("talletia.com.cn.driverMode.ContactNumber.Cancelled");
		appContext.registerReceiver(cancelledReceiver, nightModeFilter);
	}
    
    private void setSelectedIndex(int index) {
        selectedIndex = index;
        numberAdapter.notifyDataSetChanged();
    }

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must come before applyLayout, which passes appContext to ContextCompat.getColor.
		appContext = this.getApplicationContext();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		applyLayout();
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title");
		prompt = extras.getString("prompt");
		List<String> numlist = extras.getStringArrayList("numList");
		Logger.debug("Title:" + title);
		Logger.verbose("numList :" + (numlist == null ? "null" : numlist.size()));
		initViews();
		// If the "numList" extra is missing, both lists stay empty and nothing fails.
		if (null != numlist) {
			for (int i = 0; i < numlist.size(); i++) {
				String t = numlist.get(i);
				// For "Mobile|12345" the separator is at 6, giving type "Mobile" and number
				// "12345"; an entry with no '|' gives -1, and both parts become empty strings.
				int splitIndex = findTypeSeparator(t);				
				String type = extractType(t, splitIndex);
				String num = extractNumber(t, splitIndex);
				numbers.add(num);
				types.add(type);
			}
		}
		
		registerPhoneTypeReceiver();
		registerCancelledReceiver();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		// Both the layout and the colours depend on the current daytime state, and the new views
		// need the title, tips, adapter and click listener attached again.
		applyLayout();
		initViews();
    }

	private void initViews() {
		initTitleBar();
		showTitle(title);
		showTips(prompt);
		// A new adapter is built on every call because the previous ListView is thrown away with
		// the old layout.
		numberAdapter = createAdapter();
		ListView nView = (ListView) findViewById(R.id.selectcontactNumberList);
		nView.setAdapter(numberAdapter);
		nView.setOnItemClickListener(new NumberItemClickListener(this, nView));
	}

	private void bindItemClick(ListView view) {
		view.setOnItemClickListener(new BlockedItemClickListener());
	}
	
	private void applyLayout() {
		if(DMApplication.isDaytime()) {
			setContentView(R.layout.select_contact_number);
			typeColor = ContextCompat.getColor(appContext,R.color.call_number_list_type);
			numberColor = ContextCompat.getColor(appContext,R.color.call_number_list_number);
		} else {
			setContentView(R.layout.select_contact_number_n);
			typeColor = ContextCompat.getColor(appContext,R.color.call_number_list_type_n);
			numberColor = ContextCompat.getColor(appContext,R.color.call_number_list_number_n);
		}
	}

    private BaseAdapter createAdapter() {
        return new NumberAdapter(this);
    }
    protected void registerPhoneTypeReceiver() {
    	phoneTypeReceiver = new PhoneTypeReceiver(this);
		IntentFilter greenFilter = new IntentFilter();
		greenFilter.addAction("talletia.com.cn.driverMode.changePhoneTypeIndex");
		// Registered on the application context; onDestroy unregisters it through the same context
		// and clears the field.
		appContext.registerReceiver(phoneTypeReceiver, greenFilter);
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
	public void onBackPressed() {
		super.onBackPressed();
		Intent it = new Intent();
		it.setAction("talletia.com.cn.driverMode.Jump");
		it.setPackage(getPackageName());
		it.putExtra("UI", 27);
		sendBroadcast(it);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		if(phoneTypeReceiver!=null){
			appContext.unregisterReceiver(phoneTypeReceiver);
			phoneTypeReceiver = null;
		}
		if(cancelledReceiver != null){
			appContext.unregisterReceiver(cancelledReceiver);
			cancelledReceiver = null;
		}
    }
    // Entries are formatted as "type|number".
    protected int findTypeSeparator(String numberStr){
        // Returns the index of the first '|', -1 when there is none, and 0 for an empty string;
        // the extract methods return "" for an empty string whatever the index.
        int index=0;
    	if(!numberStr.isEmpty()){
        	index=numberStr.indexOf('|');
        }
    	return index;
    }
    protected String extractType(String numberStr,int splitIndex){
        String type="";
    	// A negative index means there is no separator, so the type stays empty instead of
    	// substring throwing.
    	if(!numberStr.isEmpty()&&splitIndex>=0){
            type=numberStr.substring(0, splitIndex);
            Logger.debug("type="+type);            
        }
    	return type;
    }
    protected String extractNumber(String numberStr,int splitIndex){
        String num="";
    	if(!numberStr.isEmpty()&&splitIndex>=0){
            // Everything after the separator is the number; when the separator comes last, as in
            // "Home|", the number is empty.
            num=numberStr.substring(splitIndex+1);
            Logger.debug("num="+num);
        }
    	return num;
    }
    
    private void initTitleBar() {
        titleBar = (BackTitleBar) findViewById(R.id.backbar);
        titleBar.setOnClickListener(backClickListener);
	}

    private void showTitle(String title) {
        TextView titleView = (TextView)findViewById(R.id.name);
        // An empty or null title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
    
    final void showTips(String text) {
        TipsView tipsView = (TipsView)findViewById(R.id.tips);
        if(text == null || text.isEmpty() || titleBar == null){
            return;
        }
        tipsView.showHelpTips(text);
    }
    
    /**
     * Sends UI code 6 with the number, the selected row index and the contact title under "name",
     * so the receiver gets both the number and the row it came from.
     */
    protected void jumpToCall(String number, int lastSelectIndex) {
        Intent it = new Intent();
        it.setAction("talletia.com.cn.driverMode.Jump");
        it.setPackage(appContext.getPackageName());
        it.putExtra("UI", 6);
        Bundle data = new Bundle();
        data.putString("phonenumber", number);
        data.putInt("selectedIndex", lastSelectIndex);
        data.putString("name", title);
        it.putExtras(data);
        appContext.sendBroadcast(it);
    }
}
