/*
 * Edit screen for one custom address, passed in as the "custom_add" extra. It shows the entry's
 * name and address in two fields, sends address-field focus changes to CustomFocusChangeListener
 * and sends title bar clicks to CustomTitleBarClickListener. On every pause the name field decides
 * the outcome: an empty name deletes the stored entry of that type, and any other name is set on
 * customAddress, which is then saved through AddressManager. The address field is not read back
 * here.
 */
package zte.com.cn.driverMode.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.address.AddressInfo;
import zte.com.cn.driverMode.address.AddressManager;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.Logger;

public class CustomAddressActivity extends DMBaseActivity {

    private Context context;

    EditText nameEditText;

    AddressInfo customAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(DMApplication.isDaytime() ? R.layout.custom_address_layout :
                R.layout.custom_address_layout_n);
        context = this;

        // A missing extra fails at the toString call on the next line.
        customAddress = (AddressInfo) getIntent().getSerializableExtra("custom_add");
        Logger.debug("onCreate:  customAdd:" + customAddress.toString());

        initViews();
        initTitleBar();
    }

    private void initViews() {
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        EditText addrEditText = (EditText) findViewById(R.id.addrEditText);

        nameEditText.setHint(R.string.common_address_item_custom_name_tips);
        String name = customAddress.getName();
        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
            // The whole name is selected so the first keystroke replaces the prefilled value.
            nameEditText.setSelection(0, name.length());
        }

        addrEditText.setHint(R.string.common_address_item_custom_address_tips);
        String address = customAddress.getAddress();
        if (!TextUtils.isEmpty(address)) {
            addrEditText.setText(address);
            addrEditText.setSelection(0, address.length());
        }

        addrEditText.setOnFocusChangeListener(new CustomFocusChangeListener(this));
    }

    private void initTitleBar() {
        BackTitleBar titleBar = (BackTitleBar) findViewById(R.id.backbar);
        titleBar.setText(R.string.common_address_item_custom_address_title);
        titleBar.setOnClickListener(new CustomTitleBarClickListener(this));
    }

    /**
     * saveCustomName runs before super.onPause, so every way of leaving the screen (back, the
     * title bar, or another activity on top) saves or deletes the entry.
     */
    @Override
    protected void onPause() {
        Logger.debug("onPause()...");
        saveCustomName();
        super.onPause();
    }

    private void saveCustomName() {
        Logger.debug("saveCustomName ..");
        String customName = nameEditText.getEditableText().toString();
        // An empty name means removal: the entry for customAddress's type is deleted, even if it
        // has an address.
        if (TextUtils.isEmpty(customName)) {
            AddressManager.getInstance().deleteAddress(context,customAddress.getType());
        } else {
            customAddress.setName(customName);
            Logger.debug("saveCustomName: customadd ="+ customAddress.toString());
            AddressManager.getInstance().saveAddress(context,customAddress);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug("onBackPressed()...");
        finish();
    }

}
