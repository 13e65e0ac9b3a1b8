/*
 * Company address search screen. It reuses the base search UI, prefills the field with the saved
 * "company" address (selected in full, so typing replaces it) and sends list clicks to
 * CompanyItemClickListener.
 */
package zte.com.cn.driverMode.setting;

import android.os.Bundle;
import android.text.TextUtils;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.address.AddressManager;

public class CompanyAddrInputSearchActivity extends CommonAddressBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchEdit.setHint(R.string.common_address_item_go_company_tips);
        String address = AddressManager.getInstance().getAddressInfo(context,"company").getAddress();
        if (!TextUtils.isEmpty(address)) {
            searchEdit.setText(address);
            searchEdit.setSelection(0, address.length());
        }

        listView.setOnItemClickListener(new CompanyItemClickListener(this));
    }

}
