/*
 * On a search click, reads the search field into the activity's queryText and runs onQueryChanged
 * when a network is available. With no network it shows the query_prompt1 toast instead and leaves
 * queryText unchanged.
 */
package zte.com.cn.driver.mode.setting;

import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;

class CommonAddressSearchClickListener implements View.OnClickListener {
    final CommonAddressBaseActivity activity;

    CommonAddressSearchClickListener(CommonAddressBaseActivity commonAddressBaseActivity) {
        this.activity = commonAddressBaseActivity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtil.isNetworkAvailable(this.activity.context)) {
            this.activity.queryText = this.activity.searchInput.getText().toString();
            DMLog.logDebug("TextWatcher:queryText=" + this.activity.queryText);
            this.activity.onQueryChanged();
            // The early return keeps the toast on the offline path only.
            return;
        }
        ToastUtil.showCustomToast(this.activity.context, R.string.query_prompt1, 100);
    }
}
