/*
 * Shows a two-row list of offline downloads. Row 0 opens the POI download screen; row 1 either
 * hands off to the installed map app or offers to download it. A tip banner is shown on create
 * while the stored flag show_download_offline_tip is still true, and closing the banner writes
 * false. The adapter, the view holder and the click listener all pick rows by position 0 and 1, so
 * adding a row means changing itemCount and both switch statements together.
 */
package zte.com.cn.driver.mode.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMOfflineDataActivity extends WakeUpReceiverActivity {

    /**
     * Row count reported by the adapter. It must match the cases in getView and ItemClickListener,
     * because extra rows would get no title set and would ignore taps.
     */
    private static int itemCount = 2;
    private RelativeLayout offlineTipLayout;
    private ImageView tipCloseView;
    /**
     * Application context used to inflate rows and to show the map download dialog. It is set in
     * onCreate, before the list can ask for any views.
     */
    private Context context;
    private PrefsStore settingsStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(DMApplication.isDaytime() ? R.layout.settings : R.layout.settings_n);
        context = this.getApplicationContext();
        initTitleBar();

        settingsStore = new PrefsStore(app);
        // Defaults to true, so the tip shows until the user has closed it once.
        boolean isShowOfflineTip = settingsStore.getBoolean("show_download_offline_tip", true);

        offlineTipLayout = (RelativeLayout) findViewById(R.id.seeting_offline_tip);
        // When the flag is false, the banner keeps the visibility its layout defines and no close
        // listener is attached.
        if(isShowOfflineTip){
            offlineTipLayout.setVisibility(View.VISIBLE);
            tipCloseView = (ImageView)findViewById(R.id.tip_close);
            tipCloseView.setOnClickListener(new TipCloseListener());
        }
        ListView listView = (ListView) findViewById(R.id.setting_list);
        listView.setAdapter(new OfflineDataAdapter());
        listView.setOnItemClickListener(new ItemClickListener());
    }


    @Override
    public void onBackPressed(){
        DMLog.logDebug("onBackPressed..");
        offlineTipLayout.setVisibility(View.GONE);
        this.finish();

    }

    private void initTitleBar() {
        BackTitleBar backBar = (BackTitleBar) findViewById(R.id.backbar);
        backBar.setText(R.string.settings_list_item_datadownload);
        backBar.setOnClickListener(new OfflineDataBackClickListener(this));
    }

    /**
     * Starts the POI download screen and then records a usage event.
     */
    protected void openPoiDownload(){
        startActivity(new Intent(this,DMPoiDownloadActivity.class));
        UserEventManager.getInstance().onEvent(EventId.P_Settings_DownloadVoiceData);
    }

    /**
     * Checks whether the map package currently chosen in NaviModule is installed. If it is,
     * setMapArea(null) is called. Otherwise, or if ActivityNotFoundException is thrown, the
     * download dialog appears. The usage event is recorded on every path.
     */
    private void gotoMapDownload(){

        try{
            NaviModule navi = NaviModule.getInstance(this.getApplicationContext());
            DMLog.logDebug("gotoMapDownload:" + navi.getCurrentMapPackage());
            if(navi.isPackageInstalled(navi.getCurrentMapPackage())){
                NaviModule.getInstance(getApplicationContext()).setMapArea(null);
            }else{
                MapDownloadHelper.showDownloadDialog(context,false);
            }
        }
        catch(ActivityNotFoundException ex){
            MapDownloadHelper.showDownloadDialog(context,false);
            DMLog.logError(ex);
        }
        UserEventManager.getInstance().onEvent(EventId.P_Settings_DownloadMapData);
    }

    /**
     * Any position other than 0 or 1 is ignored.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    openPoiDownload();
                    break;
                case 1:
                    gotoMapDownload();
                    break;
            }
        }
    }

    class TipCloseListener implements android.view.View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Persists the choice so onCreate keeps the banner hidden on later launches, then
            // hides it for this one.
            settingsStore.setBoolean("show_download_offline_tip", false);
            offlineTipLayout.setVisibility(View.GONE);
        }
    }

    class OfflineDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object; getView chooses the text from position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A new row view is inflated with the day or night layout and tagged with a
            // ViewHolder. A recycled view reuses its tag, so the lookups in createViewHolder run
            // once per view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        DMApplication.isDaytime() ? R.layout.settings_item : R.layout.settings_item_n, null);
                viewHolder = createViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The switch widget and divider view are hidden for every row, since these rows hold
            // no on/off state.
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.GONE);

            switch (position) {
                case 0:
                    viewHolder.titleText.setText(R.string.settings_list_item_poidownload);
                    viewHolder.tipsText.setText(R.string.settings_list_item_poidownload_tips);
                    viewHolder.dividerImage.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    viewHolder.titleText.setText(R.string.settings_list_item_gaodedownload);
                    viewHolder.tipsText.setText(R.string.settings_list_item_gaodedownload_tips);
                    viewHolder.dividerImage.setVisibility(View.VISIBLE);
                    break;
            }
            return convertView;
        }

        /**
         * Looks up the row's child views once, so getView can update them without repeated
         * findViewById calls.
         */
        private ViewHolder createViewHolder(View convertView) {

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.settingitemtext);
            viewHolder.tipsText  = (TextView) convertView.findViewById(R.id.tips);
            viewHolder.checkBox  = (CheckBox) convertView
                    .findViewById(R.id.switchWidget);
            viewHolder.dividerView = convertView.findViewById(R.id.divilImag);
            viewHolder.dividerImage = (ImageView) convertView.findViewById(R.id.itemdivider);
            return viewHolder;

        }
    }

    private static class ViewHolder {
        protected TextView titleText;
        protected TextView tipsText;
        protected CheckBox checkBox;
        protected View dividerView;
        protected ImageView dividerImage;
    }


}
