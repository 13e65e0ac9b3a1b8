/*
 * Search screen that fills a custom address passed in the custom_add extra, which must be present.
 * It reuses the base search flow. Choosing a result copies its name, address, city and coordinates
 * into that object, saves it and closes the screen.
 */
package zte.com.cn.driver.mode.setting;

import android.os.Bundle;
import android.text.TextUtils;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * 自定义地址搜索类
 *
 */
public class CustomAddrInputSearchActivity extends CommonAddressBaseActivity {

	private CustomAddress customAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customAddress = (CustomAddress) getIntent().getSerializableExtra("custom_add");
		DMLog.logDebug("onCreate : customAdd =" + customAddress.toString());

		searchInput.setHint(R.string.common_address_item_custom_address_tips);
		resultList.setOnItemClickListener(new CustomAddrSearchItemClickListener(this));
	}

	final void saveCustomAddress(PoiInfo poiInfo) {
		// An empty city falls back to cityId. The city must be non-null.
		String cityName = poiInfo.city.isEmpty() ? poiInfo.cityId : poiInfo.city;
		// A nameless result changes nothing. Otherwise the address key and other fields set on the
		// passed object are saved along with the new location.
		if (!TextUtils.isEmpty(poiInfo.name)) {
			customAddress.setPoiName(poiInfo.name);
			customAddress.setAddress(poiInfo.address);
			customAddress.setCity(cityName);
			customAddress.setLatitude(Double.parseDouble(poiInfo.latitude));
			customAddress.setLongitude(Double.parseDouble(poiInfo.longitude));
			CustomAddressManager.getInstance().saveAddress(context, customAddress);
			finish();
		}
	}

}
