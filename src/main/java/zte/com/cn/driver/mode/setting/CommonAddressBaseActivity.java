/*
 * Base screen for choosing an address by search. On creation it shows a "locating" placeholder
 * and, 800 ms later on the main-thread locationHandler, the last known location. A non-empty query
 * is debounced by posting message 20160919 with a 2000 ms delay to a HandlerThread through
 * CommonAddressMessageHandler. fetchSearchResults runs the blocking search and sends the list back
 * to the UI thread only if the query has not changed meanwhile. onDestroy clears both handlers'
 * pending messages before quitting the thread.
 */
package zte.com.cn.driver.mode.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.navi.map.MapAddressSearch;
import zte.com.cn.driver.mode.navi.poi.NaviRequest;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.setting.adapter.CommonAddressListAdapter;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.LocationInfo;
import zte.com.cn.driverMode.R;

/**
 * 搜索地址基类
 *
 */


public class CommonAddressBaseActivity extends WakeUpReceiverActivity{

	protected Context context;
	TextView noResultView;
	protected EditText searchInput;
	private ImageView searchIcon;
	protected CommonAddressListAdapter adapter;
	protected ListView resultList;
	private ProgressBar progressBar;

	/**
	 * The current query text. Arriving results are kept only if the query they were run for still
	 * equals it.
	 */
	String queryText;

	private HandlerThread searchThread;
	private Handler searchHandler;
	private Handler locationHandler;

	/**
	 * One request object reused by every search. origin carries the query, destination the current
	 * province name, and route the last known location.
	 */
	private final NaviRequest searchParams = new NaviRequest();
	String pendingQuery = null;

	/**
	 * True while the placeholder is shown. It is passed to the adapter with each data set.
	 */
	protected boolean locating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(DMApplication.isDaytime() ? R.layout.common_address_input : R.layout.common_address_input_n);
		context = this;
		initViews();
		initSearchThread();
		noResultView = (TextView)findViewById(R.id.tv_searchFailed);
		adapter = new CommonAddressListAdapter(this);
		resultList = (ListView)findViewById(R.id.lv_searchlist);
		resultList.setAdapter(adapter);
		resultList.setTextFilterEnabled(true);
		// Runs last because it needs the adapter and locationHandler created above.
		showLocating();
	}

	private void initSearchThread() {
		// Created without a Looper, so it binds to the thread running onCreate, the main thread.
		// Its callback can therefore update views.
		locationHandler = new SearchHandler();
		if (searchThread == null) {
			searchThread = new HandlerThread("SearchAddressThread");
			searchThread.start();
			// Messages sent here are handled on the background thread by
			// CommonAddressMessageHandler.
			searchHandler = new Handler(searchThread.getLooper(),new CommonAddressMessageHandler(this));
		}
	}

	private void initViews() {
		BackTitleBar backTitleBar = (BackTitleBar) findViewById(R.id.backbar);
		ImageView exitImg = (ImageView) backTitleBar.findViewById(com.talletia.halo.R.id.icon);
		progressBar = (ProgressBar) backTitleBar.findViewById(R.id.waitProgressBar);
		progressBar.setVisibility(View.INVISIBLE);
		exitImg.setOnClickListener(new CommonAddressCloseClickListener(this));
		searchInput = (EditText)findViewById(R.id.et_search);
		searchInput.setVisibility(View.VISIBLE);
		searchIcon = (ImageView)findViewById(R.id.searchImg);
		searchIcon.setVisibility(View.VISIBLE);
		bindSearchInput(searchInput);
		searchIcon.setOnClickListener(new CommonAddressSearchClickListener(this));
	}

	private void bindSearchInput(EditText searchInput){
		searchParams.destination = PoiSearchManager.getInstance().getCurProvinceName();
		searchParams.route = DMLocationManager.getInstance().getLastLocation();
		searchParams.avoidTolls = false;

		// Replaces a missing province with "" and a missing location with an empty LocationInfo,
		// so searches never carry null for these.
		if (TextUtils.isEmpty(searchParams.destination)) {
			searchParams.destination = "";
		}

		if (searchParams.route == null) {
			searchParams.route = new LocationInfo();
		}

		searchInput.addTextChangedListener(new CommonAddressTextWatcher(this, searchInput));
		searchInput.setOnEditorActionListener(editorActionListener);
	}

	private final TextView.OnEditorActionListener editorActionListener = new CommonAddressEditorActionListener(this);

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		DMLog.logDebug("onDestroy");
		// Pending messages must be removed before stopSearchThread, because it sets both handlers
		// to null.
		locationHandler.removeMessages(20160918);
		searchHandler.removeMessages(20160919);
		stopSearchThread();
		super.onDestroy();
	}

	private void stopSearchThread() {
		if (searchThread != null) {
			DMLog.logDebug("stop workerThread");
			// Quitting the Looper ends the HandlerThread and drops messages still queued on it.
			searchThread.getLooper().quit();
			searchThread = null;
		}
		searchHandler = null;
		locationHandler = null;
	}

	/**
	 * An empty query cancels any pending search and shows the current location. Any other text
	 * schedules a search.
	 */
	final void onQueryChanged() {
		noResultView.setVisibility(View.GONE);
		if (TextUtils.isEmpty(queryText)) {
			DMLog.logDebug("getInputTextSearchResult...showMyCurrentLocation");
			progressBar.setVisibility(View.INVISIBLE);
			searchIcon.setVisibility(View.VISIBLE);
			noResultView.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			resultList.removeAllViewsInLayout();
			showMyCurrentLocation();
		} else {
			startAddressSearch();
		}
	}

	/**
	 * Removing the pending message first debounces typing. For example, text changed at 0 ms and
	 * again at 1500 ms produces one search, at 3500 ms.
	 */
	private void startAddressSearch() {
		DMLog.logDebug("startAddressSearch:queryText=" + queryText);
		searchParams.origin = queryText;
		searchParams.avoidTolls = false;
		searchHandler.removeMessages(20160919);
		searchHandler.sendEmptyMessageDelayed(20160919, 2000L);

		progressBar.setVisibility(View.VISIBLE);
		searchIcon.setVisibility(View.GONE);
	}

	/**
	 * A null list means the search failed and shows the no-result view. A non-null list, even an
	 * empty one, goes to the adapter.
	 */
	void showSearchResult(List<PoiInfo> infoList) {
		progressBar.setVisibility(View.INVISIBLE);
		searchIcon.setVisibility(View.VISIBLE);
		DMLog.logDebug("showSearchResullt...begin");
		if (infoList == null) {
			DMLog.logDebug("search address list is failed");
			resultList.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
		} else {
			noResultView.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			adapter.setData(infoList, "address", locating);
		}
	}


	/**
	 * Cancels any pending search so a late result cannot replace the location row. With no known
	 * location, an empty list is shown.
	 */
	private void showMyCurrentLocation() {
		DMLog.logDebug("showMyCurrentLocation...");
		searchHandler.removeMessages(20160919);
		LocationInfo locationInfo = DMLocationManager.getInstance().getLastLocation();
		PoiInfo myloc = new PoiInfo();
		List<PoiInfo> infoList = new ArrayList<PoiInfo>();
		if (locationInfo != null) {
			myloc.name = stripCurrentLocationKeyword(locationInfo.address);
			myloc.address = locationInfo.address;
			myloc.latitude = String.valueOf(locationInfo.latitude);
			myloc.longitude = String.valueOf(locationInfo.longitude);
			myloc.cityId = locationInfo.cityId;
			infoList.add(myloc);
			DMLog.logDebug("My currentAddress:" + myloc.toString());
		}
		adapter.setData(infoList, "location", locating);
	}

	/**
	 * Null data with locating set shows the placeholder row. Calling again restarts the 800 ms
	 * wait instead of stacking a second callback.
	 */
	protected void showLocating() {
		DMLog.logDebug("showBeingLocation...");
		locating = true;
		adapter.setData(null, "location", locating);
		locationHandler.removeMessages(20160918);
		locationHandler.sendEmptyMessageDelayed(20160918, 800L);
	}

	/**
	 * A tap on the placeholder row ("locating" or "location failed") runs the location display
	 * again.
	 */
	final void onEmptyItemClick() {
		showLocating();
	}


	/**
	 * origin is read before the blocking search. If the user edits the text during the search,
	 * queryText no longer matches and the result is dropped. For example, a search started for
	 * "ab" is discarded once queryText is "abc".
	 */
	final void fetchSearchResults(){

		String keyword = searchParams.origin;
		List<PoiInfo> poiInfoList = MapAddressSearch.getInstance().searchAddress(searchParams);
		DMLog.logDebug("getSearchAddressResults:searchResultList ="
				+ (poiInfoList == null?"null":poiInfoList.size())
				+ "|Thread:" + Thread.currentThread().getId());
		if (keyword != null && keyword.equals(queryText)) {
			((Activity) resultList.getContext()).runOnUiThread(new CommonAddressListRunnable(this, poiInfoList));
		}
	}

	/**
	 * Returns the text after the first occurrence of the keyword, or the whole address when the
	 * keyword is absent. The address must be non-null.
	 */
	private String stripCurrentLocationKeyword(String address) {
		String keyword = context.getString(R.string.common_address_my_current_location_keyword);
		String ret;
		int index = address.indexOf(keyword);
		if(index != -1) {
			ret = address.substring(index + keyword.length(), address.length());
		}else {
			ret = address;
		}
		return ret;
	}

	/**
	 * Only the location-delay message is handled. It ends the locating state and shows the last
	 * known location.
	 */
	public class SearchHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 20160918:
					locating = false;
					showMyCurrentLocation();
					break;
			}
		}
	}
}
