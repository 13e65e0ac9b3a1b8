/*
 * Address-selection page. The launching intent carries a list of SelectAddressParam, and the first
 * entry supplies the POI list, page numbers, type and tip text. handleIntent rebuilds the adapter
 * and views from both onCreate and onNewIntent, so a new result page replaces the current one in
 * place. Four receivers on the application context let other code finish the page, cancel it, move
 * the highlight or update the prompt. They reach the package-private fields tipsView, adapter and
 * orientation directly. A rotation asks AddressList to refresh the list.
 */
package zte.com.cn.driverMode.navi.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.component.TipsView;
import zte.com.cn.driverMode.navi.model.SelectAddressParam;
import zte.com.cn.driverMode.service.AddressList;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

@SuppressLint("Registered")
public class DMBaseSelectAddressActivity extends DMBaseActivity {

    /**
     * Application context. Every receiver here is registered and unregistered on it, and both
     * calls must use this same object.
     */
    Context context = null;
    TipsView tipsView;
    PoiListAdapter adapter = null;
    /**
     * Set in handleIntent and read by the prompt receiver to lay out tips.
     */
    int orientation;
    /**
     * Last orientation seen. onConfigurationChanged compares against it so the list is refreshed
     * only on a real rotation.
     */
    private int oldOrientation;
    /**
     * First entry of the latest intent's param list, reused for the refresh on rotation.
     */
    private SelectAddressParam selectParam;
    // 搜索POI完成Receiver
    private DMBaseSelectAddressActivity$SelectPoiFinishedReceiver selectPoiFinishedReceiver = null;

    private DMBaseSelectAddressActivity$SwitchHighlightReceiver switchHighlightReceiver = null;
    private DMBaseSelectAddressActivity$UpdateCommandPromptDisplayReceiver updateCommandPromptDisplayReceiver = null;
    private BroadcastReceiver cancelledReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(DMApplication.isDaytime()?R.layout.select_location:R.layout.select_location_n);
        context = getApplicationContext();
        oldOrientation = getResources().getConfiguration().orientation;

        handleIntent(getIntent());

        registerSelectPoiFinishedReceiver();
        registerCancelledReceiver();
        registerSwitchHighlightReceiver();
        registerUpdateCommandPromptDisplayReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent ..");
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        Logger.debug("onBackPressed ...........");
        finish();
        // finish only schedules teardown, so the cancel broadcast after it is still sent.
        if (adapter.isVoiceFlow) {
            // 如果是语音指令流程，则取消流程
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.CancelVoiceFlow"));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("onConfigurationChanged ..");
        // 屏幕方向改变
        if (newConfig.orientation != oldOrientation) {
            Logger.debug("orientation != oldOrientation");
            oldOrientation = newConfig.orientation;
            // 刷新搜索列表页的数据
            AddressList.getInstance().refreshAddressList(selectParam, this);
        }
    }

    private void handleIntent(Intent intent) {
        @SuppressWarnings("unchecked")
        ArrayList<SelectAddressParam> selectParams = (ArrayList<SelectAddressParam>) intent
                .getSerializableExtra("param");
        // Only the first parameter is used. An intent without a non-empty param list makes this
        // line throw.
        selectParam = selectParams.get(0);
        ListView poiListView = (ListView) findViewById(R.id.select_location_list);
        adapter = new PoiListAdapter(this, selectParam.poiList, selectParam.showTips, selectParam.type,
                selectParam.pageNumber == selectParam.pageCount);
        poiListView.setAdapter(adapter);
        setupBackBar(selectParam);

        tipsView = (TipsView) findViewById(R.id.tips);
        orientation = context.getResources().getConfiguration().orientation;
        // The tip shows only when there is tip text and the param asks for tips.
        if (!TextUtils.isEmpty(selectParam.tipsText) && selectParam.showTips) {
            tipsView.showHelpTipsForOrientation(orientation, selectParam.tipsText);
        }
    }

    private void setupBackBar(SelectAddressParam selectParams) {
        BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
        backBar.setOnClickListener(new SelectAddressBackClickListener(this));
        backBar.setText(R.string.poi_list_title);
        // The page indicator and type are refreshed with every new intent, because handleIntent
        // calls this method each time.
        backBar.updatePageNumber(selectParams.pageNumber, selectParams.pageCount);
        backBar.setType(selectParams.type);
    }

    private void registerCancelledReceiver() {
        cancelledReceiver = new SelectAddressCancelledReceiver(this);
        IntentFilter x = new IntentFilter();
        x.addAction("talletia.com.cn.driverMode.Cancelled");
        context.registerReceiver(cancelledReceiver, x);
    }

    @Override
    protected void onDestroy() {
        Logger.debug("onDestroy");
        // A field is null only if onCreate did not reach its register call. Each registered
        // receiver is removed before super.onDestroy.
        if (selectPoiFinishedReceiver != null) {
            Logger.debug("onDestroy --unregisterReceiver");
            context.unregisterReceiver(selectPoiFinishedReceiver);
        }
        if (switchHighlightReceiver != null) {
            context.unregisterReceiver(switchHighlightReceiver);
        }
        if (updateCommandPromptDisplayReceiver != null) {
            context.unregisterReceiver(updateCommandPromptDisplayReceiver);
        }
        if (cancelledReceiver != null) {
            context.unregisterReceiver(cancelledReceiver);
        }
        super.onDestroy();
    }

    /**
     * Protected, unlike the other registrations, so a subclass may override it.
     */
    protected void registerSelectPoiFinishedReceiver() {
        Logger.debug("registerSelectPoiFinishedReceiver");
        selectPoiFinishedReceiver = new DMBaseSelectAddressActivity$SelectPoiFinishedReceiver(this);
        IntentFilter x = new IntentFilter();
        x.addAction("talletia.com.cn.driverMode.SelectPoiFinished");
        context.registerReceiver(selectPoiFinishedReceiver, x);
    }

    private void registerSwitchHighlightReceiver() {
        Logger.debug("registerSwitchHighlightReceiver");
        switchHighlightReceiver = new DMBaseSelectAddressActivity$SwitchHighlightReceiver(this);
        IntentFilter x = new IntentFilter();
        x.addAction("talletia.com.cn.driverMode.SwitchHighlight");
        context.registerReceiver(switchHighlightReceiver, x);
    }

    private void registerUpdateCommandPromptDisplayReceiver() {
        updateCommandPromptDisplayReceiver = new DMBaseSelectAddressActivity$UpdateCommandPromptDisplayReceiver(this);
        IntentFilter x = new IntentFilter();
        x.addAction("talletia.com.cn.driverMode.UpdateCommandPromptDisplay");
        context.registerReceiver(updateCommandPromptDisplayReceiver, x);
    }
}
