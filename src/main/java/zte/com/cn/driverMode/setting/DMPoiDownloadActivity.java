/*
 * Shows a two-tab screen for offline POI data by province: the first tab lists every province,
 * with the located city in a header row, and the second lists provinces added for download. The
 * lists are backed by allProvinces and downloadedProvinces, and one statusMap keyed by province
 * feeds both adapters, so any status change has to be followed by notifyDataSetChanged on the
 * adapter it affects. onCreate either starts and binds DMDownloadOfflinePoiService or reuses the
 * instance held by DMApplication, then shows a wait view. loadPoiData pulls the province list from
 * the service and builds all statuses. Confirm dialogs report back through onActivityResult with
 * request code 1, and the wait view uses request code 8193.
 */
package zte.com.cn.driverMode.setting;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.download.DMDownloadMapNoticeDialog;
import zte.com.cn.driverMode.download.DMDownloadOfflinePoiService;
import zte.com.cn.driverMode.download.DownloadStatus;
import zte.com.cn.driverMode.download.OfflinePoiItem;
import zte.com.cn.driverMode.download.PoiDownloadCallback;
import zte.com.cn.driverMode.service.AddressList;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.ui.DMBaseNoticeDialog;
import zte.com.cn.driverMode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.utils.DMLocationManager;
import zte.com.cn.driverMode.utils.Logger;

/**
 * Holds the per-screen state. Nothing is loaded until a download service instance is available;
 * with no service, the lists stay empty.
 */
public class DMPoiDownloadActivity extends DMBaseActivity {

    Context context = null;

    TabHost tabHost = null;
    /**
     * Cleared and refilled in place rather than reassigned, so the reference handed to
     * PoiAllListAdapter in initViews keeps pointing at the current contents.
     */
    List<String> allProvinces = null;
    /**
     * Provinces are only ever added here once, because showDownloadedPoi checks contains first;
     * deleteSelectedPoi is the only place that removes them.
     */
    List<String> downloadedProvinces = null;
    List<OfflinePoiItem> poiItems;
    /**
     * Maps province to the size reported by OfflinePoiItem.getSize. showDownloadDataList clears
     * it, while showAllPoiList only adds or overwrites entries.
     */
    Map<String, Long> provinceSizes = null;
    ListView allList = null;
    PoiAllListAdapter allAdapter = null;
    /**
     * Set by initLocateCity. When false, locateProvince holds the text of R.string.locateNone
     * instead of a real province, and the header is not made clickable.
     */
    boolean locateFound = false;
    String locateProvince = null;
    private View locateHeaderView = null;
    private ListView downloadedList = null;
    PoiDownloadedListAdapter downloadedAdapter = null;
    /**
     * Set to true only by showLoadError.
     */
    boolean waitViewShown = false;
    /**
     * Shared by both adapters and rebuilt from scratch on every load. Lookups by province can
     * return null for names that were not in the last item list.
     */
    Map<String, PoiDownloadStatus> statusMap = null;
    DMApplication app;
    DMDownloadOfflinePoiService downloadService = null;
    private PoiDownloadCallback downloadListener;
    /**
     * Comes from the "PROVINCE" intent extra; showAllPoiList scrolls to it when it is present in
     * allProvinces.
     */
    private String provinceToScroll = null;
    /**
     * One-shot flag. showAllPoiList clears it after opening the notice dialog once, so later
     * refreshes do not reopen it.
     */
    private boolean showNotice = false;
    /**
     * Unlike showNotice, this is not cleared, so every showAllPoiList call switches to the
     * downloaded tab while it is true.
     */
    private boolean newPoiDetected = false;
    /**
     * onDestroy unbinds only while this is true, then resets it.
     */
    boolean serviceBound = false;
    RelativeLayout emptyDataView;
    private final ServiceConnection serviceConnection = new DownloadServiceConnection(this);
    private final PoiItemActionListener itemActionListener = new PoiItemActionHandler(this);

    private final AdapterView.OnItemClickListener allItemClickListener = new AllListItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any branch below registers it with the service, so registration never
        // receives null.
        downloadListener = new DownloadStatusListener(this);
        // keep the screen on and keep the window from interacting with the input method
        Window win = getWindow();
        // FLAG_ALT_FOCUSABLE_IM inverts the window's input-method focus behaviour;
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this screen is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(DMApplication.isDaytime() ? R.layout.poi_download_main : R.layout.poi_download_main_n);

        context = this;
        app = (DMApplication) getApplication();
        // setupTabs assigns tabHost, so it has to run before the tab-change listener is set on the
        // next line.
        setupTabs();
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        setupBackBar();
        Intent intent = getIntent();
        provinceToScroll = intent.getStringExtra("PROVINCE");
        Logger.debug("onCreate ...mProvinceScroll=" + provinceToScroll);
        showNotice = intent.getBooleanExtra("Show_Dialog", false);
        Logger.debug("onCreate ...isShowNotice=" + showNotice);
        newPoiDetected = intent.getBooleanExtra("new_poi_detected", false);
        Logger.debug("onCreate ...mNewPoiDetected=" + newPoiDetected);

        // Creates the lists, maps and adapters. This must happen before loadPoiData in the else
        // branch, which fills those collections.
        initViews();

        // With no service known to the application, the service is started and also bound.
        // Starting it lets it keep running after this activity unbinds. An existing service is
        // reused, and its data is loaded right away.
        if (app.getOfflinePoiService() == null) {
            Logger.debug("startService");
            startService(new Intent(DMPoiDownloadActivity.this, DMDownloadOfflinePoiService.class));
            bindService(new Intent(this, DMDownloadOfflinePoiService.class), serviceConnection, BIND_AUTO_CREATE);
        } else {
            downloadService = app.getOfflinePoiService();
            downloadService.registerDownloadPoiCallback(downloadListener);
            loadPoiData();
        }
        Logger.debug("doDownloadPoiGrammar ...bindService");
        Logger.debug("showWaitDialog..onCreate");
        // Shown on both paths. It is closed later through dismissWaitView, which finishes request
        // 8193.
        showWaitView();
    }

    private void initViews() {
        allList = (ListView) findViewById(R.id.all_download_list);
        downloadedList = (ListView) findViewById(R.id.downloaded_list);

        // Collections are created once here and afterwards only cleared and refilled, so the
        // adapters built below stay attached to the same objects.
        statusMap = new HashMap<String, PoiDownloadStatus>();
        provinceSizes = new HashMap<String, Long>();
        allProvinces = new ArrayList<String>();
        downloadedProvinces = new ArrayList<String>();

        // The header view is inflated once and reused. addLocateHeader removes it before adding
        // it, so the list never holds it twice.
        locateHeaderView = LayoutInflater.from(context).inflate(
                DMApplication.isDaytime() ? R.layout.poi_download_locate_city_item
                        : R.layout.poi_download_locate_city_item_n, null);

        allAdapter = new PoiAllListAdapter(context, allProvinces, statusMap, locateHeaderView);

        downloadedAdapter = new PoiDownloadedListAdapter(DMPoiDownloadActivity.this, downloadedProvinces, statusMap,
                itemActionListener);
        emptyDataView = (RelativeLayout) findViewById(R.id.rl_emptyDataView);
    }

    private void setupTabs() {
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        LayoutInflater inflater = LayoutInflater.from(DMPoiDownloadActivity.this);
        int layout = DMApplication.isDaytime() ? R.layout.tab_indicator : R.layout.tab_indicator_n;
        View tab1 = inflater.inflate(layout, null);
        TextView tabText1 = (TextView) tab1.findViewById(R.id.tab_view);
        tabText1.setText(R.string.tab_text_1);
        View tab2 = inflater.inflate(layout, null);
        TextView tabText2 = (TextView) tab2.findViewById(R.id.tab_view);
        tabText2.setText(R.string.tab_text_2);

        // The tags "tab1" and "tab2" are the values isAllTabSelected, isDownloadedTabSelected and
        // setCurrentTabByTag compare against. tab1 shows the all-provinces list and tab2 the
        // downloaded list.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(tab1).setContent(R.id.all_download_list));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(tab2).setContent(R.id.downloaded_list));
        tabHost.setCurrentTab(0);
        // Applied once so the initial tab 0 starts with selected text, a visible indicator and the
        // highlight colour.
        updateTabIndicators(tabHost);

    }

    @Override
    public void onBackPressed() {
        Logger.debug("onBackPressed..");
        finish();
    }

    private void setupBackBar() {
        BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
        backbar.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Restyles each tab in turn: the current one gets the "_select" string, a visible indicator
     * and a highlight colour for day or night; the others get plain text, a hidden indicator and
     * the tips colour. Any index other than 0 is treated as the second tab.
     */
    private void updateTabIndicators(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            View indicator = view.findViewById(R.id.tab_indicator);
            TextView textView = (TextView) view.findViewById(R.id.tab_view);
            if (tabHost.getCurrentTab() == i) {
                if (i == 0) {
                    textView.setText(R.string.tab_text_1_select);
                } else {
                    textView.setText(R.string.tab_text_2_select);
                }
                indicator.setVisibility(View.VISIBLE);
                if (DMApplication.isDaytime()) {
                    textView.setTextColor(getResources().getColor(R.color.title_color_light));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                if (i == 0) {
                    textView.setText(R.string.tab_text_1);
                } else {
                    textView.setText(R.string.tab_text_2);
                }
                indicator.setVisibility(View.GONE);
                if (DMApplication.isDaytime()) {
                    textView.setTextColor(getResources().getColor(R.color.tips_text_color_day));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.tips_text_color_night));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("onDestroy");
        // The callback is unregistered before the reference is dropped, so the service is not left
        // holding a listener for a destroyed activity.
        if (downloadService != null) {
            downloadService.unregisterDownloadPoiCallback(downloadListener);
            downloadListener = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    /**
     * Needs downloadService to be non-null. A null list skips building the views but still
     * registers the callback and calls prepare on the service.
     */
    final void loadPoiData() {
        List<OfflinePoiItem> list = downloadService.getOfflineDownloadList();
        if (list != null) {
            showDownloadDataList(list);
        }
        downloadService.registerDownloadPoiCallback(downloadListener);
        downloadService.prepare();
    }

    final void showNoSdcardDialog() {
        Intent intent = new Intent(DMPoiDownloadActivity.this, DMConfirmDialog.class);
        // CONFIRM_TYPE 6 is sent with request code 1. onActivityResult acts on request 1 only for
        // result codes 10 and 11.
        intent.putExtra("CONFIRM_TYPE", 6);
        intent.putExtra("TITLE", getString(R.string.dialog_title_no_sdcard));
        intent.putExtra("TEXT", getString(R.string.dialog_message_no_sdcard));
        intent.putExtra("BTN_TEXT_LEFT", getString(R.string.btn_text_ok));
        startActivityForResult(intent, 1);
    }

    /**
     * position indexes downloadedProvinces, not allProvinces. After pausing, the last stored
     * percent is shown again, and only the all-list adapter is notified.
     */
    private void pausePoi(int position) {
        Logger.debug("btnPause--onClick---position=" + position);
        String curProvince = downloadedProvinces.get(position);
        downloadService.pauseDownload(curProvince);
        PoiDownloadStatus curDownloadStatus = statusMap.get(curProvince);
        long curPercent = curDownloadStatus.percent;
        Logger.debug("btnPause--onClick---percent=" + curPercent);
        curDownloadStatus.showPercent(context, curPercent);
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Resuming is a new downloadProvince request, and the item is shown as waiting until service
     * callbacks update it.
     */
    private void continuePoi(int position) {
        Logger.debug("btnContinue--onClick---position=" + position);
        String curProvince = downloadedProvinces.get(position);
        downloadService.downloadProvince(curProvince);
        PoiDownloadStatus status = statusMap.get(curProvince);
        PoiDownloadStatus.setWaitingStatus(status, context);
        allAdapter.notifyDataSetChanged();
    }

    private void updatePoi(int position) {
        Logger.debug("btnUpdate--onClick---position=" + position);
        String curProvince = downloadedProvinces.get(position);
        // The cancel and reset run before the new download request, so the item restarts from the
        // not-downloaded state rather than resuming.
        stopAndResetStatus(curProvince);
        downloadService.downloadProvince(curProvince);
        Logger.debug("btnUpdate--onClick---curProvince=" + curProvince);
        PoiDownloadStatus status = statusMap.get(curProvince);
        PoiDownloadStatus.setWaitingStatus(status, context);
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Only asks for confirmation. The delete happens when the dialog returns result 11, which
     * leads to deleteSelectedPoi.
     */
    private void deletePoi(int position) {
        Logger.debug("btnDelete--onClick---position=" + position);
        String curProvince = downloadedProvinces.get(position);
        showDeleteConfirm(curProvince);
    }

    private void showSdcardUnmountedDialog(boolean fromItemClick) {
        Logger.info("showSdcardUnmountedDialog...");
        Intent intent = new Intent(DMPoiDownloadActivity.this, DMConfirmDialog.class);
        intent.putExtra("BTN_TEXT_LEFT", getString(R.string.btn_text_ok));
        // Both branches show the same title and text and differ only in CONFIRM_TYPE (8 for an
        // item click, 7 otherwise), which lets the dialog tell the two sources apart.
        if (fromItemClick) {
            intent.putExtra("CONFIRM_TYPE", 8);
            intent.putExtra("TITLE", getString(R.string.dialog_title_sdcard_unmounted));
            intent.putExtra("TEXT", getString(R.string.dialog_message_sdcard_unmounted));
        } else {
            intent.putExtra("CONFIRM_TYPE", 7);
            intent.putExtra("TITLE", getString(R.string.dialog_title_sdcard_unmounted));
            intent.putExtra("TEXT", getString(R.string.dialog_message_sdcard_unmounted));
        }

        startActivityForResult(intent, 1);
    }

    /**
     * Moves back to the all tab if the downloaded tab is showing, then rebuilds the all list from
     * poiItems.
     */
    final void updateViewsOnSdcardChanged() {
        Logger.info("updateItemViewsWhenSdcardStateChanded---tabHost.getCurrentTabTag()="
                + tabHost.getCurrentTabTag());
        if (isDownloadedTabSelected()) {
            tabHost.setCurrentTabByTag("tab1");
        }
        showAllPoiList(poiItems);
    }

    /**
     * Every item in the list, whatever its state, is also passed to showDownloadedPoi and so lands
     * in the downloaded list. statusMap is cleared only after the loop and then rebuilt, so no
     * stale status survives a reload.
     */
    private void showDownloadDataList(List<OfflinePoiItem> list) {
        allProvinces.clear();
        provinceSizes.clear();
        for (OfflinePoiItem item : list) {
            allProvinces.add(item.getProvince());
            provinceSizes.put(item.getProvince(), item.getSize());
            showDownloadedPoi(item.getProvince());
        }
        statusMap.clear();
        Logger.debug("showDownloadDataList---list.size()=" + list.size());
        setDownloadStatusForAll(list);

    }

    /**
     * The order matters here. initLocateCity sets locateFound before addLocateHeader reads it.
     * Statuses are built for all items before addLocateHeader removes the located province from
     * allProvinces, so that province keeps its statusMap entry for the header's download action.
     */
    private void showAllPoiList(List<OfflinePoiItem> list) {
        allProvinces.clear();
        for (OfflinePoiItem item : list) {
            allProvinces.add(item.getProvince());
            provinceSizes.put(item.getProvince(), item.getSize());
        }
        statusMap.clear();
        Logger.debug("showAllPoiDataList---list.size()=" + list.size());
        initLocateCity();
        setDownloadStatusForAll(list);
        addLocateHeader();
        allList.setAdapter(allAdapter);
        allList.setOnItemClickListener(allItemClickListener);

        Logger.debug("showAllPoiDataList---mProvinceScroll=" + provinceToScroll);
        // Scrolls only when the requested province survived header removal. For example, if it
        // equals the located city, it was removed and no scroll happens.
        if (provinceToScroll != null && allProvinces.contains(provinceToScroll)) {
            allList.setSelected(true);
            int positionScroll = allProvinces.indexOf(provinceToScroll);
            allList.setSelection(positionScroll);
        }
        Logger.debug("showAllPoiDataList---isShowNotice=" + showNotice);

        // The flag is cleared before the dialog starts, so a later call in the same session does
        // not show the notice again.
        if (showNotice) {
            showNotice = false;
            startActivity(new Intent(DMPoiDownloadActivity.this, DMDownloadMapNoticeDialog.class));
        }
        Logger.debug("showAllPoiDataList---mNewPoiDetected=" + newPoiDetected);
        if (newPoiDetected) {
            tabHost.setCurrentTabByTag("tab2");
        }
    }

    /**
     * Each item gets a fresh status with its progress. Downloaded items are marked complete and
     * their leftover province data is cleared in the service. Downloading items are refined by
     * initDownloadingStatus. Everything else gets the same not-downloaded state that
     * stopAndResetStatus sets after a cancel.
     */
    private void setDownloadStatusForAll(List<OfflinePoiItem> poiItems) {
        Logger.info("setPoiDataDownloadStatusForAllProvinces");
        for (OfflinePoiItem item : poiItems) {
            String province = item.getProvince();
            PoiDownloadStatus gramarStatus = new PoiDownloadStatus();
            gramarStatus.setProvince(province);
            gramarStatus.setPercent(item.getProgress());

            if (item.isDownloaded()) {
                PoiDownloadStatus.setCompletedStatus(gramarStatus, context, true);
                downloadService.clearProvinceData(province);
            } else if (item.isDownloading()) {
                initDownloadingStatus(gramarStatus, item);
            } else {
                PoiDownloadStatus.setCompletedStatus(gramarStatus, context, false);
            }
            statusMap.put(province, gramarStatus);
            Logger.info("downloadStatus=" + gramarStatus.toString());
        }
    }

    private void initLocateCity() {
        // TextUtils.isEmpty covers both null and "". In either case the placeholder string stands
        // in for the province and the header stays unclickable.
        if (TextUtils.isEmpty(AddressList.getInstance().getLocatedCity())) {
            locateProvince = getString(R.string.locateNone);
            locateFound = false;
        } else {
            locateProvince = AddressList.getInstance().getLocatedCity();
            locateFound = true;
        }
        // A new LocateListener is added on every call, so each rebuild of the all list registers
        // another listener.
        requestLocation();

    }

    private void requestLocation() {
        LocateListener locateListener = new LocateListener(this);
        DMLocationManager.getInstance().addListener(locateListener);
    }

    final void addLocateHeader() {
        Logger.info("createLocateProvinceHeaderView");
        // Removing first makes this safe to call repeatedly with the single inflated header view.
        allList.removeHeaderView(locateHeaderView);
        if (locateFound) {
            removeLocatedCity(locateProvince);
            // The header is added as non-selectable, so the list's item click listener does not
            // handle it; clicks go to the inner view set up in setLocateHeaderClick instead.
            allList.addHeaderView(locateHeaderView, null, false);
            setLocateHeaderClick();
        } else {
            allList.addHeaderView(locateHeaderView, null, false);
        }
    }

    private void setLocateHeaderClick() {
        // The click target is the inner R.id.rl_locateCityView, not the whole header row.
        View locateCityView = locateHeaderView.findViewById(R.id.rl_locateCityView);

        locateCityView.setClickable(true);
        if (DMApplication.isDaytime()) {
            locateCityView.setBackgroundResource(R.drawable.list_item_selector);
        } else {
            locateCityView.setBackgroundResource(R.drawable.list_item_selector_night);
        }
        locateCityView.setOnClickListener(new LocateHeaderClickListener(this));
    }

    /**
     * The located province is dropped from the all list so it appears only once, in the header.
     */
    private void removeLocatedCity(String locatedCity) {
        Logger.debug("deleteLocatedCityItemFromAllList---province=" + locatedCity);
        if (allProvinces.contains(locatedCity)) {
            allProvinces.remove(locatedCity);
        }
    }

    /**
     * Checks run in priority order. A percent of exactly 100 wins over any task state, so percent
     * 100 with STATUS_DOWNLOAD_ERROR still shows as complete. Next come waiting, error and
     * in-progress. Any other task status, including null, just shows the stored percent.
     */
    private void initDownloadingStatus(PoiDownloadStatus gramarStatus, OfflinePoiItem item) {
        Logger.debug("setDownloadingItemInitStatus---downloading!provice=" + item);
        int percent = item.getPercent();
        DownloadStatus downloadStatus = downloadService.getTaskStatus(item.getProvince());
        Logger.debug("setDownloadingItemInitStatus---downloadStatus=" + downloadStatus + ",percent=" + percent);
        if (isFullyDownloaded(percent)) {
            PoiDownloadStatus.setCompletedStatus(gramarStatus, context, true);
        } else if (downloadStatus == DownloadStatus.STATUS_DOWNLOAD_WAITING) {
            PoiDownloadStatus.setWaitingStatus(gramarStatus, context);
        } else if (downloadStatus == DownloadStatus.STATUS_DOWNLOAD_ERROR) {
            PoiDownloadStatus.setErrorStatus(gramarStatus, context.getString(R.string.download_status_failed));
        } else if (downloadStatus == DownloadStatus.STATUS_DOWNLOAD_ING) {
            PoiDownloadStatus.setDownloadingStatus(gramarStatus, context, item.getPercent());
        } else {
            gramarStatus.showPercent(context, percent);
        }
    }

    /**
     * Only an exact 100 counts; for example, 99 falls through to the task-status checks.
     */
    private boolean isFullyDownloaded(int percent) {
        return percent == 100;
    }

    private void showDownloadedPoi(String province) {
        Logger.debug("showPoiDownloadList---exist!provice=" + province);
        if (!downloadedProvinces.contains(province)) {
            downloadedProvinces.add(province);
        }
        // The downloaded list gets its adapter lazily, when the first province is added, so it has
        // no adapter while nothing has been added.
        if (downloadedList.getAdapter() == null) {
            downloadedList.setAdapter(downloadedAdapter);
        }
        downloadedAdapter.notifyDataSetChanged();
    }

    /**
     * The index is only logged. The status is reset to complete, and the downloaded-list adapter
     * is the one notified.
     */
    private void updateAllItemView(String curProvince) {
        int index = allProvinces.indexOf(curProvince);
        Logger.debug("updateUpdateItemViewOfAll---index=" + index);
        resetItemStatus(curProvince);
        downloadedAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the province as complete and zeroes pendingPercent. statusMap must already hold an
     * entry for curProvince, because the result is dereferenced without a null check.
     */
    private PoiDownloadStatus resetItemStatus(String curProvince) {
        PoiDownloadStatus poiDownloadStatus = statusMap.get(curProvince);
        PoiDownloadStatus.setCompletedStatus(poiDownloadStatus, context, true);
        poiDownloadStatus.pendingPercent = 0;
        return poiDownloadStatus;
    }

    /**
     * Same reset as updateAllItemView, but it notifies the all-list adapter instead.
     */
    private void updateDownloadedItemView(String province) {
        Logger.debug("updateUpdateItemViewOfDownloaded---province=" + province);
        resetItemStatus(province);
        allAdapter.notifyDataSetChanged();
    }

    /**
     * The looked-up index only feeds the log. resetStatus is applied to the shared status object,
     * and the downloaded-list adapter is refreshed.
     */
    final void resetAllItemForRedownload(String curProvince) {
        int index = allProvinces.indexOf(curProvince);
        Logger.debug("updateResetItemForReDownloadViewOfAll---index=" + index);
        PoiDownloadStatus gramarStatus = statusMap.get(curProvince);
        gramarStatus.resetStatus(context);
        downloadedAdapter.notifyDataSetChanged();
    }

    /**
     * Mirror of resetAllItemForRedownload: the same shared status is reset, and the all-list
     * adapter is refreshed.
     */
    final void resetDownloadedItemForRedownload(String curProvince) {
        int index = downloadedProvinces.indexOf(curProvince);
        Logger.debug("updateResetItemForReDownloadViewOfDownloaded---index=" + index);
        PoiDownloadStatus gramarStatus = statusMap.get(curProvince);
        gramarStatus.resetStatus(context);
        allAdapter.notifyDataSetChanged();
    }

    /**
     * The province goes into both the message text and the "PROVINCE" extra; onActivityResult
     * reads that extra back from the result data for results 10 and 11.
     */
    final void showInvalidPoiDialog(String province) {
        Intent intent = new Intent(DMPoiDownloadActivity.this, DMConfirmDialog.class);
        intent.putExtra("CONFIRM_TYPE", 11);
        intent.putExtra("TITLE", getString(R.string.dialog_title_tips));
        intent.putExtra("TEXT", province + getString(R.string.poi_data_invalid_prompt));
        intent.putExtra("BTN_TEXT_MID", getString(R.string.ok));
        intent.putExtra("PROVINCE", province);
        startActivityForResult(intent, 1);
    }

    /**
     * Acts on the header's locateProvince. If DownloadStateChecker rejects it, nothing is
     * requested and no status changes. Otherwise it queues the download, shows waiting, and adds
     * the province to the downloaded list.
     */
    final void onDownloadAllClick() {
        String province = locateProvince;
        boolean classCode = DownloadStateChecker.check(DMPoiDownloadActivity.this, province);
        if (!classCode) {
            Logger.warn("onClickDownloadBtnOfAll state not ok");
            return;
        }

        downloadService.downloadProvince(province);
        PoiDownloadStatus gramarStatus = statusMap.get(province);
        PoiDownloadStatus.setWaitingStatus(gramarStatus, context);
        allAdapter.notifyDataSetChanged();

        showDownloadedPoi(province);
    }

    /**
     * position is only logged; the province name drives the request, the status lookup and the
     * downloaded list.
     */
    private void downloadAllPoi(int position, String curProvince) {
        Logger.debug("onClickDownloadBtnOfAll---position=" + position);
        boolean classCode = DownloadStateChecker.check(DMPoiDownloadActivity.this, curProvince);
        if (!classCode) {
            Logger.warn("onClickDownloadBtnOfAll state not ok");
            return;
        }

        downloadService.downloadProvince(curProvince);
        PoiDownloadStatus gramarStatus = statusMap.get(curProvince);
        PoiDownloadStatus.setWaitingStatus(gramarStatus, context);
        allAdapter.notifyDataSetChanged();

        showDownloadedPoi(curProvince);
    }

    /**
     * Request code 8193 ties together dismissWaitView, which finishes it, and onActivityResult,
     * where result 12289 from it closes this screen.
     */
    final void showWaitView() {
        Intent intent = new Intent(DMPoiDownloadActivity.this, DMBaseNoticeDialog.class);
        intent.putExtra("STATE", "WaitView");
        startActivityForResult(intent, 8193);
    }

    final void showLoadError() {
        waitViewShown = true;
        showEmptyView();
    }

    /**
     * Only the all list is hidden. The refresh button gets a new listener each time this runs.
     */
    final void showEmptyView() {
        allList.setVisibility(View.GONE);

        this.emptyDataView.setVisibility(View.VISIBLE);
        Button btnRefresh = (Button) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new RefreshClickListener(this));
    }

    final void dismissWaitView() {
        finishActivity(8193);
    }

    private void showDeleteConfirm(String province) {
        Intent intent = new Intent(DMPoiDownloadActivity.this, DMConfirmDialog.class);
        intent.putExtra("CONFIRM_TYPE", 4);
        intent.putExtra("TITLE", getString(R.string.dialog_title_tips));
        intent.putExtra("TEXT", getString(R.string.dialog_message_delete_poi));
        intent.putExtra("PROVINCE", province);
        // FLAG_ACTIVITY_NO_HISTORY keeps the confirm dialog off the back stack once the user
        // leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        Logger.info("DMPoiDownloadActivity.onResume");
        super.onResume();
        // Registers the callback again on every resume. This is skipped while the service is not
        // yet known, for example before binding completes.
        if (downloadService != null) {
            downloadService.registerDownloadPoiCallback(downloadListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult---requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == 1) {
            // Results 10 and 11 both read "PROVINCE" from data, so data must be non-null for them.
            // Result 10 requests the download first and then updates the view for whichever tab is
            // showing.
            if (resultCode == 10) {
                String province = data.getStringExtra("PROVINCE");
                downloadService.downloadProvince(province);
                if (isAllTabSelected()) {
                    downloadAndRefreshAll(province);
                } else {
                    downloadAndRefreshDownloaded(province);
                }
            } else if (resultCode == 11) {
                String province = data.getStringExtra("PROVINCE");
                deleteSelectedPoi(province);
            }
        } else if (requestCode == 8193) {
            if (resultCode == 12289) {
                Logger.info("finish");
                finish();
            }
        }
    }

    private void downloadAndRefreshAll(String province) {
        int index = allProvinces.indexOf(province);
        Logger.debug("downloadPoiAndUpdateAllDataView---position=" + index);
        PoiDownloadStatus gramarStatus = statusMap.get(province);
        // A province with no status entry leaves the views unchanged, even though onActivityResult
        // has already requested its download.
        if (gramarStatus == null) {
            Logger.warn("downloadPoiAndUpdateAllDataView:get downloadStatus null");
            return;
        }
        PoiDownloadStatus.setWaitingStatus(gramarStatus, context);
        showDownloadedPoi(province);
        Logger.debug("downloadPoiGramarWithMobileData---mDownloadedProvinceList=" + downloadedProvinces.size());
        int indexDownloaded = downloadedProvinces.indexOf(province);
        Logger.debug("downloadPoiGramarWithMobileData---indexDownloaded=" + indexDownloaded);
        // Switches to the downloaded tab so the newly queued province is visible.
        tabHost.setCurrentTabByTag("tab2");
    }

    /**
     * The index is only logged. The all-list adapter is refreshed because that list shows the same
     * shared status.
     */
    private void downloadAndRefreshDownloaded(String province) {
        int index = downloadedProvinces.indexOf(province);
        Logger.debug("downloadPoiAndUpdateDownloadedView---index=" + index);
        PoiDownloadStatus gramarStatus = statusMap.get(province);
        if (gramarStatus == null) {
            Logger.warn("downloadPoiAndUpdateDownloadedView downloadStatus null");
            return;
        }
        PoiDownloadStatus.setWaitingStatus(gramarStatus, context);
        allAdapter.notifyDataSetChanged();
    }

    final void deleteSelectedPoi(String province) {
        Logger.debug("deleteSelectItem---province=" + province);
        // Cancels the task and resets the status before the province leaves the downloaded list;
        // both adapters are then refreshed because both read that status.
        stopAndResetStatus(province);

        if (downloadedProvinces.contains(province)) {
            downloadedProvinces.remove(province);
        }
        downloadedAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();
    }

    /**
     * The cancel is sent even when the province has no status entry; only the status reset is
     * skipped in that case.
     */
    private void stopAndResetStatus(String province) {
        downloadService.cancelDownload(province);
        PoiDownloadStatus gramarStatus = statusMap.get(province);
        if (gramarStatus != null) {
            PoiDownloadStatus.setCompletedStatus(gramarStatus, context, false);
        }
    }

    final boolean isAllTabSelected() {
        // Comparing from the constant side gives false, not an exception, when the current tag is
        // null.
        return "tab1".equals(tabHost.getCurrentTabTag());
    }

    final boolean isDownloadedTabSelected() {
        return "tab2".equals(tabHost.getCurrentTabTag());
    }
}
