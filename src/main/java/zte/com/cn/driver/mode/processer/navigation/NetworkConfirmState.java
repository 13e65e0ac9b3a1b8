/*
 * Open-network step taken before navigating to a saved address, with the outcome callbacks invoked
 * by the parent BaseOpenNetworkProcessor. On failure or error it sends the Cancelled broadcast,
 * speaks a prompt and hands control to a new NavigationState. On success it installs
 * NavigationState and then calls naviToPoi, which navigates home by default and is overridden by
 * subclasses for other targets.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.BaseOpenNetworkProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NetworkConfirmState extends BaseOpenNetworkProcessor {

    public NetworkConfirmState(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    protected void onOpenNetworkFailed() {
        DMLog.logDebug("openNetworkFail");
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
        sendWakeupMsg(context.getString(R.string.tts_can_not_navi_no_network));
        processorHolder.setListener(new NavigationState(handler, context,
                processorHolder));
    }

    @Override
    protected void onOpenNetworkError() {
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
        // Error speaks an empty prompt, while failure speaks the no-network message.
        sendWakeupMsg("");
        processorHolder.setListener(new NavigationState(handler, context,
                processorHolder));
    }

    @Override
    protected void onOpenNetworkSucceeded() {
        DMLog.logDebug("doNextAfterOpenNetwork");
        // NavigationState is installed before naviToPoi runs, so the address state starts with
        // NavigationState already the listener.
        processorHolder.setListener(new NavigationState(handler, context,
                processorHolder));
        naviToPoi();
    }

    protected void naviToPoi() {
        DMLog.logDebug("naviToPoi");
        HomeAddrState homeState = new HomeAddrState(handler, context, processorHolder);
        homeState.navigateToHome();
    }
}
