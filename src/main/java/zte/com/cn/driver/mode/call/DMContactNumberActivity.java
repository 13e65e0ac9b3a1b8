/*
 * Lists a contact's phone numbers with their types, parsed from "type|number" strings in the
 * launching intent, under a title taken from the intent. Parsed values go into two parallel lists
 * that outlive a configuration change; only the views and adapter are rebuilt then. Broadcast
 * receivers move the highlighted row, replace help text while the screen is resumed, and handle
 * cancellation. sendNumberSelected reports a choice with a jump broadcast carrying UI code 6, the
 * number, its index and the title, and back press sends code 27.
 */
package zte.com.cn.driver.mode.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.component.TipsView;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMContactNumberActivity extends DMBaseActivity {
    private String title;
    private String prompt;
    protected Context appContext;
    private BackTitleBar titleBar;
    /**
     * Parallel to numbers: entry i of types is the label for entry i of numbers, because onCreate
     * appends to both in the same loop step.
     */
    protected List<String> types = new ArrayList<String>();
    final List<String> numbers = new ArrayList<String>();
    private ContactNumberAdapter adapter;
    private final NumberTipsReceiver tipsReceiver = new NumberTipsReceiver();
    private NumberPhoneTypeReceiver mPhoneTypeReceiver;
    private BroadcastReceiver cancelReceiver = null;

    /**
     * Created once with the activity and reused each time setupViews finds a new title bar after a
     * layout change.
     */
    private final View.OnClickListener backClickListener = new ContactNumberBackListener(
            this);

    /**
     * Uses appContext, so it is called after onCreate assigns it, and onDestroy unregisters
     * through the same context.
     */
    private void registerCancelReceiver() {
    	cancelReceiver = new ContactNumberCancelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("talletia.com.cn.driverMode.ContactNumber.Cancelled");
		appContext.registerReceiver(cancelReceiver, filter);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        Window window = getWindow();
        window.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        int layoutId =  DMApplication.isDaytime() ? R.layout.select_contact_number : R.layout.select_contact_number_n;
        setContentView(layoutId);
        Bundle iBundle = getIntent().getExtras();
        title = iBundle.getString("title");
        prompt = iBundle.getString("prompt");
        List<String> numList = iBundle.getStringArrayList("numList");
        DMLog.logVerbose("Title:" + title);
        DMLog.logInfo("numList :" + ((numList == null) ? "null"
                : numList.size()));
        // Runs before the parse loop below, so the title, tips and list view are in place before
        // numbers and types are filled.
        setupViews();
        // A missing "numList" extra leaves both lists empty instead of failing.
        if (numList != null) {
            for (int i = 0; i < numList.size(); i++) {
                String numType = numList.get(i);

                // Worked example: "Mobile|12345" gives index 6, type "Mobile" and number "12345";
                // a string with no '|' gives index -1, and both parts become "".
                int index = indexOfSeparator(numType);
                String showType = extractType(numType, index);
                String showNum = extractNumber(numType, index);

                numbers.add(showNum);
                types.add(showType);
            }
        }
        registerPhoneTypeReceiver();		
        registerCancelReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int layoutId =  DMApplication.isDaytime() ? R.layout.select_contact_number : R.layout.select_contact_number_n;
        setContentView(layoutId);
        setupViews();
    }
	private void setupViews() {
    	setupTitleBar();
    	showTitle(title);
    	showTips(prompt);
        adapter = new ContactNumberAdapter(appContext, numbers, types);
        ListView list = (ListView) findViewById(R.id.selectcontactNumberList);
        list.setAdapter(adapter);
        adapter.refreshColors();
        list.setOnItemClickListener(new ContactNumberItemClickListener(this, list));
	}
	
    /**
     * 设置空的监听器，即点击不响应的
     * @param list
     */
    @SuppressWarnings("unused")
	final void setNoOpItemClick(ListView list) {
        list.setOnItemClickListener(new NoOpItemClickListener());
    }

    static class NoOpItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            DMLog.logVerbose("ContactItemClickListener, do nothing!");
        }
    }

    /**
     * Registered through appContext and kept in a field so onDestroy can unregister it with the
     * same context.
     */
    protected void registerPhoneTypeReceiver() {
        mPhoneTypeReceiver = new NumberPhoneTypeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.changePhoneTypeIndex");
        appContext.registerReceiver(mPhoneTypeReceiver, filter);
    }

    class NumberPhoneTypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "focesIndex" extra falls back to row 0; the adapter is then told to redraw
            // so the highlight follows.
            int focesIndex = intent.getIntExtra("focesIndex", 0);
            updateFocus(focesIndex);
        }

        private void updateFocus(int focesIndex){
        	adapter.setSelectedIndex(focesIndex);
        	adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pairs with onResume, so help-text broadcasts are only handled while the screen is in the
     * foreground.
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

    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 27);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPhoneTypeReceiver != null) {
            appContext.unregisterReceiver(mPhoneTypeReceiver);
            mPhoneTypeReceiver = null;
        }
        if (cancelReceiver != null) {
    		appContext.unregisterReceiver(cancelReceiver);
    		cancelReceiver = null;
    	}
    }
    /**
     * Returns the position of the first '|', or -1 if there is none; an empty line returns 0
     * rather than -1, and both extract methods still return "" for it because they check for
     * emptiness first.
     */
    protected int indexOfSeparator(String line) {
        int index = 0;
        if (!line.isEmpty()) {
            index = line.indexOf('|');
        }
        return index;
    }

    /**
     * Takes the text before the separator, e.g. index 0 on "|5" gives "". A negative index skips
     * extraction and returns "".
     */
    protected String extractType(String line, int index) {
        String type = "";
        if (!line.isEmpty() && index >= 0) {
            type = line.substring(0, index);
            DMLog.logVerbose("type=" + type);
        }
        return type;
    }

    /**
     * Takes everything after the first '|', including any later '|' characters; e.g. "Home|1|2"
     * yields "1|2".
     */
    protected String extractNumber(String line, int index) {
        String number = "";
        if (!line.isEmpty() && index >= 0) {
            number = line.substring(index + 1);
            DMLog.logVerbose("num=" + number);
        }
        return number;
    }

    private void setupTitleBar() {
        titleBar = (BackTitleBar) this.findViewById(R.id.backbar);
        titleBar.setOnClickListener(backClickListener);
    }

    /**
     * 显示联系人的名字.
     * @param text 名字
     */
    private void showTitle(String text) {
    	TextView name = (TextView)findViewById(R.id.name);
    	// Null or empty title leaves whatever text the layout already shows.
    	if(!TextUtils.isEmpty(text)) {
            name.setText(text);
        }
    }
    /**
     * 显示文字提示.
     * @param text 文字提示
     */
    private void showTips(String text) {
        TipsView helpTipsView = (TipsView) findViewById(R.id.tips);
        // Null or empty text, or a title bar not yet looked up, leaves the tips view unchanged.
        if (text != null && !text.isEmpty() && titleBar != null) {
            helpTipsView.showHelpTips(text);
        }
    }

    /**
     * 广播选中的号码、序号和联系人姓名.
     * @param text 号码
     * @param index 序号
     */
    protected void sendNumberSelected(String text,int index) {
        // The number, index and the contact name from the launch title travel in one Bundle merged
        // into the intent extras, and the broadcast is sent through the application context.
        Intent intent = new Intent();
        intent.setAction("talletia.com.cn.driverMode.Jump");
        intent.putExtra("UI", 6);

        Bundle bundle = new Bundle();
        bundle.putString("phonenumber", text);
        bundle.putInt("selectedIndex", index);
        bundle.putString("name", title);
        intent.putExtras(bundle);
        appContext.sendBroadcast(intent);
    }



    class NumberTipsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tips = intent.getStringExtra("Tips");
            // Broadcasts without a non-empty "Tips" extra are ignored.
            if(tips != null && !tips.isEmpty()) {
                showTips(tips);
            }
        }
    }
}
