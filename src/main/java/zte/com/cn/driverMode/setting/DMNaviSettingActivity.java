/*
 * Shows the navigation settings screen. It picks a day or night layout, fills its list from
 * SettingListAdapter, and hands item clicks and the title bar's back tap to listener objects that
 * receive this activity. When a child screen returns with either of two request codes, the list is
 * redrawn. For one of those codes, NaviManager is also asked whether the map app is installed and
 * current, and a confirmation dialog opens if it is not. A private helper turns a stored
 * route-preference number into label text.
 */
package zte.com.cn.driverMode.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.utils.Logger;

public class DMNaviSettingActivity extends DMBaseActivity {

    private AutoReplyStore preferenceStore;

    private SettingListAdapter adapter;

    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int resourceID = R.layout.settings;
        // The night layout is used whenever DMApplication reports it is not daytime.
        // setContentView must run before any findViewById call below, or those lookups find no
        // views.
        if (!DMApplication.isDaytime()) {

            resourceID = R.layout.settings_n;
        }
        setContentView(resourceID);

        appContext = getApplicationContext();
        // The store is created before the list is wired, so the route-preference lookup in this
        // activity can read it.
        preferenceStore = new AutoReplyStore(appContext);
        initBackBar();
        ListView listView = (ListView) findViewById(R.id.setting_list);
        // The adapter is kept in a field so onActivityResult can refresh the rows later.
        adapter = new SettingListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListItemClickListener(this));

    }

    private void initBackBar() {
        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
        backbar.setText(R.string.settings_list_item_navisetting);

        backbar.setOnClickListener(new BackClickListener3(this));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked, so the rows are redrawn even when the returning screen was
        // cancelled.
        if (requestCode == 28673 || requestCode == 32769) {
            adapter.notifyDataSetChanged();
        }
        if (requestCode == 32769) {
            NaviManager manager = NaviManager.getInstance(getApplicationContext());
            Logger.debug("zyt:" + manager.getVersion());
            // An upgrade notice is only possible when the reported version counts as installed. An
            // uninstalled map app instead gets a notice naming the app.
            if (manager.isInstalled(manager.getVersion())) {
                if (manager.needsUpgrade(manager.getVersion())) {
                    this.showNoticeDialog(String.format(getString(R.string.tts_navigation_download_baidu930),
                            "9.3.0"));

                }
            } else {
                String mapName = manager.getMapAppName();
                this.showNoticeDialog(String.format(getString(R.string.notice_map_uninstalled), mapName));
            }

        }

        // The superclass still receives every result, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showNoticeDialog(String text) {
        Intent it = new Intent(DMNaviSettingActivity.this, DMConfirmDialog.class);
        it.putExtra("CONFIRM_TYPE", 12);
        it.putExtra("TITLE", getString(R.string.dowanload_mapapp_title));
        it.putExtra("TEXT", text);
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK. Without it, startActivity throws.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(it);
    }

    private void showRoutePreference(TextView tvRoutePreference) {
        // A missing key reads as 0. The values 1 and 3 to 8 each pick their own label, while 0, 2
        // or any other number keeps the default text. For example, a stored 5 shows the "no
        // highway and costless" label.
        int routePreferenceBeingSet = this.preferenceStore.getInt("ROUTE_PREFERENCE_SET", 0);
        String str = appContext.getString(R.string.text_route_preference_default);
        if (routePreferenceBeingSet == 4) {
            str = appContext.getString(R.string.text_route_preference_no_traffic_jam);
        } else if (routePreferenceBeingSet == 3) {
            str = appContext.getString(R.string.text_route_preference_no_highway);
        } else if (routePreferenceBeingSet == 1) {
            str = appContext.getString(R.string.text_route_preference_costless);
        } else if (routePreferenceBeingSet == 5) {
            str = appContext.getString(R.string.text_route_preference_no_highway_and_costless);
        } else if (routePreferenceBeingSet == 6) {
            str = appContext.getString(R.string.text_route_preference_no_traffic_jam_and_no_highway);
        } else if (routePreferenceBeingSet == 7) {
            str = appContext.getString(R.string.text_route_preference_no_traffic_jam_and_costless);
        } else if (routePreferenceBeingSet == 8) {
            str = appContext.getString(R.string.text_route_preference_no_traffic_jam_and_no_highway_and_costless);
        }

        Logger.debug("setRoutePreferenceTips  routePreferenceBeingSet:" + routePreferenceBeingSet + "; str:" + str);
        tvRoutePreference.setText(str);
    }

}
