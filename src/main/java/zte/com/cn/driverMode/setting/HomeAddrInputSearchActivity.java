/*
 * Home-address search screen built on CommonAddressBaseActivity's search field and result list: it
 * sets a go-home hint, prefills the field with the stored "family" address with its text fully
 * selected so typing replaces it, and hands taps on results to HomeItemClickListener.
 */
package zte.com.cn.driverMode.setting;

import android.os.Bundle;
import android.text.TextUtils;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.common.AddressManager;

public class HomeAddrInputSearchActivity extends CommonAddressBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchEdit.setHint(R.string.common_address_item_go_home_tips);
		AddressManager manager=AddressManager.getInstance();
	    String curAddress=manager.getAddress(context, "family").getName();
	    if(!TextUtils.isEmpty(curAddress)) {
	    	searchEdit.setText(curAddress);
	    	searchEdit.setSelection(0, curAddress.length());
	    }
		
		listView.setOnItemClickListener(new HomeItemClickListener(this));
	}
}
