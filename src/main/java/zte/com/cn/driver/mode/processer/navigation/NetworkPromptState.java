/*
 * Open-network prompt that decides what navigation does after the user is asked about the network.
 * Its callbacks follow NetworkConfirmState without the Cancelled broadcast. Failure and error
 * speak a prompt and fall back to NavigationState, while success installs a NavigationState and
 * asks it to start destination navigation. handleResultMessage also returns to NavigationState on
 * back-to-home or a wake-up button press, and passes every other code to the parent.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseOpenNetworkProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NetworkPromptState extends BaseOpenNetworkProcessor {

    public NetworkPromptState(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    protected void onOpenNetworkFailed() {
        DMLog.logDebug("openNetworkFail");
        sendWakeupMsg(context.getString(R.string.tts_can_not_navi_no_network));
        processorHolder.setListener(new NavigationState(handler, context,
                processorHolder));
    }

    @Override
    protected void onOpenNetworkSucceeded() {
        DMLog.logDebug("doNextAfterOpenNetwork");
        NavigationState naviState = new NavigationState(handler, context,
                processorHolder);
        processorHolder.setListener(naviState);
        // startNavigation is called on the same instance that was just installed as the listener.
        naviState.startNavigation(TtsPrompts.getInstance().destinationPrompt(context));
    }

    @Override
    protected void onOpenNetworkError() {
        sendWakeupMsg("");
        processorHolder.setListener(new NavigationState(handler, context, processorHolder));
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean handle = false;
        switch (msg.what) {
            // Back-to-home resets the listener but leaves handle false, so the message is reported
            // as unhandled.
            case 20151208:
                processorHolder.setListener(new NavigationState(handler, context, processorHolder));
                DMLog.logDebug("back to  home activity");
                break;

            // A wake-up button press also resets the listener, but this time the message is
            // reported as handled.
            case 20160519:
                processorHolder.setListener(new NavigationState(handler, context, processorHolder));
                DMLog.logDebug("click button to wakeUp");
                handle = true;
                break;

            default:
                handle = super.handleResultMessage(msg);
                break;
        }
        return handle;
    }
}
