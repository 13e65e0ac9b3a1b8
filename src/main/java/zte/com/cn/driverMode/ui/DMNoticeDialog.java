/*
 * A DMBaseNoticeDialog that only adds a debug log line when created.
 */
package zte.com.cn.driverMode.ui;

import android.os.Bundle;

import zte.com.cn.driverMode.utils.Logger;

public class DMNoticeDialog extends DMBaseNoticeDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("DMNoticeDialog onCreate");
    }
}
