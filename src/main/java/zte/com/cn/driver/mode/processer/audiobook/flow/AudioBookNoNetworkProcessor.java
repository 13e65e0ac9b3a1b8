/*
 * Handles the period after the user is asked to open the network for audiobooks, reacting through
 * the callbacks it overrides from BaseOpenNetworkProcessor. On success it reruns the full launcher
 * start, which checks connectivity again. On failure, error, back-to-home or a UI button click it
 * broadcasts Media.Cancelled and restores an AudioBookLauncherProcessor as the holder's listener.
 */
package zte.com.cn.driver.mode.processer.audiobook.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.processer.BaseOpenNetworkProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class AudioBookNoNetworkProcessor extends BaseOpenNetworkProcessor {

    public AudioBookNoNetworkProcessor(Handler handler, Context context,
                                       ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }


    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = false;
        // 20151208 and 20160519 both reset to the launcher, but only 20160519 reports the message
        // as handled; every other code goes to the base class.
        switch (msg.what) {
            case 20151208:
                onBackToHomeHook();
                DMLog.logDebug("PROCESSOR_EVENT_BACK_TO_HOME");
                break;
            case 20160519:
                onBackToHomeHook();
                DMLog.logDebug("PROCESSOR_EVENT_CLICK_UI_BUTTON");
                result = true;
                break;
            default:
                result = super.handleResultMessage(msg);
                break;
        }

        return result;
    }

    @Override
    protected void onOpenNetworkFailed() {
        // Only failure speaks the no-network message; error and back-to-home reset silently.
        sendWakeupMsg(context.getString(R.string.daldatec_audiobook_no_network));
        onBackToHomeHook();
    }


    @Override
    protected void onOpenNetworkSucceeded() {
        // This launcher is not set as the listener here. startAudioBook installs the playing or
        // no-network processor on its own paths, and otherwise this processor stays current.
        AudioBookLauncherProcessor launcher = new AudioBookLauncherProcessor(handler, context, processorHolder);
        launcher.startAudioBook();
    }

    @Override
    protected void onOpenNetworkError() {
        onBackToHomeHook();
    }

    @Override
    protected void onBackToHomeHook() {
        context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Media.Cancelled"));
        processorHolder.setListener(new AudioBookLauncherProcessor(handler, context, processorHolder));
    }

}
