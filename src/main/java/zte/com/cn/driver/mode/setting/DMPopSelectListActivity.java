/*
 * Provides the shared popup behaviour: it keeps the screen on, ignores touches outside the popup,
 * and plays an exit animation on every finish.
 */
package zte.com.cn.driver.mode.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import zte.com.cn.driver.mode.setting.adapter.PopListAdapter;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driverMode.R;

/**
 * Base for the popup pickers: subclasses fill the list by overriding fillList,
 * which runs on create and on every configuration change.
 */
public class DMPopSelectListActivity extends WakeUpReceiverActivity {
    protected ListView listView;
    protected PopListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.popup_select_layout);
        setFinishOnTouchOutside(false);
        initListView();

        fillList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again here, so listView must be looked up anew before fillList
        // runs; otherwise subclasses would bind to the old view.
        setContentView(R.layout.popup_select_layout);
        setFinishOnTouchOutside(false);
        initListView();

        fillList();
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED unless a subclass
     * sets one first.
     */
    public void onClickOk(View v) {
        this.finish();
    }

    public void onClickCancel(View v) {
        setResult(RESULT_CANCELED);
        this.finish();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.setting_list);
    }

    /**
     * Builds a fresh adapter on every call, so overrides must call this first and then add their
     * rows and attach the adapter.
     */
    protected void fillList(){

        adapter = new PopListAdapter(this);
        adapter.setSettingKey("");


    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Ok, Cancel and back all end here, so each one gets the dialog exit animation.
     */
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(0,R.anim.dialog_exit);
    }
}
