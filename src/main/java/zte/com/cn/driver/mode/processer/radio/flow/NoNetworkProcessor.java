/*
 * Listener installed when the favorite radio is requested with no network and a SIM present;
 * BaseOpenNetworkProcessor drives the open-network prompt and calls the success, failure and error
 * hooks. Success retries the start through a fresh FavoriteRadioProcessor, while failure, error
 * and the two cancel messages broadcast Cancelled and reinstall a FavoriteRadioProcessor.
 */
package zte.com.cn.driver.mode.processer.radio.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.processer.BaseOpenNetworkProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

/**
 * Processor that asks the user to open the network before the favorite
 * radio is started
 *
 */
public class NoNetworkProcessor
        extends
            BaseOpenNetworkProcessor {
    public NoNetworkProcessor(Handler handler, Context context,
                              ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case 20160519:
                onBackToHomeHook();
                DMLog.logDebug("PROCESSOR_EVENT_CLICK_UI_BUTTON");
                ret = true;
                break;
            // Same reset as 20160519, but reported as unhandled by returning false.
            case 20151208:
                onBackToHomeHook();
                DMLog.logDebug("PROCESSOR_EVENT_BACK_TO_HOME");
                break;
            default:
                ret = super.handleResultMessage(msg);
                break;
        }
        return ret;
    }

    @Override
    protected void onOpenNetworkFailed() {
        sendWakeupMsg(context.getString(R.string.daldatec_broadcast_no_network));
        onBackToHomeHook();
    }

    @Override
    protected void onOpenNetworkSucceeded() {
        // This processor is not installed here; startFavoriteRadio installs a RadioProcessor, or a
        // new NoNetworkProcessor if the network is still missing.
        FavoriteRadioProcessor favoriteProcessor = new FavoriteRadioProcessor(handler, context, processorHolder);
        favoriteProcessor.startFavoriteRadio();
    }

    @Override
    protected void onOpenNetworkError() {
        onBackToHomeHook();
    }

    @Override
    protected void onBackToHomeHook() {
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
        // Going back to the idle favorite processor means a later request runs the network check
        // again.
        processorHolder.setListener(new FavoriteRadioProcessor(handler, context, processorHolder));
    }
}
