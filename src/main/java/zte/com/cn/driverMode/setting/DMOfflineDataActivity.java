/*
 * Shows the offline-data screen, using the same day or night layout choice, with rows from
 * OfflineDataAdapter whose clicks go to OfflineItemClickListener. One action opens the voice
 * download screen. Another asks NaviManager to launch the map app and, if no activity can handle
 * it, shows a confirmation dialog naming the map app. Both actions record a stats event through
 * EventTracker.
 */
package zte.com.cn.driverMode.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.stats.EventTracker;
import zte.com.cn.driverMode.stats.StatsEvent;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.utils.Logger;

/**
 *  离线数据下载页面
 *
 */
public class DMOfflineDataActivity extends DMBaseActivity {

    static int defaultVersion = 2;
    Context appContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int resourceID = R.layout.settings;
        if(!DMApplication.isDaytime()) {

            resourceID = R.layout.settings_n;
        }
        // The layout has to be set before initBackBar and the list lookup can find their views.
        setContentView(resourceID);

        appContext = getApplicationContext();
        initBackBar();

        ListView listView = (ListView) findViewById(R.id.setting_list);
        listView.setAdapter(new OfflineDataAdapter(this));
        listView.setOnItemClickListener(new OfflineItemClickListener(this));

    }

    @Override
    public void onBackPressed() {
        Logger.debug("onBackPressed..");
        finish();
    }

    private void initBackBar() {
        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
        backbar.setText(R.string.settings_list_item_datadownload_title);
        backbar.setOnClickListener(new OfflineBackClickListener(this));
    }

    /**离线语音下载页面
     */
    protected void openVoiceDownload() {
        Intent it = new Intent(this, DMPoiDownloadActivity.class);
        startActivity(it);
        // The event is recorded after the screen is started.
        EventTracker.getInstance().trackEvent(StatsEvent.P_Settings_DownloadVoiceData);
    }

    /**离线地图下载页面
     */
    final void downloadMapData() {
        try {
            NaviManager manager = NaviManager.getInstance(getApplicationContext());
            manager.launchMapApp(null);
        }catch(ActivityNotFoundException anfe) {
            showMapNotInstalledDialog();
            Logger.error(anfe);
        }
        // The stats event is recorded whether the map app launched or the notice dialog was shown.
        EventTracker.getInstance().trackEvent(StatsEvent.P_Settings_DownloadMapData);
    }

    private void showMapNotInstalledDialog() {
        NaviManager manager = NaviManager.getInstance(getApplicationContext());
        String mapName = manager.getMapAppName();
        // The map app's name fills the placeholder in the uninstalled notice text.
        String text = String.format(getString(R.string.notice_map_uninstalled), mapName);
        Intent it = new Intent(DMOfflineDataActivity.this, DMConfirmDialog.class);
        it.putExtra("CONFIRM_TYPE", 12);
        it.putExtra("TITLE", getString(R.string.dowanload_mapapp_title));
        it.putExtra("TEXT", text);
        // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed for
        // this start to succeed.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(it);
    }
}
