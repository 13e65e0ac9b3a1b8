/*
 * Baidu navigation tips screen that uses DMBaseNaviTipsActivity as is and writes a log line before
 * the base onCreate runs.
 */
package zte.com.cn.driverMode.navi.ui.baidu;

import android.os.Bundle;

import zte.com.cn.driverMode.navi.ui.DMBaseNaviTipsActivity;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * 
 * The interface of navi tips
 * 
 */
public class DMNaviTipsInBaiduActivity extends DMBaseNaviTipsActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("onCreate ...........");
        super.onCreate(bundle);
    }
}
