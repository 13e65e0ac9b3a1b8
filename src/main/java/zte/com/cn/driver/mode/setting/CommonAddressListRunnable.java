package zte.com.cn.driver.mode.setting;

import java.util.List;

/**
 * Hands a loaded address list to showSearchResult when run, usually posted to the UI thread.
 */
class CommonAddressListRunnable implements Runnable {
    final CommonAddressBaseActivity activity;
    final List list;

    CommonAddressListRunnable(CommonAddressBaseActivity commonAddressBaseActivity, List list) {
        this.activity = commonAddressBaseActivity;
        this.list = list;
    }

    @Override
    public void run() {
        this.activity.showSearchResult(this.list);
    }
}
