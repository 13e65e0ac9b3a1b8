/*
 * Wait-view dialog variant that writes a DMLog debug entry after the parent's onCreate finishes,
 * and otherwise behaves like its parent.
 */
package zte.com.cn.driver.mode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driver.mode.ui.dialog.WaitViewDlg;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMNoticeInBaiduDialog extends WaitViewDlg {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("DMNoticeInBaiduDialog onCreate.....");
    }
}
