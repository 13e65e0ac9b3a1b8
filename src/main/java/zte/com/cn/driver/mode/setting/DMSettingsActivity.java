/*
 * Hosts the main settings list and runs the app update check. A row tap looks up the adapter's
 * item type in a map of Runnables. An update check opens UpdateViewDlg with request code 8193 and
 * fetches update info on a worker thread. The worker posts message 4097 through a static handler
 * that holds the activity only weakly. handleUpdateMessage then closes that dialog and shows a
 * confirm, network error or no-update screen. If the progress dialog returns 12289, the worker's
 * running flag is cleared so its result is never posted.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.talletia.feedback.FeedbackManager;
import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.poi.PoiFileScanner;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.setting.adapter.SettingsListAdapter;
import zte.com.cn.driver.mode.ui.DMBaseNoticeDialog;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.ui.DMNoUpdateNoticeActivity;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.ui.dialog.NetErrorDlg;
import zte.com.cn.driver.mode.ui.dialog.UpdateViewDlg;
import zte.com.cn.driver.mode.update.UpdateChecker;
import zte.com.cn.driver.mode.update.ZtemsUpdater;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMSettingsActivity extends WakeUpReceiverActivity
{

    /**
     * Static so the worker thread can reach it without holding the activity. Each onCreate
     * replaces it with one bound to the newest instance.
     */
    private static UpdateHandler handler;
    private UpdateRunnable updateRunnable;
    private UpdateChecker updateChecker;
    private SettingsListAdapter adapter;
    FeedbackManager statsAgent;

    private void handleUpdateMessage(Message msg)
    {
        // Only message 4097, posted by UpdateRunnable, is handled; other codes are ignored.
        if (msg.what == 4097)
        {
            // Closes the progress dialog that checkUpdate started with request code 8193, before
            // any result screen appears.
            finishActivity(8193);
            Bundle data = msg.getData();
            // State 1 means an update exists, and the bundle carries TEXT and URL from
            // buildUpdateBundle.
            if (data.getInt("UpdateState") == 1)
            {
                showUpdateConfirm(data);
                return;
            }
            finishActivity(8193);
            // States -1 and -2 lead to the network error screen. Any other state, such as 0, shows
            // the no-update notice.
            if ((data.getInt("UpdateState") == -1)
                    || (data.getInt("UpdateState") == -2))
            {
                startActivity(new Intent(this, NetErrorDlg.class));

            }
            else
            {
                startActivity(new Intent(this, DMNoUpdateNoticeActivity.class));
            }
        }
    }

    private void showUpdateConfirm(Bundle data)
    {
        Intent confirmIntent = new Intent(this, DMConfirmDialog.class);
        confirmIntent.putExtra("CONFIRM_TYPE", 13);
        confirmIntent.putExtra("TITLE", getString(R.string.settings_list_item_update));
        confirmIntent.putExtra("TEXT", data.getString("TEXT"));
        confirmIntent.putExtra("URL", data.getString("URL"));
        confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(confirmIntent);

    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(DMApplication.isDaytime() ? R.layout.settings : R.layout.settings_n);
        Context pContext = getApplicationContext();
        statsAgent = new FeedbackManager(this);
        initBackBar();
        // Created before the list, so the handler exists before any update check can post to it.
        createHandler(this);

        ListView listView = (ListView) findViewById(R.id.setting_list);
        adapter = new SettingsListAdapter(this, pContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        // checkUpdate and buildUpdateBundle both dereference updateChecker, so it must be set
        // here.
        updateChecker = new ZtemsUpdater(this.app);
        PoiFileScanner scanner = new PoiFileScanner(pContext);
        scanner.scanPoiFiles();
    }

    private static void createHandler(DMSettingsActivity context)
    {
        handler = new UpdateHandler(context);
    }

    protected void onResume()
    {
        super.onResume();
        // Refreshes the rows on return from other screens, so settings changed there show up.
        adapter.notifyDataSetChanged();
    }

    private void initBackBar()
    {
        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
        backbar.setOnClickListener(new SettingsCancelVoiceClickListener(this));
    }

    final void checkUpdate()
    {
        Intent intent;
        // Network type 0 shows a notice dialog instead of checking. Any other type starts both the
        // progress dialog and the worker thread.
        if (updateChecker.getNetworkType() == 0)
        {
            intent = new Intent(this, DMBaseNoticeDialog.class);
            startActivity(intent);
        }
        else
        {
            intent = new Intent(this, UpdateViewDlg.class);
            startActivityForResult(intent, 8193);
            updateRunnable = new UpdateRunnable();
            new Thread(updateRunnable).start();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result 12289 from the progress dialog stops a pending update result from being posted.
        // Results for requests 20481, 24577 and 28673 only refresh the list.
        if (requestCode == 8193 && resultCode == 12289)
        {
            if (updateRunnable != null)
            {
                updateRunnable.running = false;
            }
        }
        else if (requestCode == 20481 ||
                requestCode == 24577 ||
                requestCode == 28673)
        {
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    static class UpdateHandler extends Handler
    {

        /**
         * Weak, so a queued message cannot keep a destroyed activity alive. Messages that arrive
         * after the activity is collected are dropped.
         */
        private final WeakReference<DMSettingsActivity> tempActivityRef;

        UpdateHandler(DMSettingsActivity activity)
        {
            tempActivityRef = new WeakReference<DMSettingsActivity>(activity);
        }

        public void handleMessage(Message msg)
        {
            DMSettingsActivity tempActivity = tempActivityRef.get();
            if (tempActivity != null)
            {
                tempActivity.handleUpdateMessage(msg);
            }
        }

    }

    class UpdateRunnable implements Runnable
    {
        /**
         * Read by the worker thread after the fetch, and cleared on the UI thread by
         * onActivityResult.
         */
        private boolean running = true;

        public void run()
        {
            Message nMsg;
            DMLog.logDebug("UpdateRunnable run .........");
            nMsg = handler.obtainMessage(4097);
            // The fetch inside buildUpdateBundle runs on this worker thread. running is checked
            // only afterwards, so cancelling during the fetch still suppresses the message.
            nMsg.setData(buildUpdateBundle());
            if (running)
                handler.sendMessage(nMsg);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        NaviModule navi = NaviModule.getInstance(DMApplication.getAppContext());
        navi.setMapLaunched(false);
        adapter.unregisterStateReceiver();
    }

    final void openOfflineData()
    {
        startActivity(new Intent(this, DMOfflineDataActivity.class));
        PoiFileScanner scanner = new PoiFileScanner(this);
        if (!scanner.shouldPromptWifi())
        {
            scanner.setPromptCounter(1);
        }
    }

    final void openNaviSetting()
    {
        startActivity(new Intent(this, DMNaviSettingActivity.class));
    }

    private Bundle buildUpdateBundle()
    {
        StringBuilder tempBuilder = new StringBuilder();
        Bundle bundle = new Bundle();
        UpdateChecker.UpdateInfo updateInfo = updateChecker.fetchUpdateInfo();
        int state = updateInfo.status;

        bundle.putInt("UpdateState", state);
        DMLog.logDebug("getUpdateVersion apkInfo.retState:" + updateInfo.status);
        // Only state 1 adds URL and TEXT; any other state carries just UpdateState.
        if (state == 1)
        {
            DMLog.logDebug("getUpdateVersion HAS_UPDATION");
            bundle.putString("URL", updateInfo.downloadUrl);
            tempBuilder.append(getString(R.string.find_new_version)).append(updateInfo.versionName).append('\n');
            // Size is shown in whole megabytes using integer division. For example, 5,767,168
            // bytes gives 5M, and anything under 1,048,576 bytes gives 0M.
            tempBuilder.append(getString(R.string.version_size)).append(
                    Long.toString(updateInfo.size / 1024L / 1024L)).append("M\n\n");
            tempBuilder.append(getString(R.string.version)).append('\n');

            bundle.putString("TEXT", tempBuilder.append(updateInfo.summary).toString());
        }

        return bundle;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener
    {
        /**
         * Gives holders of this listener a reference to the outer activity, such as the Runnables
         * constructed below with this.
         */
        final DMSettingsActivity activity = DMSettingsActivity.this;
        private final Map<Integer, Runnable> actions = new HashMap<Integer, Runnable>();
        private final Runnable openWakeUpRunnable = new SettingsOpenWakeUpRunnable(this);
        private final Runnable openDisturbRunnable = new SettingsOpenDistrubRunnable(this);
        private final Runnable updateSettingsRunnable = new SettingsUpdateSettingsRunnable(this);
        private final Runnable refreshRunnable = new SettingsRefreshRunnable(this);
        private final Runnable reloadRunnable = new SettingsReloadRunnable(this);
        private final Runnable dialogRunnable = new SettingsDialogRunnable(this);
        private final Runnable openBluetoothRunnable = new SettingsOpenBluetoothRunnable(
                this);
        private final Runnable openCommonAddressRunnable = new SettingsOpenCommonAddressRunnable(
                this);
        private final Runnable emptyRunnable = new SettingsEmptyRunnable(this);
        private final Runnable openAutoLaunchRunnable = new SettingsOpenAutoLaunchRunnable(
                this);

        public ItemClickListener()
        {
            // Keys are the item types reported by the settings list adapter
            actions.put(3, openDisturbRunnable);
            actions.put(7, updateSettingsRunnable);
            actions.put(0, refreshRunnable);
            actions.put(6, dialogRunnable);
            actions.put(4, openBluetoothRunnable);
            actions.put(2, openCommonAddressRunnable);
            actions.put(1, reloadRunnable);
            actions.put(12, emptyRunnable);
            actions.put(14, openWakeUpRunnable);
            actions.put(5, openAutoLaunchRunnable);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Types with no entry, such as 8 or 13, do nothing. A null type also does nothing,
            // since HashMap.get(null) returns null when no null key is stored.
            Integer obj = adapter.getItemType(position);
            Runnable action = this.actions.get(obj);
            if (action != null)
            {
                action.run();
            }
        }
    }

}
