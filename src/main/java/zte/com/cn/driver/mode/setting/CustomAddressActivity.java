/*
 * Edit screen for one custom address received as the custom_add extra. The name field shows the
 * address key and the address field shows its POI name. Focusing the address field hands the
 * object, with the typed key, to CustomAddrInputSearchActivity and finishes. Leaving the screen
 * through onPause saves the typed key, or clears the stored address when the key is empty.
 */
package zte.com.cn.driver.mode.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class CustomAddressActivity extends WakeUpReceiverActivity {

	private CustomAddress customAddress;
	private Context context;
	private EditText nameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(DMApplication.isDaytime() ?
				R.layout.custom_address_layout : R.layout.custom_address_layout_n);
		this.context = this;
		customAddress = (CustomAddress) getIntent().getSerializableExtra("custom_add");
		// The extra must be present, because it is dereferenced here.
		DMLog.logDebug("onCreate:  customAdd:" + customAddress.toString());
		initInputs();
		initBackBar();
	}

	private void initInputs() {
		nameInput = (EditText) findViewById(R.id.nameEditText);
		EditText addressEditText = (EditText) findViewById(R.id.addrEditText);
		nameInput.setHint(R.string.common_address_item_custom_name_tips);
		String name = customAddress.getKey();
		if (!TextUtils.isEmpty(name)) {
			nameInput.setText(name);
			// Preselects the whole existing text, so typing replaces it.
			nameInput.setSelection(0, name.length());
		}

		addressEditText.setHint(R.string.common_address_item_custom_address_tips);
		String address = customAddress.getPoiName();
		if (!TextUtils.isEmpty(address)) {
			addressEditText.setText(address);
			addressEditText.setSelection(0, address.length());
		}
		addressEditText.setOnFocusChangeListener(new FocusChangeListener());
	}


	private class FocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				DMLog.logDebug( "start CustomAddrInputSearchActivity");
				Intent intent = new Intent(CustomAddressActivity.this, CustomAddrInputSearchActivity.class);
				customAddress.setKey(nameInput.getEditableText().toString());
				intent.putExtra("custom_add", customAddress);
				startActivity(intent);
				// Finishing runs onPause, which also saves or clears the address using the same
				// typed key.
				finish();
			}
		}
	}

	private void initBackBar() {
		BackTitleBar backTitleBar = (BackTitleBar) findViewById(R.id.backbar);
		backTitleBar.setText(R.string.common_address_item_custom_address_title);
		backTitleBar.setOnClickListener(new CustomAddressCloseClickListener(this));
	}

	@Override
	protected void onPause() {
		DMLog.logDebug("onPause()...");
		saveCustomName();
		super.onPause();
	}

	/**
	 * An empty key removes the stored address through getName. Any other key is saved with the
	 * current address data.
	 */
	private void saveCustomName() {
		DMLog.logDebug( "saveCustomName ..");
		String keyName = nameInput.getEditableText().toString();
		if (TextUtils.isEmpty(keyName)) {
			CustomAddressManager.getInstance().clearCustomAdd(context, customAddress.getName());
		} else {
			customAddress.setKey(keyName);
			DMLog.logDebug( "saveCustomName: customadd =" + customAddress.toString());
			CustomAddressManager.getInstance().saveAddress(context, customAddress);
		}
	}

	@Override
	public void onBackPressed() {
		DMLog.logDebug("onBackPressed()...");
		finish();
	}
}
