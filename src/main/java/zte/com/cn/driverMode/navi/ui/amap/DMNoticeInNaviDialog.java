/*
 * Notice dialog for Amap navigation that behaves like DMBaseNoticeDialog and logs through
 * android.util.Log after base creation finishes.
 */
package zte.com.cn.driverMode.navi.ui.amap;

import android.os.Bundle;
import android.util.Log;

import zte.com.cn.driverMode.ui.DMBaseNoticeDialog;

public class DMNoticeInNaviDialog extends DMBaseNoticeDialog {
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        Log.d("DMNoticeInNaviDialog", "onCreate");
    }

}
