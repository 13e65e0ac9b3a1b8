/*
 * Search screen for setting the company address. It reuses the base search flow with its own hint.
 * Choosing a result builds a CustomAddress under the key "company", saves it and closes the
 * screen.
 */
package zte.com.cn.driver.mode.setting;

import android.os.Bundle;
import android.text.TextUtils;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driverMode.R;

/**
 * 公司地址搜索类
 *
 */

public class CompanyAddrInputSearchActivity extends CommonAddressBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchInput.setHint(R.string.common_address_item_go_company_tips);
		resultList.setOnItemClickListener(new CompanyAddrSearchItemClickListener(this));
	}

	final void saveCompanyAddress(PoiInfo poiInfo) {
		// An empty city falls back to cityId. The city must be non-null.
		String cityName = poiInfo.city.isEmpty() ? poiInfo.cityId : poiInfo.city;
		// A result without a name is ignored and the screen stays open. Latitude and longitude
		// must parse as doubles.
		if (!TextUtils.isEmpty(poiInfo.name)) {
			CustomAddress companyAdd = new CustomAddress("company", null, poiInfo.name,
					poiInfo.address, Double.parseDouble(poiInfo.longitude),
					Double.parseDouble(poiInfo.latitude), cityName);
			CustomAddressManager.getInstance().saveAddress(context, companyAdd);
			finish();
		}
	}

}
