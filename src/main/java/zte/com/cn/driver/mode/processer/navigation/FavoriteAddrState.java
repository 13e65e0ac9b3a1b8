/*
 * Starts voice navigation to one of three saved favourite addresses, selected by the key passed to
 * navigateToFavorite. It follows the same flow as the home and company states it shares a base
 * with: check the network, turn the matching custom address into a PoiItem, validate it, then
 * launch or report the navigation condition. Launching is delegated to a temporary
 * SomePoiAskState. Failure paths switch the listener to NavigationDestinationState2 or
 * CustomConfirmNetworkState.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.ServiceUtils;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NaviHelper;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public class FavoriteAddrState extends HomeAddrState
{

	public FavoriteAddrState(Handler outHandler, Context context, ProcessorHolder holder)
	{
		super(outHandler, context, holder);
	}

	/**
	 * 导航到自定义地址(首选，次选，三选)
	 */
	public void navigateToFavorite(String favoriteAddr)
	{
		if (NetworkUtil.isNetworkAvailable(context))
		{
			final PoiItem poiResult = getFavoritePoi(favoriteAddr);
			if (isPoiValid(poiResult))
			{
				poiService.setCurrentPoiResult(poiResult);
				final int naviCondition = navigator.detectNaviCondition();
				// 4865: 可以导航
				if (naviCondition == 4865)
				{
					// The SomePoiAskState is created only to call its launchNavi. The distance is
					// calculateDistance divided by 1000.0 with "km" appended, so a result of 2500
					// becomes "2.5km". It replaces the formatted name that toPoiItem set.
					final SomePoiAskState o1 = new SomePoiAskState(handler, context, processorHolder);
					final String distance = NaviHelper.calculateDistance(DMLocationManager
							.getInstance().getLastLocation().latitude, DMLocationManager.getInstance()
							.getLastLocation().longitude, poiResult.getLatitude(),
							poiResult.getLongitude()) / 1000.0 + "km";
					poiResult.name = distance;
					o1.launchNavi(true, poiResult);

				} else
				{
					handleNavigationError(naviCondition);
				}
			} else
			{
				DMLog.logDebug("doActionForCommonAddrNavigation customaddr isPoiValid false");
				context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
				navigator.startNaviTipsActivity("");
				// Unlike the home and company flows, this path sets neither waiting-for-result nor
				// recognition-active on the POI service.
				sendRecognizationMsg("navigation_destination_screen", context.getString(R.string.tts_custom_address_need_saved));
				poiService.setTargetPoiResult(null);
				processorHolder.setListener(new NavigationDestinationState2(handler, context, processorHolder));
			}

		} else
		{
			DMLog.logDebug("doNavigationAction:isNetworkAvailable = false");
			// 判断是否可以打开网络
			if (isNetworkAvailable())
			{
				sendRecognizationMsg("open_network_confirmation_screen", context.getString(R.string.tts_navi_need_network_ask));
				// The favourite key is passed along so the confirmation state keeps the user's
				// chosen slot.
				processorHolder.setListener(new CustomConfirmNetworkState(handler, context, processorHolder, favoriteAddr));
			} else
			{
				context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
				sendWakeupMsg(context.getString(R.string.tts_can_not_navi_no_network));
			}
		}
	}

	/**
	 * Compares favoriteAddr with the keys of the first, second and third favourite slots in that
	 * order and converts the first match. No match returns null, which isPoiValid rejects.
	 */
	private PoiItem getFavoritePoi(String favoriteAddr)
	{
		PoiItem poi = null;
		final CustomAddressManager customMng = CustomAddressManager.getInstance();
		final CustomAddress addrFavFirst = customMng.getCustomAdd(context, "first_favorite");
		final CustomAddress addrFavSecond = customMng.getCustomAdd(context, "second_favorite");
		final CustomAddress addrFavThird = customMng.getCustomAdd(context, "third_favorite");

		if (favoriteAddr.equals(addrFavFirst.getKey()))
		{
			poi = toPoiItem(addrFavFirst);
		} else if (favoriteAddr.equals(addrFavSecond.getKey()))
		{
			poi = toPoiItem(addrFavSecond);
		} else if (favoriteAddr.equals(addrFavThird.getKey()))
		{
			poi = toPoiItem(addrFavThird);
		}

		return poi;
	}

	/**
	 * 自定义地址转换成poi类
	 */
	private PoiItem toPoiItem(CustomAddress addrResult)
	{
		PoiItem poiResult = null;
		// A null CustomAddress yields null rather than an empty POI.
		if (addrResult != null)
		{
			poiResult = new PoiItem();
			poiResult.address = addrResult.getPoiName();
			poiResult.latitude = String.valueOf(addrResult.getLatitude());
			poiResult.longitude = String.valueOf(addrResult.getLongitude());
			poiResult.entryId = addrResult.getCity();
			final int naviCondition = navigator.detectNaviCondition();
			// The formatted distance label is set only when the navigation condition permits
			// navigating.
			if (naviCondition == 4865)
			{
				poiResult.name = NaviHelper.formatDistance(String.valueOf(NaviHelper.calculateDistance(
						ServiceUtils.parseDoubleOrZero(poiResult.latitude),
						ServiceUtils.parseDoubleOrZero(poiResult.longitude), DMLocationManager
								.getInstance().getLastLocation().latitude, DMLocationManager
								.getInstance().getLastLocation().longitude)));
			}
			DMLog.logDebug("AddrPoiResult:addressName=" + poiResult.address + ",latitude="
					+ poiResult.latitude + ",longitude=" + poiResult.longitude);
		}
		return poiResult;
	}

}
