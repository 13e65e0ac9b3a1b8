/*
 * Starts voice navigation to the saved home ("family") address and provides the shared pieces its
 * subclasses reuse. navigateToHome checks connectivity, reads the home name, builds a PoiItem with
 * coordinates, city and distance, and validates it. It then either launches navigation and hands
 * input to NavigationState, or reports the navigation condition through handleNavigationError.
 * Missing addresses lead to NavigationDestinationState2. No connectivity leads to
 * NetworkConfirmState when a SIM is present, or to a cancel broadcast when none is. The dispatcher
 * callbacks all return false, so this class acts through its entry methods, not through dispatched
 * messages.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.siminfo.SimInfoManagerFactory;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NaviHelper;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class HomeAddrState extends BaseProcessor implements MessageDispatcher {

	/**
	 * Shared POI search singleton that records current and target POIs and the paging state.
	 */
	protected final PoiSearchManager poiService = PoiSearchManager.getInstance();
	/**
	 * Obtained once in the constructor from NaviModule.getInstance(context).
	 */
	protected final NaviModule navigator;

	public HomeAddrState(Handler outHandler, Context context,
			ProcessorHolder holder) {
		super(outHandler, context, holder);
		this.navigator = NaviModule.getInstance(context);
	}

	/**
	 * None of the three dispatcher callbacks consumes anything; each returns false.
	 */
	@Override
	public boolean handleResultMessage(Message msg) {
		return false;
	}

	@Override
	public boolean handleServiceMessage(EngineResultHolder holder) {
		return false;
	}

	@Override
	public boolean handleText(String text) {
		return false;
	}

	/**
	 * 导航回家，先判断是否已经设置有家的自定义地址，没有的话提示去设置
	 */
	public void navigateToHome() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			final CustomAddressManager customMng = CustomAddressManager
					.getInstance();
			// 从自定义地址里读取
			final String commonAddr = customMng.getCustomAdd(context,
					"family").getPoiName();
			DMLog.logDebug("doActionForCommonAddrNavigation go home commonAddr"
					+ commonAddr);
			PoiItem poiResult = null;
			// An empty name leaves poiResult null, which isPoiValid turns into the save-an-address
			// prompt below.
			if (!TextUtils.isEmpty(commonAddr)) {
				poiResult = getHomePoi(commonAddr);
			}
			if (isPoiValid(poiResult)) {
				poiService.setCurrentPoiResult(poiResult);
				final int naviCondition = navigator.detectNaviCondition();
				// 4865: 可以导航
				if (naviCondition == 4865) {
					navigateToCommonAddress(poiResult);
				} else {
					handleNavigationError(naviCondition);
				}
			} else {
				DMLog.logDebug("doActionForCommonAddrNavigation homeAddr isPoiValid false");
				context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
				navigator.startNaviTipsActivity("");
				sendRecognizationMsg(
						"navigation_destination_screen",
						context.getString(R.string.tts_home_address_need_saved));
				poiService.setTargetPoiResult(null);
				processorHolder
						.setListener(new NavigationDestinationState2(
								handler, context, processorHolder));
				// Unlike the company flow, which sets waiting-for-result, this path marks
				// recognition as active.
				poiService.setRecognitionActive(true);
			}

		} else {
			DMLog.logDebug("doNavigationAction:isNetworkAvailable = false");
			// 判断是否可以打开网络
			if (isNetworkAvailable()) {
				sendRecognizationMsg(
						"open_network_confirmation_screen",
						context.getString(R.string.tts_navi_need_network_ask));
				processorHolder.setListener(new NetworkConfirmState(handler,
						context, processorHolder));
			} else {
				context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
				sendWakeupMsg(context
						.getString(R.string.tts_can_not_navi_no_network));
			}
		}
	}

	/**
	 * Stops map retries before launching, marks the engine as navigating and resets paging. It
	 * speaks the address name, then makes NavigationState the listener. Being private, this method
	 * is not inherited by CompanyAddrState, which keeps its own copy.
	 */
	private void navigateToCommonAddress(PoiItem workAddrPoiResult) {
		DMLog.logDebug("navigateToCommonAddress");
		navigator.stopMapRetry();
		final String addrName = workAddrPoiResult.address;
		navigator.launchNavi(workAddrPoiResult);
		EngineRegistry.setNavigating(true);
		poiService.resetPageState();
		// 播报地点名称
		sendWakeupTtsList(TtsPrompts.getInstance().naviPreAddPrompts(context,
				addrName));
		processorHolder.setListener(new NavigationState(handler, context,
				processorHolder));
	}

	/**
	 * 获取回家的POI实例
	 */
	private PoiItem getHomePoi(String commonAddr) {

		// The caller has already made sure the home name is non-empty; this method fills in city,
		// coordinates and, when navigation is possible, the distance label.
		final CustomAddressManager customMng = CustomAddressManager
				.getInstance();
		// 从自定义地址里读取
		final CustomAddress commonAddrInfo = customMng.getCustomAdd(context,
				"family");
		final String city = commonAddrInfo.getCity();
		final String addrLat = String.valueOf(commonAddrInfo.getLatitude());
		final String addrLng = String.valueOf(commonAddrInfo.getLongitude());
		DMLog.logDebug("doActionForCommonAddrNavigation go home addLat="
				+ addrLat + ",addrLng=" + addrLng);
		final PoiItem poiResult = new PoiItem();
		poiResult.address = commonAddr;
		poiResult.latitude = addrLat;
		poiResult.longitude = addrLng;
		poiResult.entryId = city;
		// name holds the formatted distance from the last known location only when the navigation
		// condition permits navigating.
		final int naviCondition = navigator.detectNaviCondition();
		if (naviCondition == 4865) {
			poiResult.name = NaviHelper.formatDistance(String.valueOf(NaviHelper.calculateDistance(
					ServiceUtils.parseDoubleOrZero(addrLat),
					ServiceUtils.parseDoubleOrZero(addrLng), DMLocationManager
							.getInstance().getLastLocation().latitude,
					DMLocationManager.getInstance().getLastLocation().longitude)));
		}
		DMLog.logDebug("getHomePoiResult:addressName=" + poiResult.address
				+ ",latitude=" + poiResult.latitude + ",longitude="
				+ poiResult.longitude + " distance= " + poiResult.name);
		return poiResult;
	}

	/**
	 * 判断是否可已经打开网络
	 */
	protected boolean isNetworkAvailable() {
		// Returns whether a SIM card is in the phone; callers offer to open the network only when
		// this is true.
		return SimInfoManagerFactory.getInstance().hasSimCardInPhone();
	}

	/**
	 * A POI is valid only when it is non-null and its address, latitude and longitude strings are
	 * all non-empty; name and entryId are not checked.
	 */
	protected boolean isPoiValid(PoiItem poiResult) {
		boolean poiValid = false;
		if (poiResult != null && !poiResult.address.isEmpty()
				&& !poiResult.latitude.isEmpty() && !poiResult.longitude.isEmpty()) {
			poiValid = true;
		}

		DMLog.logDebug("isPoiValid() return " + poiValid);
		return poiValid;
	}

	/**
	 * Sends a message with fixed what and arg1 values and puts the detected navigation condition
	 * in arg2, so the receiver can tell which condition blocked navigation.
	 */
	protected void handleNavigationError(int navigationResult) {
		final Message errMsg = buildMessage(null,
				20151127,
				15);
		errMsg.arg2 = navigationResult;
		sendMessage(errMsg);
	}

}
