/*
 * Watches the address search EditText. Each text change copies the whole field into the activity's
 * queryText and runs the search only after network and map app checks pass. Before and after each
 * change, the no-result view is set to GONE, so an earlier empty-result notice is cleared while
 * typing.
 */
package zte.com.cn.driver.mode.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;

class CommonAddressTextWatcher implements TextWatcher {
    final CommonAddressBaseActivity activity;
    final EditText editText;

    CommonAddressTextWatcher(CommonAddressBaseActivity commonAddressBaseActivity, EditText editText) {
        this.activity = commonAddressBaseActivity;
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // queryText is updated before the checks, so even a blocked search keeps the latest text
        // for a later onQueryChanged call.
        this.activity.queryText = this.editText.getText().toString();
        DMLog.logDebug("TextWatcher:queryText=" + this.activity.queryText);
        NaviModule naviModule = NaviModule.getInstance(this.activity.context);
        // The checks run in order and stop at the first failure. No network shows a toast; a
        // missing current map package shows the download dialog with false; a current map package
        // judged too old shows it with true. Only when all three checks pass does onQueryChanged
        // run.
        if (!NetworkUtil.isNetworkAvailable(this.activity.context)) {
            ToastUtil.showCustomToast(this.activity.context, R.string.query_prompt1, 100);
        } else if (!naviModule.isPackageInstalled(naviModule.getCurrentMapPackage())) {
            MapDownloadHelper.showDownloadDialog(this.activity.context, false);
        } else if (naviModule.isBaiduMapTooOld(naviModule.getCurrentMapPackage())) {
            MapDownloadHelper.showDownloadDialog(this.activity.context, true);
        } else {
            this.activity.onQueryChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.activity.noResultView.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        DMLog.logDebug("afterTextChanged");
        this.activity.noResultView.setVisibility(View.GONE);
    }
}
