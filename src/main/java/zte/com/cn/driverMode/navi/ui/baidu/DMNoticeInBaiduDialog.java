/*
 * Notice dialog for Baidu navigation that behaves like DMBaseNoticeDialog and logs its class name
 * after base creation completes.
 */
package zte.com.cn.driverMode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driverMode.ui.DMBaseNoticeDialog;
import zte.com.cn.driverMode.utils.Logger;

public class DMNoticeInBaiduDialog extends DMBaseNoticeDialog {

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        Logger.log("DMNoticeInBaiduDialog onCreate.....");
    }
}
