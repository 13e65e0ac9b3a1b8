/*
 * Wait-view dialog variant that logs through the platform logger after the parent's onCreate
 * finishes, and otherwise behaves like its parent.
 */
package zte.com.cn.driver.mode.navi.ui.amap;

import android.os.Bundle;
import android.util.Log;

import zte.com.cn.driver.mode.ui.dialog.WaitViewDlg;

public class DMNoticeInNaviDialog extends WaitViewDlg {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DMNoticeInNaviDialog", "onCreate");
    }
}
