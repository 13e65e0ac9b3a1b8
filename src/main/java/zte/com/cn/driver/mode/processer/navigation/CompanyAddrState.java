/*
 * Starts voice navigation to the saved company address, using the helpers it inherits from
 * HomeAddrState (POI validation, error reporting, the SIM check and the shared POI and navigation
 * singletons). navigateToCompany first checks connectivity. It then builds a PoiItem from the
 * "company" custom address and validates it. If the navigation condition allows it, it launches
 * navigation; otherwise it reports the error. Depending on the outcome, the processor holder's
 * listener is switched to NavigationState, NavigationDestinationState2 or
 * CompanyConfirmNetworkState, so the next voice input goes to the matching state.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NaviHelper;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class CompanyAddrState extends HomeAddrState {

    public CompanyAddrState(Handler outHandler, Context context, ProcessorHolder holder) {
        super(outHandler, context, holder);
    }

    /**
     * The navigation-error path and the no-SIM cancel path install no new listener. Every other
     * path replaces the current listener in processorHolder.
     */
    public void navigateToCompany() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            final PoiItem workPoi = getCompanyPoi();
            if (isPoiValid(workPoi)) {
                // Records the POI as current whether or not the condition check below lets
                // navigation start.
                poiService.setCurrentPoiResult(workPoi);
                final int naviCondition = navigator.detectNaviCondition();
                // 4865: 可以导航
                if (naviCondition == 4865) {
                    navigateToCommonAddress(workPoi);
                } else {
                    handleNavigationError(naviCondition);
                }
            } else {
                DMLog.logDebug("doActionForCommonAddrNavigation workaddr isPoiValid false");
                // Without a usable company address, the code cancels the session by broadcast and
                // opens the tips screen with an empty keyword. It then asks the user to save the
                // address and waits for a spoken destination, setting setWaitingForResult(true).
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
                navigator.startNaviTipsActivity("");
                sendRecognizationMsg("navigation_destination_screen", context.getString(R.string.tts_company_address_need_saved));
                poiService.setTargetPoiResult(null);
                processorHolder.setListener(new NavigationDestinationState2(handler, context, processorHolder));
                poiService.setWaitingForResult(true);
            }

        } else {
            DMLog.logDebug("doNavigationAction:isNetworkAvailable = false");
            // 判断是否可以打开网络
            if (isNetworkAvailable()) {
                sendRecognizationMsg("open_network_confirmation_screen", context.getString(R.string.tts_navi_need_network_ask));
                processorHolder.setListener(new CompanyConfirmNetworkState(handler, context, processorHolder));
            } else {
                context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
                sendWakeupMsg(context.getString(R.string.tts_can_not_navi_no_network));
            }
        }
    }

    /**
     * Stops map retries before launching, marks the engine as navigating and resets the POI paging
     * state. It then speaks the address name and finally hands later voice input to
     * NavigationState.
     */
    private void navigateToCommonAddress(PoiItem workAddrPoiResult) {
        DMLog.logDebug("navigateToCommonAddress");
        navigator.stopMapRetry();
        final String addrName = workAddrPoiResult.address;
        navigator.launchNavi(workAddrPoiResult);
        EngineRegistry.setNavigating(true);
        poiService.resetPageState();
        // 播报地点名称
        sendWakeupTtsList(TtsPrompts.getInstance().naviPreAddPrompts(context, addrName));
        processorHolder.setListener(new NavigationState(handler, context, processorHolder));
    }

    /**
     * Returns null when no company POI name is saved. isPoiValid then rejects it.
     */
    private PoiItem getCompanyPoi() {
        final CustomAddressManager customMng = CustomAddressManager.getInstance();
        final CustomAddress workAddr = customMng.getCustomAdd(context, "company");
        DMLog.logDebug("doActionForCommonAddrNavigation go company :" + workAddr);
        PoiItem poi = null;
        // The POI name alone decides whether a company address counts as saved. Coordinates are
        // copied as strings via String.valueOf.
        if (!TextUtils.isEmpty(workAddr.getPoiName())) {
            final String lat = String.valueOf(workAddr.getLatitude());
            final String lon = String.valueOf(workAddr.getLongitude());
            final String cityName = workAddr.getCity();
            poi = new PoiItem();
            poi.address = workAddr.getPoiName();

            poi.latitude = lat;
            poi.longitude = lon;
            // entryId carries the city name for this POI.
            poi.entryId = cityName;

            // name is filled with a formatted distance from the last known location only when
            // navigation is possible; otherwise it stays unset.
            final int naviCondition = navigator.detectNaviCondition();
            if (naviCondition == 4865) {
                poi.name = NaviHelper.formatDistance(String.valueOf(NaviHelper.calculateDistance(ServiceUtils.parseDoubleOrZero(lat), ServiceUtils.parseDoubleOrZero(lon), DMLocationManager.getInstance()
                        .getLastLocation().latitude, DMLocationManager.getInstance().getLastLocation().longitude)));
            }

            DMLog.logDebug("getCompanyPoiResult:addressName=" + poi.address + ",latitude=" + poi.latitude + ",longitude=" + poi.longitude);
        }
        return poi;
    }

}
