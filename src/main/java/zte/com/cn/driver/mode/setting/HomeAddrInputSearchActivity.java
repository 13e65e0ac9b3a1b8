/*
 * Lets the user search for and save a home address. Result taps call saveHomeAddress, which stores
 * the place under the key family and closes the screen.
 */
package zte.com.cn.driver.mode.setting;

import android.os.Bundle;
import android.text.TextUtils;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driverMode.R;

public class HomeAddrInputSearchActivity extends CommonAddressBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchInput.setHint(R.string.common_address_item_go_home_tips);
        resultList.setOnItemClickListener(new HomeAddrSearchItemClickListener(this));
    }

    final void saveHomeAddress(PoiInfo poiInfo) {
        String titleStr = "";
        // The title is the city name, or the city id when the name is empty. city must be
        // non-null, or isEmpty throws.
        if (!poiInfo.city.isEmpty()) {
            titleStr = poiInfo.city;
        } else {
            titleStr = poiInfo.cityId;
        }
        // Places without a name are not saved and the screen stays open. Coordinates are parsed
        // from strings, so non-numeric values throw NumberFormatException.
        if (!TextUtils.isEmpty(poiInfo.name)) {
            CustomAddress address = new CustomAddress("family",
                null, poiInfo.name, poiInfo.address,
                Double.parseDouble(poiInfo.longitude),
                Double.parseDouble(poiInfo.latitude),titleStr);
            CustomAddressManager.getInstance().saveAddress(context, address);
            finish();
        }
    }
}
