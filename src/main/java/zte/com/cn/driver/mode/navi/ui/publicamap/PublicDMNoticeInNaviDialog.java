/*
 * Wait dialog that adds only debug logging on create and finish; unlike the sibling screens in
 * this package, it leaves the application interrupt flag untouched.
 */
package zte.com.cn.driver.mode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driver.mode.ui.dialog.WaitViewDlg;
import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Dummy dialog for abstraction.
 */
public class PublicDMNoticeInNaviDialog extends WaitViewDlg {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.logDebug("onCreate");
    }

    @Override
    public void finish() {
        DMLog.logDebug("finish...");
        super.finish();
    }
}
