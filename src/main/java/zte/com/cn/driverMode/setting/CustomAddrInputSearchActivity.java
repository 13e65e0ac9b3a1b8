/*
 * Custom address search screen. The entry to edit arrives as the serializable "custom_add" extra;
 * its address prefills the field, selected in full, and list clicks go to CustomItemClickListener.
 */
package zte.com.cn.driverMode.setting;

import android.os.Bundle;
import android.text.TextUtils;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.address.AddressInfo;
import zte.com.cn.driverMode.utils.Logger;

public class CustomAddrInputSearchActivity extends CommonAddressBaseActivity {

    AddressInfo customAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is required, because customAddress is dereferenced at once by the logging
        // call.
        customAddress = (AddressInfo) getIntent().getSerializableExtra("custom_add");
        Logger.debug("onCreate : customAdd =" + customAddress.toString());

        searchEdit.setHint(R.string.common_address_item_custom_address_tips);
        String address = customAddress.getAddress();
        if (!TextUtils.isEmpty(address)) {
            searchEdit.setText(address);
            searchEdit.setSelection(0, address.length());
        }

        listView.setOnItemClickListener(new CustomItemClickListener(this));
    }

}
