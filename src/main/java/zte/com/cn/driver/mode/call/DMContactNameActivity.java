/*
 * Shows a list of candidate contact names passed in the launching intent, with one row
 * highlighted. A broadcast moves the highlight by updating the adapter, another replaces the help
 * text but is only received while the screen is resumed, and a third is handed to a cancel
 * receiver. sendNameIndex reports a chosen index by broadcasting the jump action with UI code 7,
 * and back press broadcasts the same action with code 27.
 */
package zte.com.cn.driver.mode.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;

import java.util.List;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMContactNameActivity extends DMBaseActivity {
    /**
     * Application context, set in onCreate; adapter creation and the tips and cancel receivers go
     * through it, so it must be assigned before any of them.
     */
    protected Context appContext;
    private String prompt;// 提示
    /**
     * Read from the "nameList" extra; onCreate loops over it directly, so the extras bundle and
     * this list must be present when the screen starts.
     */
    List<String> nameList = null;

    private BackTitleBar titleBar;

    private NameFocusIndexReceiver indexReceiver;
    private final NameTipsReceiver tipsReceiver = new NameTipsReceiver();
    private ContactNameAdapter contactAdapter;
    private BroadcastReceiver cancelReceiver = null;
    /**
     * Row highlighted at launch, default 0. The focus broadcast changes only the adapter, so a
     * configuration change rebuilds the list with this launch value again.
     */
    private int focusIndex = 0;

    /**
     * Registered through the application context, so it has to be unregistered through appContext
     * too, which onDestroy does.
     */
    private void registerCancelReceiver() {
    	cancelReceiver = new ContactNameCancelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.ContactName.Cancelled");
		appContext.registerReceiver(cancelReceiver, filter);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logVerbose("onCreate");
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        int layoutId =  DMApplication.isDaytime() ? R.layout.select_contact_name : R.layout.select_contact_name_n;
        setContentView(layoutId);

        Bundle iBundle = getIntent().getExtras();
        prompt = iBundle.getString("prompt");
        nameList = iBundle.getStringArrayList("nameList");
        focusIndex = iBundle.getInt("nameFocuseIndex",0);

        for (String str : nameList) {
            DMLog.logVerbose(str);
        }

        // Assigned here, before setupList and registerCancelReceiver, which both use it.
        appContext = getApplicationContext();
        setupList();
        indexReceiver = new NameFocusIndexReceiver();
        // Registered on the activity itself rather than appContext, so onDestroy unregisters it
        // with the activity's own unregisterReceiver.
        registerReceiver(indexReceiver, new IntentFilter(
                "talletia.com.cn.driverMode.changeNameIndex"));
        registerCancelReceiver();
    }
    /**
     * 初始化标题栏、提示和名字列表
     */
	private void setupList() {
		// The title bar has to be looked up first, because showTips does nothing while titleBar is
		// null.
		setupTitleBar();
		showTips(prompt);
    	contactAdapter = new ContactNameAdapter(appContext, nameList);
        ListView contactList = (ListView) findViewById(R.id.selectcontactNameList);
        contactList.setAdapter(contactAdapter);
        // The launch focus is applied to the new adapter after it is attached to the list.
        contactAdapter.setSelectedIndex(focusIndex);
        contactList.setOnItemClickListener(new ContactNameItemClickListener(this));
	}

	private void setupTitleBar() {
        titleBar = (BackTitleBar) this.findViewById(R.id.backbar);
        titleBar.setOnClickListener(new ContactNameBackListener(this));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int layoutId =  DMApplication.isDaytime() ? R.layout.select_contact_name : R.layout.select_contact_name_n;
        setContentView(layoutId);
        setupList();
	}
	
	public void onBackPressed() {
		super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 27);
        sendBroadcast(intent);
	}

    /**
     * The tips receiver is registered in onResume and removed here, so help-text broadcasts are
     * only handled while the screen is in the foreground, and each register has a matching
     * unregister.
     */
    protected void onPause() {
        super.onPause();
        appContext.unregisterReceiver(tipsReceiver);
    }

    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.changeHelpView");
        appContext.registerReceiver(tipsReceiver, filter);
    }

    protected void onDestroy() {
        // The index receiver is unregistered on the same activity context it was registered with;
        // the cancel receiver is nulled after removal so a second call skips it.
        if (indexReceiver != null) {
            unregisterReceiver(indexReceiver);
        }
        if (cancelReceiver != null) {
    		appContext.unregisterReceiver(cancelReceiver);
    		cancelReceiver = null;
    	}
        super.onDestroy();
    }

    /**
     * 广播选中的名字序号.
     * @param focusIndex 选中的序号
     */
    protected void sendNameIndex(int focusIndex) {
        // The index travels in a Bundle under "name_index", merged into the intent extras next to
        // the UI code.
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 7);

        Bundle bundle = new Bundle();
        bundle.putInt("name_index", focusIndex);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * 显示文字提示.
     * 
     * @param text 文字提示
     */
    private void showTips(String text) {
        DMLog.logDebug("TEXT..:" + text);
        TipsView helpTipsView = (TipsView) findViewById(R.id.tips);
        // Null or empty text, or a title bar not yet found, leaves the tips view unchanged.
        if (text != null && !text.isEmpty() && titleBar != null) {
        	helpTipsView.showHelpTips(text);
        }
    }

    class NameTipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tips = intent.getStringExtra("Tips");
            // A broadcast without a non-empty "Tips" extra is ignored, so the current help text
            // stays.
            if(tips != null && !tips.isEmpty()) {
                showTips(tips);
            }
        }
    }

    class NameFocusIndexReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "focesIndex" extra falls back to row 0; notifyDataSetChanged then redraws
            // the rows so the highlight moves.
            int focesIndex = intent.getIntExtra("focesIndex", 0);
            updateFocus(focesIndex);
        }

        private void updateFocus(int focesIndex){
        	contactAdapter.setSelectedIndex(focesIndex);
        	contactAdapter.notifyDataSetChanged();
        }
    }
}
