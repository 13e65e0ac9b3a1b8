/*
 * Variant of NetworkConfirmState for a named favorite address. It stores the name given at
 * construction and, when the inherited flow calls naviToPoi, hands it to a new FavoriteAddrState
 * to start navigation.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;

public class CustomConfirmNetworkState extends NetworkConfirmState {

    /**
     * Favorite name, passed as given to navigateToFavorite.
     */
    private final String poiName;

    public CustomConfirmNetworkState(Handler handler, Context context, ProcessorHolder holder,String name) {
        super(handler, context, holder);
        poiName = name;
        DMLog.logDebug("NaviCustomConfirmNetworkState");
    }

    @Override
    protected void naviToPoi() {
        DMLog.logDebug("naviToPoi");
        FavoriteAddrState homeState = new FavoriteAddrState(handler, context, processorHolder);

        homeState.navigateToFavorite(poiName);
    }
}
