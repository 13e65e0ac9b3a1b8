/*
 * Notice dialog for the public Amap flow. It leaves UIController untouched and only logs on create
 * and finish around the base behaviour.
 */
package zte.com.cn.driverMode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driverMode.ui.DMBaseNoticeDialog;
import zte.com.cn.driverMode.utils.Logger;

public class PublicDMNoticeInNaviDialog extends DMBaseNoticeDialog {
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        Logger.log("onCreate");
    }

    @Override
    public void finish() {
        Logger.log("finish...");
        super.finish();
    }
}
