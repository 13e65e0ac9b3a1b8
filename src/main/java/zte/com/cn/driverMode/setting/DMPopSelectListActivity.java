/*
 * Shows a popup single-choice list whose rows depend on the "type" extra of the launching intent:
 * voice (TTS) speed, map, route preference or automatic message. onCreate and
 * onConfigurationChanged both inflate the layout, look up the views, attach the cancel and OK
 * listeners and call initListView. initListView builds a fresh SettingListAdapter, fills it
 * through one of the init*List methods and picks the matching item click listener. Only the views
 * are rebuilt on a configuration change, so whatever currentSpeed, savedMapIndex and routeType
 * hold then is applied in place of the stored values. Stored choices are read from AutoReplyStore.
 */
package zte.com.cn.driverMode.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.navi.RoutePreference;
import zte.com.cn.driverMode.navi.map.MapCatalog;
import zte.com.cn.driverMode.navi.map.MapInfo;
import zte.com.cn.driverMode.service.AutoReplyStore;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class DMPopSelectListActivity extends DMBaseActivity {
    ListView settingList;

    private Button cancelButton;
    private Button okButton;

    private Context appContext;
    /**
     * Broadcasts the chosen speed key and whether it should be spoken; receivers must read the
     * exact extra keys "tts_Speed" and "needTts".
     */
    final void sendTtsSpeedBroadcast(String speed, boolean needTts){
        Intent intent =new Intent() ;
        intent.setAction("talletia.com.cn.driverMode.SetTtsSpeed");
        intent.putExtra("tts_Speed",speed);
        intent.putExtra("needTts",needTts) ;
        sendBroadcast(intent) ;
    }

    /**
     * Copied from the "type" extra in onCreate; every is*Select check calls equalsIgnoreCase on
     * it, so the extra must be present before initListView runs.
     */
    String selectType = "";
    String ttsSpeed = "" ; //记录当前的语音模式
    String currentSpeed = "" ; //记录当前选中项对应的语音模式
    /**
     * -1 means no map index has been kept; initMapList then preselects the catalog's current map,
     * otherwise it preselects this index.
     */
    int savedMapIndex = -1;
    
    /**
     * 0 means not loaded yet, so initRouteList reads it from the store; any other value, such as
     * one kept across a configuration change, is used as is.
     */
    int routeType;
    
    /**
     * Read from the store key "SETTINGS_SELECT_AUTOMSG" (default 1) and used directly as the
     * selected list position.
     */
    int autoMsgSetting = 0;
    
    // 设置项列表的适配器
    SettingListAdapter adapter;
    AutoReplyStore settingsStore;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.popup_select_layout);
        // Touches outside the popup do not close it; only the buttons or the back key do.
        setFinishOnTouchOutside(false);
        appContext = getApplicationContext();
        Intent intent = getIntent() ;
        selectType = intent.getStringExtra("type") ;
        findViews();
        bindClickListeners();
        initListView();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again for the new configuration, which leaves the old view
        // references stale, so findViews and bindClickListeners must run again before
        // initListView.
        setContentView(R.layout.popup_select_layout);
        setFinishOnTouchOutside(false);
        findViews();
        bindClickListeners();
        initListView();
    }

    /**
     * Created once per activity instance and reattached to the new buttons after every
     * configuration change.
     */
    private final View.OnClickListener cancelClickListener = new CancelClickListener(this);

    private final View.OnClickListener okClickListener = new OkClickListener(this);

    private void bindClickListeners() {
        cancelButton.setOnClickListener(cancelClickListener);
        okButton.setOnClickListener(okClickListener);
    }
    
    private void findViews() {
        settingList =  (ListView) findViewById(R.id.setting_list);
        cancelButton = (Button)findViewById(R.id.cancel_button);
        okButton = (Button)findViewById(R.id.ok_button);
    }

    private void initListView() {
        TextView titleView = (TextView)findViewById(R.id.text_title);
        settingsStore = new AutoReplyStore(appContext);
        adapter = new SettingListAdapter(this);
        // Reset to the empty type each time; only the auto-message branch sets a type of its own.
        adapter.setType("");
        // The checks are tried in this order; if selectType matches none of them, the list is
        // shown empty and has no item click listener.
        if (isTtsSpeedSelect()) {
            initSpeedList(titleView);
            settingList.setOnItemClickListener(new SettingItemClickListener(this));
        } else if (isMapSelect()) {
            initMapList(titleView);
            settingList.setOnItemClickListener(new SettingItemClickListener(this));
        } else if( isRoutePreferenceSelect() ) {
            initRouteList(titleView);
            settingList.setOnItemClickListener(new RouteItemClickListener(this));
        } else if (isAutoMsgSelect()) {
            adapter.setType("SETTINGS_SELECT_AUTOMSG");
            initAutoMsgList(titleView);
            settingList.setOnItemClickListener(new AutoMsgItemClickListener(this));
        }
        settingList.setAdapter(adapter);
    }

	final boolean isAutoMsgSelect() {
		return selectType.equalsIgnoreCase("SETTINGS_SELECT_AUTOMSG");
	}

    /**
     * Both map types fill the same list; the "NOTICE_SELECT_MAP" variant also shows the prompt
     * text and hides the cancel button.
     */
    private boolean isMapSelect() {
        return selectType.equalsIgnoreCase("SETTINGS_SELECT_MAP_2") 
                || selectType.equalsIgnoreCase("NOTICE_SELECT_MAP");
    }

    final boolean isTtsSpeedSelect() {
        return selectType.equalsIgnoreCase("TTS_SPEED_SET_KEY");
    }
    
    final boolean isRoutePreferenceSelect(){
        return selectType.equalsIgnoreCase("ROUTE_PREFERENCE_SET");
    }

    private void initMapList(TextView titleView){
        int initCatalogId = 0;
        int i = 0;
        if (selectType.equalsIgnoreCase("NOTICE_SELECT_MAP")) {
            titleView.setText(R.string.notice_select_map_tilte);
            // 显示提示性内容
            TextView promptView = (TextView)findViewById(R.id.select_map_prompt_content);
            promptView.setVisibility(View.VISIBLE);
            findViewById(R.id.select_map_prompt_content_divider).setVisibility(View.VISIBLE);
            // 去掉按钮
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.button_divider).setVisibility(View.GONE);
        } else {
            titleView.setText(R.string.settings_list_item_select_map);
        }
        MapCatalog catalog = NaviManager.getInstance(
                getApplicationContext()).getMapCatalog();

        // Each catalog entry becomes one unselected row in catalog order. initCatalogId ends as
        // the catalog's current index when it lies in 0..count-1 and stays 0 otherwise; for
        // example, with 3 maps and current index 2 it becomes 2.
        for( i=0;i<catalog.getMapCount();i++){
            MapInfo map = catalog.getMap(i);
            adapter.addItem(appContext.getString(map.getNameResId()),
                    R.drawable.single_selected_off);
            if (i == catalog.getCurrentIndex() )
                initCatalogId = i;
        }

        // select the current map unless one was saved
        if (savedMapIndex == -1){
            adapter.setSelectedPosition(initCatalogId);
        } else {
            adapter.setSelectedPosition(savedMapIndex);
        }
    }

    private void initRouteList(TextView titleview ){
        titleview.setText(R.string.settings_list_item_route_preference);
        // Reads the stored preference only when nothing is kept, so a value restored after a
        // configuration change is not overwritten.
        if( routeType == 0 )
            routeType = settingsStore.getInt("ROUTE_PREFERENCE_SET", RoutePreference.getDefault());

        Logger.info("initRouteSelectList initRouteType:" + routeType);
        adapter.addItem(appContext
                .getString(R.string.text_route_preference_default),
                R.drawable.single_selected_off);
        adapter.addItem(appContext
                .getString(R.string.text_route_preference_no_traffic_jam),
                R.drawable.single_selected_off);
        adapter.addItem(appContext
                .getString(R.string.text_route_preference_no_highway),
                R.drawable.single_selected_off);
        adapter.addItem(appContext
                .getString(R.string.text_route_preference_costless),
                R.drawable.single_selected_off);

        // Maps the stored preference to its row: 1 selects row 3 (costless), 3 selects row 2 (no
        // highway), 4 selects row 1 (no traffic jam), and any other value, including 0 or 2,
        // selects row 0 (default).
        switch (routeType) {
        case 1:
            adapter.setSelectedPosition(3);
            break;
        case 3:
            adapter.setSelectedPosition(2);
            break;
        case 4:
            adapter.setSelectedPosition(1);
            break;
        default:
            adapter.setSelectedPosition(0);
            break;
        }
    }

    private void initSpeedList(TextView titleview){
        titleview.setText(R.string.settings_list_item_voicespeed);
        adapter.addItem(appContext.getString(R.string.tts_speed_default),
                R.drawable.single_selected_off);
        adapter.addItem(appContext.getString(R.string.tts_speed_faster),
                R.drawable.single_selected_off);
        adapter.addItem(appContext.getString(R.string.tts_speed_lower),
                R.drawable.single_selected_off);

        // The stored speed key is read on every list build, with "tts_speed_default" when nothing
        // is stored.
        this.ttsSpeed = settingsStore.getString(
                "TTS_SPEED_SET_KEY",
                "tts_speed_default");
        // 如果有设置过，则跟设置过的一致，否则用已经设置的
        String selectedItemType = this.ttsSpeed;
        // A kept currentSpeed wins only if it is non-empty and differs from the stored key; for
        // example, stored "tts_speed_default" with currentSpeed "tts_speed_slow" selects row 2. A
        // key that matches none of the three branches below leaves no row selected.
        if(!TextUtils.isEmpty(currentSpeed) && !this.ttsSpeed.equals(currentSpeed)){
            selectedItemType = currentSpeed;
        }
        if (selectedItemType.equals("tts_speed_default"))
            adapter.setSelectedPosition(0);
        else if (selectedItemType.equals("tts_speed_fast"))
            adapter.setSelectedPosition(1);
        else if (selectedItemType.equals("tts_speed_slow"))
            adapter.setSelectedPosition(2);
        Logger.info("initListViewUI initSpeed:" + ttsSpeed + " selectedItemType: " + selectedItemType);
    }

    private void initAutoMsgList(TextView titleView) {
        titleView.setText(R.string.setting_list_item_automsg);
        adapter.addItem(this.appContext.getString(R.string.setting_automsg_weather),
                R.drawable.single_selected_off);
        autoMsgSetting = settingsStore.getInt(
                "SETTINGS_SELECT_AUTOMSG", 1);
        // No range check is made, so the stored value must be a valid row index for the rows added
        // above.
        adapter.setSelectedPosition(autoMsgSetting);
        Logger.info("initListViewUI initSpeed:" + ttsSpeed + " selectedItemType: ");
    }

    @Override
	public void onBackPressed() {
         // Routes the back key through finish so the exit animation below also applies.
         finish();
        
    }
    
    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish(): the popup then leaves with the dialog_exit animation and no
        // enter animation for the screen beneath.
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
