package zte.com.cn.driverMode.navi.ui.publicamap;

import android.os.Bundle;

import zte.com.cn.driverMode.controller.UIController;
import zte.com.cn.driverMode.navi.ui.BasePreStartNaviTips;
import zte.com.cn.driverMode.utils.Logger;

/**
 * 
 * to tip whether to start the next navigation. This class is for the next navi
 * in the navi.
 */
public class PublicPreStartNaviTipsInNavi extends BasePreStartNaviTips {

    /**
     * Marks the controller inactive once the tips screen is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("onCreate needMoveFrontBeforeWakeup = false");
        UIController.setActive(false);
    }

    /**
     * Restores the active state before the base finish runs.
     */
    @Override
    public void finish() {
        Logger.log("finish... needMoveFrontBeforeWakeup = true");
        UIController.setActive(true);
        super.finish();
    }
}
