/*
 * Shows offline POI data packages per province in two tabs, an "all" list and a "downloaded" list,
 * and mirrors the state of a download service in them. On create it builds the tabs and lists,
 * then either starts and binds the service or reuses the one the application already holds, and
 * shows a wait dialog until onInitOK or onInitError closes it. Both adapters read the same
 * province lists and the same itemStatuses map, keyed by province name, so each service callback
 * updates a status entry and then notifies the adapters. User taps come back through listener
 * helper objects into the package-private methods here, and confirm dialogs report their choice
 * through onActivityResult.
 */
package zte.com.cn.driver.mode.setting;

import static zte.com.cn.driver.mode.utils.DMLog.logDebug;
import static zte.com.cn.driver.mode.utils.DMLog.logErrorMessage;
import static zte.com.cn.driver.mode.utils.DMLog.logInfo;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.download.DMDownloadOfflinePoiService;
import zte.com.cn.driver.mode.download.DownloadStatus;
import zte.com.cn.driver.mode.download.DownloadTask;
import zte.com.cn.driver.mode.download.NetworkErrorType;
import zte.com.cn.driver.mode.download.PoiItem;
import zte.com.cn.driver.mode.download.callback.DownloadCallback;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.setting.adapter.DownloadManageAdapter;
import zte.com.cn.driver.mode.setting.adapter.ProvinceDownloadAdapter;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.ui.dialog.WaitViewDlg;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driverMode.R;

/**
 * Registered with the service as its DownloadCallback; every callback finds its row by province
 * name, so that string links service events, list rows and status entries.
 */
public class DMPoiDownloadActivity extends WakeUpReceiverActivity implements DownloadCallback {

	Context context = null;
	TabHost tabHost = null;

	// All download
	List<String> allProvinces = null;
	/**
	 * Provinces in the second tab. showPoiDownloadList adds them without duplicates,
	 * deleteSelectItem removes them, and an unmounted card clears them.
	 */
	private List<String> downloadedProvinces = null;
	/**
	 * Size per province. showDownloadDataList refills it, and the update callbacks overwrite only
	 * provinces already present, never add new ones.
	 */
	private Map<String, Long> fileSizes = null;

	ListView allList = null;
	ProvinceDownloadAdapter allAdapter = null;

	/**
	 * Set by refreshLocatedCity. When no province name is known, locatedCity holds the "none"
	 * string and this stays false, so the header gets no click handling.
	 */
	boolean hasLocatedCity = false;
	String locatedCity = null;
	/**
	 * Inflated once in initViews and added again on every showAllPoiDataList, after removing it
	 * first so it is never stacked twice.
	 */
	private View locateHeaderView = null;

	// Downloaded list
	private ListView downloadedList = null;
	private DownloadManageAdapter downloadedAdapter = null;

	// empty data view
	RelativeLayout emptyDataView;
	/**
	 * Set true by onInitError and false by onInitOK.
	 */
	boolean noData = false;

	// all item status
	Map<String, PoiItemViewStatus> itemStatuses = null;

	/**
	 * Null until the service connection supplies it or onCreate takes it from the application;
	 * several methods dereference it without a check, so they assume it is set.
	 */
	DMDownloadOfflinePoiService downloadService = null;

	private DMLocationManager.LocationListener locationListener;
	/**
	 * The launching intent's "PROVINCE" extra; showAllPoiDataList scrolls the all list to it when
	 * the list contains it.
	 */
	private String scrollProvince = null;
	/**
	 * When true, showAllPoiDataList switches to the downloaded tab after loading.
	 */
	private boolean newPoiDetected = false;

	// /////////////////////////////////////////////////////////////////////////////
	// overrides
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Keeps the screen on while this window is shown; the IME flag inverts how the window
		// takes input method focus.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Day and night layouts are picked here, and both must carry the same view ids because
		// every later lookup is by id.
		setContentView(DMApplication.isDaytime() ? R.layout.poi_download_main
				: R.layout.poi_download_main_n);

		context = this;
		// Must be assigned before the getOfflinePoiService check below.
		application = (DMApplication) getApplication();
		// setupTabs creates tabHost, so it has to run before the change listener is attached.
		setupTabs();
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		setupBackBar();
		// Read by the two download click handlers to set the first-download preference.
		this.prefs = new PrefsStore(context);
		// get whether scroll to special province and new poi detected or not
		Intent intent = getIntent();
		scrollProvince = intent.getStringExtra("PROVINCE");
        logDebug("onCreate ...mProvinceScroll="+scrollProvince);
		newPoiDetected = intent.getBooleanExtra(NOTI_KEY_NEW_POI_DETECTED,false);
        logDebug("onCreate ...mNewPoiDetected="+newPoiDetected);

		// Must run before any service interaction, because the callbacks and syncDownloadService
		// use the lists, maps and adapters created here.
		initViews();

		// With no service held by the application, it is started so it is not tied to this
		// binding, and then bound; bindService delivers the connection asynchronously.
		if (application.getOfflinePoiService() == null) {
            logDebug("startService");
			startService(new Intent(this, DMDownloadOfflinePoiService.class));
			bindService(new Intent(this, DMDownloadOfflinePoiService.class), serviceConnection, BIND_AUTO_CREATE);
		} else {
			// Get from service
			downloadService = application.getOfflinePoiService();
			// The service already exists, so its current state is pulled straight away through
			// syncDownloadService.
			downloadService.registerCallback(this);
			syncDownloadService();
		}
        logDebug("doDownloadPoiGrammar ...bindService");
        logDebug("showWaitDialog..onCreate");
		// Shown on both paths; dismissWaitDialog closes it by request code 8193, and a 12289
		// result from it finishes this activity.
		showWaitDialog();
	}

	/**
	 * Both adapters get the same itemStatuses map and province lists by reference. The other
	 * methods clear and refill these collections rather than replacing them, which is what keeps
	 * the adapters in step.
	 */
	private void initViews() {

		allList = (ListView) findViewById(R.id.all_download_list);
		downloadedList = (ListView) findViewById(R.id.downloaded_list);

		itemStatuses = new HashMap<String, PoiItemViewStatus>();
		fileSizes = new HashMap<String, Long>();
		allProvinces = new ArrayList<String>();
		downloadedProvinces = new ArrayList<String>();
		// Inflated with no parent; ListView supplies the layout params when it is added as a
		// header.
		locateHeaderView = LayoutInflater.from(context).inflate(
				DMApplication.isDaytime() ? R.layout.poi_download_locate_city_item
						: R.layout.poi_download_locate_city_item_n, null);

		// list adapters
		allAdapter = new ProvinceDownloadAdapter(context,
				allProvinces, itemStatuses, locateHeaderView);

		downloadedAdapter = new DownloadManageAdapter(this,
				downloadedProvinces, itemStatuses, itemListener);

		// empty data view
		emptyDataView = (RelativeLayout) findViewById(R.id.rl_emptyDataView);
	}

	/**
	 * The tags "tab1" and "tab2" must equal TAB_TAG_ONE and TAB_TAG_TWO, which the tab checks
	 * compare against; each tab's content is one of the two ListViews.
	 */
	private void setupTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();

		int ids = DMApplication.isDaytime() ? R.layout.tab_indicator
				: R.layout.tab_indicator_n;

		LayoutInflater inflater = LayoutInflater.from(this);
		View tab01 = inflater.inflate(ids, null);
		TextView tv = (TextView) tab01.findViewById(R.id.tab_view);
		tv.setText(R.string.tab_text_1);

		View tab02 = inflater.inflate(ids, null);
		tv = (TextView) tab02.findViewById(R.id.tab_view);
		tv.setText(R.string.tab_text_2);

		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(tab01)
				.setContent(R.id.all_download_list));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(tab02)
				.setContent(R.id.downloaded_list));
		tabHost.setCurrentTab(0);
		// Styles the initial tab 0; later switches are styled through TabChangeListener.
		updateTabStyles(tabHost);
	}

	@Override
	public void onBackPressed() {
        logDebug("onBackPressed..");
		finish();
	}

	private void setupBackBar() {
		BackTitleBar bar = (BackTitleBar) findViewById(R.id.backbar);
		bar.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * For each tab, the selected one gets its "select" title, a visible indicator view and the
	 * title colour. The others get the plain title, a hidden indicator and the tip colour. Colours
	 * follow day or night mode, index 0 is the all tab, and any other index uses the second tab's
	 * strings.
	 */
	void updateTabStyles(TabHost tabView) {
		for (int i = 0; i < tabView.getTabWidget().getChildCount(); i++) {
			View v = tabView.getTabWidget().getChildAt(i);
			View indicator = v.findViewById(R.id.tab_indicator);
			TextView indicatorText = (TextView) v.findViewById(R.id.tab_view);

			if (tabView.getCurrentTab() == i) {
				// update tab title text
				if (i == 0) {
					indicatorText.setText(R.string.tab_text_1_select);
				} else {
					indicatorText.setText(R.string.tab_text_2_select);
				}
				indicator.setVisibility(View.VISIBLE);
				if (DMApplication.isDaytime()) {
					indicatorText.setTextColor(getResources().getColor(
							R.color.title_color_light));
				} else {
					indicatorText.setTextColor(getResources().getColor(
							R.color.white));
				}
			} else {
				if (i == 0) {
					indicatorText.setText(R.string.tab_text_1);
				} else {
					indicatorText.setText(R.string.tab_text_2);
				}
				indicator.setVisibility(View.GONE);
				if (DMApplication.isDaytime()) {
					indicatorText.setTextColor(getResources().getColor(
							R.color.tips_text_color_day));
				} else {
					indicatorText.setTextColor(getResources().getColor(
							R.color.tips_text_color_night));
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases in this order: location listener, service callback, then binding.
		logInfo("onDestroy");
		// remove location listener
		if(locationListener!=null){
			DMLocationManager.getInstance().removeListener(locationListener);
			locationListener = null;
		}
		// unregister callback
		if (downloadService != null)
			downloadService.unregisterCallback(this);
		// unbind the service
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
		super.onDestroy();
	}

	// UI update
	final void syncDownloadService() {
		List<PoiItem> downloadingList = downloadService.getPoiDownloadList();
		if (downloadingList != null) {
			showDownloadDataList(downloadingList);
		}

		downloadService.registerCallback(this);
		downloadService.loadPoiConfig();
	}

	/**
	 * Confirm dialog type 6 with only a left button; its request code 1 reaches onActivityResult,
	 * which acts only on results 10 and 11.
	 */
	final void showNoSdcardDialog() {
		Intent intent = new Intent(this, DMConfirmDialog.class);
		intent.putExtra("CONFIRM_TYPE", 6);
		intent.putExtra("TITLE",
				getString(R.string.dialog_title_no_sdcard));
		intent.putExtra("TEXT",
				getString(R.string.dialog_message_no_sdcard));
		intent.putExtra("BTN_TEXT_LEFT",
				getString(R.string.btn_text_ok));
		startActivityForResult(intent, 1);
	}

	// pauses the download of the item at the given position in the downloaded list
	void pauseItem(int poiPos) {
        logDebug("btnPause--onClick---position=" + poiPos);
		String curProvince = downloadedProvinces.get(poiPos);
		downloadService.pausePoiDownload(curProvince);
		PoiItemViewStatus itemStatus = itemStatuses.get(curProvince);
		long date = itemStatus.getProgressPercent();
        logDebug("btnPause--onClick---percent=" + date);
		itemStatus.setPausedState(context, date);
		allAdapter.notifyDataSetChanged();
	}

	/**
	 * Re-queues the province in the service and shows it as waiting until onDownloadStart or
	 * onDownloadTaskStatusChanged changes it.
	 */
	void continueItem(int poiPos) {
        logDebug("btnContinue--onClick---position=" + poiPos);
		String curProvince = downloadedProvinces.get(poiPos);
		downloadService.downloadPoi(curProvince);
		itemStatuses.get(curProvince).setWaitingState(context);
		allAdapter.notifyDataSetChanged();

	}

	/**
	 * stopItemDownload cancels the province and resets its row to not downloaded before the new
	 * request, so the item goes back through the waiting state.
	 */
	void updateItem(int poiPos) {
        logDebug("btnUpdate--onClick---position=" + poiPos);
		String curProvince = downloadedProvinces.get(poiPos);
		stopItemDownload(curProvince);
		downloadService.downloadPoi(curProvince);
        logDebug("btnUpdate--onClick---curProvince="+curProvince);
		itemStatuses.get(curProvince).setWaitingState(context);
		allAdapter.notifyDataSetChanged();
	}

	/**
	 * Only asks for confirmation; the removal happens in onActivityResult when the dialog returns
	 * 11 with the PROVINCE extra.
	 */
	void deleteItem(int poiPos) {
        logDebug("btnDelete--onClick---position=" + poiPos);
		String curProvince = downloadedProvinces.get(poiPos);
		showDeleteConfirmDialog(curProvince);
	}

	// DownloadCallback
	@Override
	public void onInitOK(List<PoiItem> list) {
		logInfo("onInitOK");
		// A null list keeps the previous downloadList, which starts empty, so showAllPoiDataList
		// never iterates null.
		if (list != null) {
			downloadList = list;
		}
		noData = false;
		dismissWaitDialog();
		showAllPoiDataList(downloadList);
	}

	@Override
	public void onInitError() {
		// Hides the all list and shows the retry view instead of any rows.
		noData = true;
		showEmptyView();
		dismissWaitDialog();
	}

	@Override
	public void onDownloadProgress(String curProvince, long date) {
        logDebug("onDownloadProgress---province=" + curProvince + ",percent="
				+ date);

		DownloadStatus status = downloadService
				.getDownloadStatus(curProvince);
		PoiItemViewStatus downloadProgressView = itemStatuses
				.get(curProvince);
		// Drops the event before the tab host exists, for a province with no row, or when the
		// service no longer reports STATUS_DOWNLOAD_ING, so a progress event arriving after a
		// pause cannot overwrite the paused row. status must be non-null because equals is called
		// on it.
		if (tabHost == null || downloadProgressView == null
				|| !status.equals(DownloadStatus.STATUS_DOWNLOAD_ING)) {
			logInfo("tabHost  :"
					+ tabHost
					+ "downloadProgressView :"
					+ downloadProgressView
					+ " current task is paused. do not update progress. status:"
					+ status);
			return;
		}

		// update progress
		downloadProgressView.setDownloadProgress(context, date);
		logInfo("downloadProgressView set="
				+ downloadProgressView.toString());
		downloadedAdapter.notifyDataSetChanged();
		allAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDownloadPaused(String curProvince, long date) {
		// Unlike the progress callback there is no null check, so the province must already have a
		// row.
		PoiItemViewStatus downloadProgressView = itemStatuses
				.get(curProvince);
		downloadProgressView.setPausedState(context, date);
		logInfo("downloadProgressView set="
				+ downloadProgressView.toString());
		downloadedAdapter.notifyDataSetChanged();
		allAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDownloadComplete(String curProvince) {
        logDebug("onDownloadComplete---province=" + curProvince);
		PoiItemViewStatus statusView = itemStatuses.get(curProvince);
		// A complete item is shown as downloaded in both tabs, since both adapters read the same
		// map.
		if (tabHost == null || statusView == null)
			return;

		// update ui
		statusView.applyDownloadState(context, true);
		downloadedAdapter.notifyDataSetChanged();
		allAdapter.notifyDataSetChanged();
	}

    @Override
    public void onPoiDataFileDecompress(String province) {
        // Shows the decompressing state after the file arrives; it is ignored before the tab host
        // exists or for an unknown province.
        if (tabHost == null)
            return;
        PoiItemViewStatus statusView = itemStatuses.get(province);
        if (statusView == null)
            return;
        // update ui
        statusView.setDecompressingState(context);
        downloadedAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();

    }

	@Override
	public void onDownloadError(String curProvince, int errorType, boolean isDownloading) {
        logDebug("onDownloadError---province="
						+ curProvince + ",isDownloading=" + isDownloading);

		String errorMsg = null;
		errorMsg = getDownloadErrorMessage(errorType);

		PoiItemViewStatus statusView = itemStatuses.get(curProvince);
		statusView.setStatus(errorMsg);
		allAdapter.notifyDataSetChanged();
		downloadedAdapter.notifyDataSetChanged();
	}

	/**
	 * errorType is compared with the enum's ordinal, so the service must pass ordinal values.
	 * NETWORK_EXCEPTION_SPACE_NOT_ENOUGH gets its own text plus a toast, and every other value
	 * maps to the connect-timeout text.
	 */
	private String getDownloadErrorMessage(int errorType) {

        logDebug("getDownloadErrorMsg:errorType=" + errorType);
		String errorMsg = null;
		if (errorType == NetworkErrorType.NETWORK_EXCEPTION_SPACE_NOT_ENOUGH
				.ordinal()) {
			errorMsg = context.getString(R.string.poi_download_exception_no_space);
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		} else {
			errorMsg = context
					.getString(R.string.poi_download_exception_download_connect_timeout);
		}
		return errorMsg;
	}

	@Override
	public void onDownloadFoundUpdate(String curProvince, long fileSize) {
        logDebug("onDownloadFoundUpdate---province=" + curProvince
				+ ",fileSize=" + fileSize);

		// Ignored until initViews has created the map and the tab host exists.
		if (fileSizes == null || tabHost == null) {
			return;
		}

		if (fileSizes.containsKey(curProvince)) {
			fileSizes.put(curProvince, fileSize);
		}

		// With the all tab selected, updateUpdateItemViewOfAll notifies downloadedAdapter;
		// otherwise updateUpdateItemViewOfDownloaded notifies allAdapter. Each path marks the row
		// downloaded with its pause button visible.
		if(isAllTabSelected()) {
			updateUpdateItemViewOfAll(curProvince);
		} else {
			updateUpdateItemViewOfDownloaded(curProvince);
		}
	}

	@Override
	public void onResetItemForReDownload(String curProvince, long fileSize) {
        logDebug("onResetItemForReDownload---province=" + curProvince
				+ ",fileSize=" + fileSize);
		// The toast shows even when the method returns early below.
		Toast.makeText(context, context.getString(R.string.toast_text_find_update_poi), Toast.LENGTH_SHORT).show();
		if (fileSizes == null || tabHost == null) {
			return;
		}

		// As with update detection, only a province already in fileSizes gets its new size.
		if (fileSizes.containsKey(curProvince)) {
			fileSizes.put(curProvince, fileSize);
		}

		if (isAllTabSelected()) {
			updateResetItemViewOfAll(curProvince);
		} else {
			updateResetItemViewOfDownloaded(curProvince);
		}
	}

	@Override
	public void onSdcardStateChanged(String action) {
		logInfo("onSdcardStateChanged---state=" + action);

		// update ui
		if (action.equals(android.content.Intent.ACTION_MEDIA_MOUNTED)) {
			updateItemViewsOnSdcardChange();
			// true selects dialog type 8 and false type 7; both use the same title and text.
			showSdcardUnmountedDialog(true);
		} else if (action
				.equals(android.content.Intent.ACTION_MEDIA_UNMOUNTED)) {
			updateItemViewsOnSdcardChange();
			showSdcardUnmountedDialog(false);
			if(downloadedProvinces != null) {
				downloadedProvinces.clear();
			}
			if(downloadedAdapter != null) {
				downloadedAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDownloadInvalidDialogShow(String province) {
		deleteSelectItem(province);
		showPoiInvalidDialog(province);
	}

	@Override
	public void onDownloadStart(String province) {
		itemStatuses.get(province)
				.setDownloadingState(getApplicationContext());
		allAdapter.notifyDataSetChanged();
		downloadedAdapter.notifyDataSetChanged();

	}

    @Override
    public void onDownloadTaskStatusChanged() {
        for (int i = 0, len = downloadService.getTaskList().size(); i < len; i++) {
            DownloadTask task = (DownloadTask) downloadService.getTaskList().get(i);
            logDebug("onDownloadTaskStatusChanged---province="
                    + task.getPoiPackage().getProvince());
            PoiItemViewStatus downloadProgressView = itemStatuses.get(task.getPoiPackage().getProvince());
            if (downloadProgressView == null) {
                logDebug("onWifiConnectChanged get item null");
                return;
            }
            long date = downloadProgressView.getProgressPercent();
            logInfo("task=" + task);
            switch (task.getStatus()) {

                case STATUS_DOWNLOAD_AUTO_PAUSING:
                case STATUS_DOWNLOAD_AUTO_PAUSED:
                    downloadProgressView.setPausedState(context, date);
                    break;
                case STATUS_DOWNLOAD_WAITING:
                    downloadProgressView.setWaitingState(context);
                    break;
                case STATUS_DOWNLOAD_ING:
                    downloadProgressView.setDownloadingState(context);
                    break;

            }
        }
        allAdapter.notifyDataSetChanged();
        downloadedAdapter.notifyDataSetChanged();
    }

	@Override
	public void onNetworkConfirmRequired(String province) {
		DownloadConfirmHelper.showMobileDataDialog(this,province);
	}

	/**
	 * Mounted passes true; both cases open the confirm dialog with request code 1.
	 */
	private void showSdcardUnmountedDialog(boolean isMounted) {
		logInfo("showSdcardUnmountedDialog...");
		Intent intent = new Intent(this, DMConfirmDialog.class);
		intent.putExtra("BTN_TEXT_LEFT",
				getString(R.string.btn_text_ok));
		if (isMounted) {
			intent.putExtra("CONFIRM_TYPE", 8);
			intent.putExtra("TITLE",
					getString(R.string.dialog_title_sdcard_unmounted));
			intent.putExtra("TEXT",
					getString(R.string.dialog_message_sdcard_unmounted));
		} else {
			intent.putExtra("CONFIRM_TYPE", 7);
			intent.putExtra("TITLE",
					getString(R.string.dialog_title_sdcard_unmounted));
			intent.putExtra("TEXT",
					getString(R.string.dialog_message_sdcard_unmounted));
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * Switches to the all tab before rebuilding it from the last list that onInitOK stored.
	 */
	private void updateItemViewsOnSdcardChange() {
        logInfo("updateItemViewsWhenSdcardStateChanded---tabHost.getCurrentTabTag()="
						+ tabHost.getCurrentTabTag());

		// change to All Downloaded Tab
		if (isDownloadedTabSelected()) {
			tabHost.setCurrentTabByTag(TAB_TAG_ONE);
		}
		showAllPoiDataList(downloadList);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// internal methods

	private void showDownloadDataList(List<PoiItem> list) {
		allProvinces.clear();
		fileSizes.clear();
		for (PoiItem item : list) {
			allProvinces.add(item.getProvince());
			fileSizes.put(item.getProvince(), item.getFileSize());
			showPoiDownloadList(item.getProvince());
		}
		// Cleared only after the loop, and setPoiDownloadStatus then creates a fresh row for each
		// item.
		itemStatuses.clear();
        logDebug("showDownloadDataList---list.size()=" + list.size());
		setPoiDownloadStatus(list);
	}


	/**
	 * fileSizes is not cleared here, so sizes from earlier lists remain. Order matters: status
	 * rows are built for every province before createLocateProvinceHeaderView may remove the
	 * located province from allProvinces. That province's row stays in the map, so the header and
	 * onClickHeaderDownload can still find it.
	 */
	public void showAllPoiDataList(List<PoiItem> list) {
		allProvinces.clear();

		for (PoiItem item : list) {
			allProvinces.add(item.getProvince());
			fileSizes.put(item.getProvince(), item.getFileSize());
		}
		itemStatuses.clear();

        logDebug("showAllPoiDataList---list.size()=" + list.size());
		// Must run before createLocateProvinceHeaderView, which reads hasLocatedCity and
		// locatedCity.
		refreshLocatedCity();
		setPoiDownloadStatus(list);
		createLocateProvinceHeaderView();

		allList.setAdapter(allAdapter);
		allList.setOnItemClickListener(itemClickListener);

        logDebug("showAllPoiDataList---mProvinceScroll="+scrollProvince);
		// setSelection gets the province's index in allProvinces, taken after any removal of the
		// located province; for example, the fourth entry passes 3.
		if (scrollProvince != null&&allProvinces.contains(scrollProvince)) {
			allList.setSelected(true);
			int indexLcation = allProvinces.indexOf(scrollProvince);
			allList.setSelection(indexLcation);
		}
        logDebug("showAllPoiDataList---mNewPoiDetected="+newPoiDetected);
		if (newPoiDetected){
			tabHost.setCurrentTabByTag(TAB_TAG_TWO);
		}
	}


	/**
	 * Each item gets a new status object, so earlier row states are dropped. Completed items show
	 * as downloaded and the service is asked to check for an update. Downloading items take their
	 * state from setDownloadingItemInitStatus, and all others show as not downloaded.
	 */
	private void setPoiDownloadStatus(List<PoiItem> list) {
        logInfo("setPoiDataDownloadStatusForAllProvinces");
		for (PoiItem item : list) {
			String province = item.getProvince();

			PoiItemViewStatus status = new PoiItemViewStatus();
			status.setProvince(province);
			status.setCity(item.getFileSizeText());

			if (item.isCompleted()) {
				status.applyDownloadState(context, true);
				downloadService.checkPoiDataUpdate(province);
			} else if (item.isDownloading()) {
				setDownloadingItemInitStatus(status, item);
			} else {
				status.applyDownloadState(context, false);
			}

			itemStatuses.put(province, status);
            logInfo("downloadStatus=" + status.toString());
		}
	}

	/**
	 * An empty or null province name from PoiSearchManager counts as no location.
	 */
	private void refreshLocatedCity() {
		if (TextUtils.isEmpty(PoiSearchManager.getInstance()
				.getCurProvinceName())) {
			locatedCity = getString(R.string.locateNone);
			hasLocatedCity = false;
		} else {
			locatedCity = PoiSearchManager.getInstance().getCurProvinceName();
			hasLocatedCity = true;
		}

		registerLocationListener();
	}

	/**
	 * Removing the old listener before adding the new one keeps exactly one LocationCallback
	 * registered across repeated refreshes.
	 */
	private void registerLocationListener() {
		if (locationListener != null) {
			DMLocationManager.getInstance().removeListener(locationListener);
		}
		locationListener = new LocationCallback(
				this);

		DMLocationManager.getInstance().addListener(locationListener);
	}

	/**
	 * The header is added with isSelectable false, so it never acts as a list item. Taps are
	 * handled on its inner view instead, and only when a province was located.
	 */
	final void createLocateProvinceHeaderView() {
        logInfo("createLocateProvinceHeaderView");
		allList.removeHeaderView(locateHeaderView);
		if (hasLocatedCity) {
			deleteLocatedCityFromAllList(locatedCity);
			allList.addHeaderView(locateHeaderView, null, false);
			setLocateCityClick();
		} else {
			allList.addHeaderView(locateHeaderView, null, false);
		}
	}

	/**
	 * List.remove(Object) removes only the first match; the located province is kept out of the
	 * rows because the header shows it.
	 */
	private void deleteLocatedCityFromAllList(String locationCity) {
        logDebug("deleteLocatedCityItemFromAllList---province=" + locationCity);
		if (allProvinces.contains(locationCity)) {
			allProvinces.remove(locationCity);
		}
	}

	/**
	 * The inner view becomes clickable with a day or night selector background, and its click
	 * starts the header download.
	 */
	private void setLocateCityClick() {
		View downloadIcon = locateHeaderView
				.findViewById(R.id.rl_locateCityView);
		downloadIcon.setClickable(true);
		if (DMApplication.isDaytime()) {
			downloadIcon.setBackgroundResource(R.drawable.list_item_selector);
		} else {
			downloadIcon
					.setBackgroundResource(R.drawable.list_item_selector_night);
		}
		downloadIcon.setOnClickListener(new PoiDownloadButtonClickListener(this));
	}

	/**
	 * Checked in priority order: percent 100 shows downloaded whatever the service says, then
	 * waiting, error (failed text), downloading (progress), and any other status, including null,
	 * shows paused. For example, percent 60 with an auto-paused status shows paused at 60.
	 */
	private void setDownloadingItemInitStatus(PoiItemViewStatus status,
			PoiItem downloadingPoi) {
        logDebug("setDownloadingItemInitStatus---downloading!province="
				+ downloadingPoi);
		int percent = downloadingPoi.getPercent();
		DownloadStatus downloadStatus = downloadService
				.getDownloadStatus(downloadingPoi.getProvince());
		logDebug("setDownloadingItemInitStatus---downloadStatus="
				+ downloadStatus + ",percent=" + percent);
		if (percent == 100) {
			status.applyDownloadState(context, true);
		} else if (downloadStatus == DownloadStatus.STATUS_DOWNLOAD_WAITING) {
			status.setWaitingState(context);
		} else if (downloadStatus == DownloadStatus.STATUS_DOWNLOAD_ERROR) {
			status.setStatus(context
					.getString(R.string.download_status_failed));
		} else if (downloadStatus == DownloadStatus.STATUS_DOWNLOAD_ING) {
			status.setDownloadProgress(context, downloadingPoi.getPercent());
		} else {
			status.setPausedState(context, percent);
		}
	}

	/**
	 * Adds the province once and attaches the adapter the first time a row appears.
	 */
	private void showPoiDownloadList(String province) {
        logDebug("showPoiDownloadList---exist!province=" + province);
		if (!downloadedProvinces.contains(province)) {
			downloadedProvinces.add(province);
		}

		if (downloadedList.getAdapter() == null) {
			downloadedList.setAdapter(downloadedAdapter);
		}
		downloadedAdapter.notifyDataSetChanged();
	}

	private void updateUpdateItemViewOfAll(String curProvince) {
        logDebug("updateUpdateItemViewOfAll---index="
				+ allProvinces.indexOf(curProvince));
		setItemUpdating(curProvince);
		downloadedAdapter.notifyDataSetChanged();
	}

	/**
	 * Assumes the province has a row; it is marked downloaded and its pause button is made
	 * visible.
	 */
	private PoiItemViewStatus setItemUpdating(String curProvince) {
		PoiItemViewStatus curPoiItemViewStatus = itemStatuses
				.get(curProvince);
		curPoiItemViewStatus.applyDownloadState(context, true);
		curPoiItemViewStatus.setPauseButtonVisibility(View.VISIBLE);
		return curPoiItemViewStatus;
	}

	private void updateUpdateItemViewOfDownloaded(String curProvince) {
        logDebug("updateUpdateItemViewOfDownloaded---province="
				+ curProvince);
		setItemUpdating(curProvince);
		allAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the row to retry and refreshes the downloaded adapter.
	 */
	private void updateResetItemViewOfAll(String curProvince) {
        logDebug("updateResetItemForReDownloadViewOfAll---index="
				+ allProvinces.indexOf(curProvince));
		PoiItemViewStatus statusView = itemStatuses.get(curProvince);
		statusView.setRetryState(context);
		downloadedAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the row to retry and refreshes the all adapter.
	 */
	private void updateResetItemViewOfDownloaded(String curProvince) {
        logDebug("updateResetItemForReDownloadViewOfDownloaded---index="
				+ downloadedProvinces.indexOf(curProvince));
		PoiItemViewStatus statusView = itemStatuses.get(curProvince);
		statusView.setRetryState(context);
		allAdapter.notifyDataSetChanged();
	}

	/**
	 * Dialog type 11 whose text is the province name followed by the prompt; PROVINCE travels back
	 * in the result.
	 */
	private void showPoiInvalidDialog(String province) {
		Intent intent = new Intent(this, DMConfirmDialog.class);
		intent.putExtra("CONFIRM_TYPE", 11);
		intent.putExtra("TITLE",
				getString(R.string.dialog_title_tips));
		intent.putExtra("TEXT", province
				+ getString(R.string.poi_data_invalid_prompt));
		intent.putExtra("BTN_TEXT_MID",
				getString(R.string.ok));
		intent.putExtra("PROVINCE",
				province);
		startActivityForResult(intent, 1);
	}

    // /////////////////////////////////////////////////////////////////////////////
	// onClick
	final void onClickHeaderDownload() {

		// The header row downloads the located province by name. Its status row exists because
		// setPoiDownloadStatus ran before the header code removed it from allProvinces.
		String locateProvince = locatedCity;

		if (!DownloadConfirmHelper.isDownloadStateOk(this, locateProvince)) {
            logErrorMessage("onClickDownloadBtnOfAll state not ok");
			return;
		}

		// The preference is set true on the first download request; only the two download handlers
		// write it.
		if (!prefs.getBoolean(DOWNLOAD_START_OFF_KEY, false)) {
            logDebug("onClickHeaderViewDownload set download start off true");
			prefs.setBoolean(DOWNLOAD_START_OFF_KEY, true);
		}

		downloadService.downloadPoi(locateProvince);
		itemStatuses.get(locateProvince).setWaitingState(context);
		allAdapter.notifyDataSetChanged();
		showPoiDownloadList(locateProvince);
	}

	/**
	 * poiPos is only logged; the province comes from the caller.
	 */
	void onClickDownloadBtnOfAll(int poiPos, final String curProvince) {
        logDebug("onClickDownloadBtnOfAll---position=" + poiPos);

		if (!DownloadConfirmHelper.isDownloadStateOk(this, curProvince)) {
            logErrorMessage("onClickDownloadBtnOfAll state not ok");
			return;
		}

		if (!prefs.getBoolean(DOWNLOAD_START_OFF_KEY, false)) {
            logDebug("onClickDownloadBtnOfAll set download start off true");
			prefs.setBoolean(DOWNLOAD_START_OFF_KEY, true);
		}
		downloadService.downloadPoi(curProvince);
		itemStatuses.get(curProvince).setWaitingState(context);
		allAdapter.notifyDataSetChanged();
		showPoiDownloadList(curProvince);
	}

	/**
	 * Request code 8193 ties this dialog to dismissWaitDialog and to the 12289 result in
	 * onActivityResult.
	 */
	final void showWaitDialog() {
		Intent intent = new Intent(this, WaitViewDlg.class);
		// for waiting dlg cancel
		startActivityForResult(intent, 8193);
	}

	final void showEmptyView() {
		allList.setVisibility(View.GONE);
		emptyDataView.setVisibility(View.VISIBLE);
		Button refreshBtn = (Button) findViewById(R.id.btn_refresh);
		// The retry listener is attached each time the empty view is shown.
		refreshBtn.setOnClickListener(new PoiDownloadRetryClickListener(this));
	}

	private void dismissWaitDialog() {
		finishActivity(8193);
	}

	private void showDeleteConfirmDialog(String province) {
		Intent intent = new Intent(this, DMConfirmDialog.class);
		// type must be set
		intent.putExtra("CONFIRM_TYPE", 4);
		intent.putExtra("TITLE",
				getString(R.string.dialog_title_tips));
		intent.putExtra("TEXT",
				getString(R.string.dialog_message_delete_poi));
		intent.putExtra("PROVINCE",
				province);
		// With NO_HISTORY the dialog activity leaves the back stack once the user navigates away
		// from it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(intent,
				1);
	}

	@Override
	public void onResume() {
		logInfo("DMPoiDownloadActivity.onResume");
		super.onResume();

		// Registers the callback again on every resume, as long as the service is already known.
		if (downloadService != null)
			downloadService.registerCallback(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        logDebug("onActivityResult---requestCode=" + requestCode
                + ",resultCode=" + resultCode);
		// get the user choose result
		if (requestCode == 1) {

			// The dialog returns the province, which is downloaded at once. On the all tab its row
			// waits, joins the downloaded list and that tab is selected; on the downloaded tab the
			// row waits and the all adapter is refreshed.
			if (resultCode == 10) {// download next
				String province = data
						.getStringExtra("PROVINCE");
				downloadService.downloadPoi(province);

				if (isAllTabSelected()) {
					downloadPoiAndUpdateAllView(province);
				} else {
					downloadPoiAndUpdateDownloadedView(province);
				}
			} else if (resultCode == 11) {
				String province = data
						.getStringExtra("PROVINCE");
				deleteSelectItem(province);
			}
		} else if (requestCode == 8193) {
			// A 12289 result from the wait dialog closes this activity.
			if (resultCode == 12289) {
                logInfo("finish");
				finish();
			}
		}
	}

	private void downloadPoiAndUpdateAllView(String province) {
        logDebug("downloadPoiAndUpdateAllDataView---position="
				+ allProvinces.indexOf(province));
		PoiItemViewStatus status = itemStatuses.get(province);
		// A province with no row is logged and skipped after the service call, leaving the tabs
		// unchanged.
		if (status == null) {
            logErrorMessage("downloadPoiAndUpdateAllDataView:get downloadStatus null");
			return;
		}
		status.setWaitingState(context);
		// Show in downloaded list
		showPoiDownloadList(province);
        logDebug("downloadPoiGrammarWithMobileData---mDownloadedProvinceList="
				+ downloadedProvinces.size());
        logDebug("downloadPoiGrammarWithMobileData---indexDownloaded="
				+ downloadedProvinces.indexOf(province));
		// Switch to downloaded list
		tabHost.setCurrentTabByTag(TAB_TAG_TWO);
	}

	private void downloadPoiAndUpdateDownloadedView(String province) {
        logDebug("downloadPoiAndUpdateDownloadedView---index="
				+ downloadedProvinces.indexOf(province));
		PoiItemViewStatus statusView = itemStatuses.get(province);
		if (statusView == null) {
            logErrorMessage("downloadPoiAndUpdateDownloadedView downloadStatus null");
			return;
		}
		statusView.setWaitingState(context);
		allAdapter.notifyDataSetChanged();
	}

	/**
	 * Cancels and resets the row before removing the province from the downloaded tab. The
	 * province stays in allProvinces and shows there as not downloaded.
	 */
	private void deleteSelectItem(String curProvince) {
        logDebug("deleteSelectItem---province=" + curProvince);

		// cancel any running download and reset the item's state
		stopItemDownload(curProvince);

		if (downloadedProvinces.contains(curProvince)) {
			downloadedProvinces.remove(curProvince);
		}
		downloadedAdapter.notifyDataSetChanged();
		allAdapter.notifyDataSetChanged();
	}

	/**
	 * Cancels the province in the service, then resets its row to not downloaded if it has one; a
	 * missing row is tolerated.
	 */
	private void stopItemDownload(String curProvince) {
		downloadService.cancelDownload(curProvince);
		PoiItemViewStatus status = itemStatuses.get(curProvince);
		if (status != null) {
			status.applyDownloadState(context, false);
		}
	}

	/**
	 * The constant is on the left, so a null current tag yields false instead of throwing.
	 */
	final boolean isAllTabSelected() {
		return TAB_TAG_ONE.equals(tabHost.getCurrentTabTag());
	}

	final boolean isDownloadedTabSelected() {
		return TAB_TAG_TWO.equals(tabHost.getCurrentTabTag());
	}

	private static final String TAB_TAG_ONE = "tab1";

	private static final String TAB_TAG_TWO = "tab2";

	private PrefsStore prefs;

	/**
	 * Preference key set true by the first download request.
	 */
	private static final String DOWNLOAD_START_OFF_KEY = "poi_download_start_off_key";
	private static final String NOTI_KEY_NEW_POI_DETECTED = "new_poi_detected";

	// handle download button and cancel button under "Downloaded" tab
	private final PoiStatusCallback itemListener = new ItemActionHandler(
			this);
	/**
	 * Only a true value makes onDestroy call unbindService, after which it is cleared.
	 */
	boolean serviceBound = false;
	/**
	 * Attached to the all list each time showAllPoiDataList runs.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new PoiDownloadItemClickListener(
			this);
	/**
	 * The same instance must be passed to bindService and unbindService.
	 */
	private final ServiceConnection serviceConnection = new DownloadServiceConnection(
			this);
	/**
	 * Last list stored by onInitOK; it starts empty so a rebuild before init iterates nothing.
	 */
	private List<PoiItem> downloadList = new ArrayList<PoiItem>();
	DMApplication application;
}
