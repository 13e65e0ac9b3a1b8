/*
 * Runs the settings screen: a ListView backed by SettingsAdapter whose taps go to
 * SettingsListItemClickListener, plus a manual update check. checkForUpdate either shows a
 * no-network notice or starts a progress notice for request 8193 and runs an UpdateTask on a new
 * thread. handleUpdateMessage takes a message with what 4097 whose data is shaped like the bundle
 * from buildUpdateBundle, closes that notice and shows a confirm dialog or a network-error or
 * no-update notice. A 12289 result from the notice clears the task's running flag. Every onResume,
 * and each return from requests 16385, 20481 or 24577, refreshes the adapter.
 */
package zte.com.cn.driverMode.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ListView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.navi.NaviManager;
import zte.com.cn.driverMode.prompt.WifiPromptCounter;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.ui.DMBaseNoticeDialog;
import zte.com.cn.driverMode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.ui.DMNoticeActivity;
import zte.com.cn.driverMode.update.ApkInfo;
import zte.com.cn.driverMode.update.UpdateChecker;
import zte.com.cn.driverMode.update.impl.UpdateCheckerImpl;
import zte.com.cn.driverMode.utils.Logger;

public class DMSettingsActivity extends DMBaseActivity {	
	private UpdateChecker updateChecker;
	private UpdateTask updateTask;
	/**
	 * Static and replaced by each onCreate, so it always wraps the most recently created instance.
	 */
	static UpdateHandler updateHandler;
	
	SettingsAdapter settingsAdapter;
	com.talletia.feedback.core.FeedbackHelper feedbackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The day or night layout is chosen once at creation and is not re-evaluated while the
        // screen stays open.
        int layout = DMApplication.isDaytime() ?
                R.layout.settings : R.layout.settings_n;
        setContentView(layout);
        Context globalContext = getApplicationContext();
        feedbackHelper = new com.talletia.feedback.core.FeedbackHelper(this);
        
        initBackBar();
        initUpdateHandler(this);
        
        ListView settingsList = (ListView) findViewById(R.id.setting_list);
        settingsAdapter = new SettingsAdapter(this, globalContext);
        settingsList.setAdapter(settingsAdapter);

        settingsList.setOnItemClickListener(new SettingsListItemClickListener(this));

        updateChecker = new UpdateCheckerImpl(activityContext);
        // The Wi-Fi prompt counter is reset every time the settings screen is created.
        new WifiPromptCounter(globalContext).reset();
    }
    
    final void handleUpdateMessage(Message msg) {
        // Messages with any other code are ignored.
        if (msg.what != 4097)
            return;

        // Closes the "UpdateView" notice started for result in checkForUpdate before any follow-up
        // dialog is shown.
        finishActivity(8193);

        Bundle data = msg.getData();
        // UpdateState 1 means an update was found and leads to the confirm dialog; -1 or -2 lead
        // to a network-error notice; any other value leads to a no-update notice.
        if (data.getInt("UpdateState") == 1) {
            showUpdateConfirm(data);
        } else {
            Intent intent;
            finishActivity(8193);

            if (data.getInt("UpdateState") == -1 
                    || data.getInt("UpdateState") == -2) {
                intent = new Intent(this, DMBaseNoticeDialog.class);
                intent.putExtra("STATE",
                        "NetError");
            } else {
                intent = new Intent(this, DMNoticeActivity.class);
                intent.putExtra("STATE",
                        "NoUpdate");
            }
            startActivity(intent);
        }
    }
    
    private void showUpdateConfirm(Bundle data) {
        Intent intent = new Intent(this,
                DMConfirmDialog.class);
        intent.putExtra("CONFIRM_TYPE",
                13);
        intent.putExtra("TITLE",
                getString(R.string.settings_list_item_update));
        intent.putExtra("TEXT",
                data.getString("TEXT"));

        intent.putExtra("URL",
                data.getString("URL"));
        // setFlags replaces any flags already on the intent, so the confirm dialog is started only
        // with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }
    
    private static void initUpdateHandler(DMSettingsActivity activity) {
        updateHandler = new UpdateHandler(activity);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        settingsAdapter.notifyDataSetChanged();
    }
    
    /**
     * 初始化返回导航栏
     */
    private void initBackBar() {
        BackTitleBar backBar = (BackTitleBar)findViewById(R.id.backbar);
        backBar.setOnClickListener(new BackBarClickListener(this));
    }

    /**
     * 检测更新时调用
     */
    final void checkForUpdate() {
        // A network type of 0 counts as no connection: only the "NoNet" notice is shown and no
        // task is started.
        if (updateChecker.getNetworkType() == 0) {
            Intent intent = new Intent(this, DMBaseNoticeDialog.class);
            intent.putExtra("STATE",
                    "NoNet");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, DMBaseNoticeDialog.class);
            intent.putExtra("STATE",
                    "UpdateView");
            startActivityForResult(intent, 8193);

            // Kept in a field so onActivityResult can clear its running flag when the progress
            // notice is cancelled.
            updateTask = new UpdateTask(this);
            new Thread(updateTask).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 12289 result from the 8193 progress notice stops the task; the other three
        // request codes only refresh the list.
        if (requestCode == 8193
                && resultCode == 12289) {
            if (updateTask != null) {
                updateTask.running = false;
            }
        } else if (requestCode == 16385 
                || requestCode == 20481 
                || requestCode == 24577) {
            settingsAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();        
		// Leaving settings marks the navigation manager inactive, and the adapter is released
		// afterwards.
		NaviManager.getInstance(DMApplication.getAppContext())
				.setActive(false);

        settingsAdapter.release();
    }
    
	final void openOfflineData() {
		Intent intent = new Intent(this, DMOfflineDataActivity.class);
		startActivity(intent);
		WifiPromptCounter wifiPromptCounter = new WifiPromptCounter(this);

		// Opening offline data raises the Wi-Fi prompt count to at least 1; a higher count is left
		// unchanged.
		if (wifiPromptCounter.getCount() < 1) {
			wifiPromptCounter.setCount(1);
		}
	}
    
    final void openNaviSetting() {
		Intent intent = new Intent(this, DMNaviSettingActivity.class);
        startActivity(intent);
    }
    
    final Bundle buildUpdateBundle() {
        Bundle bundle = new Bundle();
        ApkInfo apkInfo = updateChecker.getUpdateApkInfo();
        // The raw return state is always copied; the URL and the dialog text are added only when
        // it is 1.
        bundle.putInt("UpdateState", apkInfo.retState);
        Logger.info("getUpdateVersion apkInfo.retState:" + apkInfo.retState);
        if (apkInfo.retState == 1) {
            Logger.info("getUpdateVersion HAS_UPDATION");
            bundle.putString("URL", apkInfo.url);

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.find_new_version))
                .append(apkInfo.version).append('\n');
            stringBuilder.append(getString(R.string.version_size))
                .append(Long.toString(apkInfo.size / 1024 / 1024) + "M\n\n");
            stringBuilder.append(getString(R.string.version)).append('\n');
            stringBuilder.append(apkInfo.changeLog);

            bundle.putString("TEXT", stringBuilder.toString());
        }
        return bundle;
    }
}
