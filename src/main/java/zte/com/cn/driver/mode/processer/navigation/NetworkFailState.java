/*
 * Supplies the outcomes of an attempt to open the network for the road-condition dialog. Failure
 * or error returns to NavigationState. Success moves to NavigationDestinationState and sends the
 * road-condition prompt. Two result messages also return to NavigationState, and all other
 * messages go to the base processor.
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

public class NetworkFailState extends BaseOpenNetworkProcessor  {

    public NetworkFailState(Handler handler, Context context, ProcessorHolder processorHolder) {
        super(handler, context, processorHolder);
    }

    @Override
    protected void onOpenNetworkFailed() {
        DMLog.logDebug("openNetworkFail");
        // The no-network prompt goes out before the listener is switched back.
        sendWakeupMsg(context.getString(R.string.road_condition_no_network));
        processorHolder.setListener(
                new NavigationState(handler, context ,processorHolder));
    }


    @Override
    protected void onOpenNetworkSucceeded() {
        DMLog.logDebug("doNextAfterOpenNetwork");
        // The listener is switched first, so the destination state is in place when the prompt is
        // handed to a temporary NavigationState's handleDestinationText.
        processorHolder.setListener(new NavigationDestinationState(handler, context,processorHolder));
        NavigationState navigationState = new NavigationState(handler, context, processorHolder);
        String roadConditionPrompt =  TtsPrompts.getInstance()
                .roadConditionPrompt(context);
        navigationState.handleDestinationText(roadConditionPrompt);
    }


    @Override
    public boolean handleResultMessage(Message msg) {
        boolean isHandled = false;

        switch (msg.what) {
            case 20151208:
                // This branch switches state but still returns false.
                processorHolder.setListener(
                        new NavigationState(handler, context,processorHolder));
                DMLog.logDebug("back to  home activity");
                break;
            case 20160519:
                // Unlike the branch above, this one reports the message as handled.
                processorHolder.setListener(
                        new NavigationState(handler, context,processorHolder));
                DMLog.logDebug("click button to wakeUp");
                isHandled = true;
                break;
            default:
                isHandled = super.handleResultMessage(msg);

        }
        return isHandled;
    }
    @Override
    protected void onOpenNetworkError() {
        // Passes an empty prompt to sendWakeupMsg and then returns to NavigationState.
        sendWakeupMsg("");
        processorHolder.setListener(
                new NavigationState(handler, context,processorHolder));

    }
}
