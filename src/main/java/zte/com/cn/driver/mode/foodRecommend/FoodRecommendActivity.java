/*
 * Shows NaviModule's food search results as a list under a back title bar. onCreate picks the day
 * or night layout, builds the list and registers CancelReceiver on the application context.
 * onNewIntent rebuilds the list with a new adapter, which also drops any earlier selection.
 * Pressing back, by key or title bar, finishes the activity; because the adapter is always built
 * with highlighting on, it also broadcasts a voice-flow cancel.
 */
package zte.com.cn.driver.mode.foodRecommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class FoodRecommendActivity extends DMBaseActivity {
    protected Context appContext = null;
    private int savedOrientation;
    private BroadcastReceiver cancelReceiver;
    FoodListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DMLog.logDebug("onCreate");
        super.onCreate(savedInstanceState);

        setContentView(DMApplication.isDaytime() ? R.layout.select_location
                : R.layout.select_location_n);
        appContext = this.getApplicationContext();

        // Stored so that onConfigurationChanged can tell a real orientation change from other
        // configuration changes.
        savedOrientation = this.getResources().getConfiguration().orientation;

        initListView();
        registerCancelReceiver();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DMLog.logDebug("onNewIntent ..");
        initListView();

    }

    @Override
    public void onBackPressed() {
        DMLog.logDebug("onBackPressed ...........");
        finish();

        if (adapter.highlight) {
            appContext.sendBroadcast(new Intent("talletia.com.cn.driverMode.CancelVoiceFlow"));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DMLog.logDebug("onConfigurationChanged ..");
        // Relaunching itself with clear-top and single-top reaches this same instance through
        // onNewIntent, which rebuilds the list; the content view chosen in onCreate is kept.
        if (newConfig.orientation != savedOrientation) {
            DMLog.logDebug("orientation != oldOrientation");
            savedOrientation = newConfig.orientation;

            Intent intent = new Intent(appContext, FoodRecommendActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    private void initListView() {
        ListView list = (ListView) this.findViewById(R.id.select_location_list);
        // A new adapter on each call resets clickable to true and rereads the current results.
        adapter = new FoodListAdapter(this, NaviModule.getInstance(this).getFoodResults(), true);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        initBackBar();
    }

    private void initBackBar() {
        BackTitleBar backTitleBar = (BackTitleBar) findViewById(R.id.backbar);
        backTitleBar.setOnClickListener(new BackClickListener(this));

        backTitleBar.setText(R.string.food_list_title);
    }

    private void registerCancelReceiver() {
        this.cancelReceiver = new CancelReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talletia.com.cn.driverMode.Cancelled");
        // It is registered on the application context, so onDestroy must unregister it from that
        // same context.
        appContext.registerReceiver(cancelReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        DMLog.logDebug("onDestroy");
        if (cancelReceiver != null) {
            appContext.unregisterReceiver(cancelReceiver);
        }

        super.onDestroy();
    }

}
