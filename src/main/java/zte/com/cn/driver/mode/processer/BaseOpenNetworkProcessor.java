/*
 * Abstract processor for a spoken yes/no prompt about turning the network on. handleServiceMessage
 * passes the recognised commands to processOpenNetwork. On a yes, that method calls
 * NetworkUtil.turnOnNetwork and posts an OpenNetworkCheckTask on the shared handler three seconds
 * later, and the task calls onOpenNetworkSucceeded or onOpenNetworkFailed. If the platform fails,
 * network settings are opened and onOpenNetworkError runs instead. Result message 4100 re-prompts
 * once, using the inherited retryCount, before giving up.
 */
package zte.com.cn.driver.mode.processer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.device.platform.PlatformException;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;
import zte.com.cn.driverMode.R;

public abstract class BaseOpenNetworkProcessor extends BaseProcessor implements MessageDispatcher {

    public BaseOpenNetworkProcessor(Handler handler, Context context,
                                    ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder resultHolder) {
        // This returns true whatever the commands hold, so every service message counts as handled
        // here.
        processOpenNetwork(resultHolder.commands);
        return true;
    }

    @Override
    public boolean handleText(String text) {
        // Returns false, so typed text is never treated as handled by this processor.
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean result = false;
        // Only what 4100 is handled. retryCount starts at 0, so the first 4100 raises it to 1 and
        // re-prompts on open_network_confirmation_screen; the second raises it to 2 and ends in
        // onOpenNetworkFailed. Any other message returns false.
        if (msg.what == 4100) {
            retryCount += 1;
            if (retryCount < 2) {
                String tts = context.getString(R.string.open_network_for_asr_error_retry);
                sendRecognizationMsg("open_network_confirmation_screen", tts);
            } else {
                onOpenNetworkFailed();
            }
            result = true;
        }
        return result;
    }

    private void processOpenNetwork(List<RecognitionResult> cmds) {
        // With no command, or a first command with no result, there is no answer, which counts
        // as a failure.
        if (cmds.isEmpty() || cmds.get(0).results.isEmpty()) {
            onOpenNetworkFailed();
            return;
        }
        String slot1 = cmds.get(0).results.get(0);
        DMLog.logDebug("processOpenNetwork:slots1 = " + slot1);
        // Only a phrase that CommandMatcher accepts as yes turns the network on; any other first
        // slot ends in onOpenNetworkFailed.
        if (CommandMatcher.isYesCommand(context, slot1)) {
            try {
                NetworkUtil.turnOnNetwork(context);
            } catch (PlatformException e) {
                DMLog.logDebug(e.getLocalizedMessage());
                NetworkUtil.openNetworkSettings(context);
                onOpenNetworkError();
                return;
            }
            // Check the network state once it had time to come up.
            handler.postDelayed(new OpenNetworkCheckTask(this), 3000L);
        } else {
            onOpenNetworkFailed();
        }
    }

    /**
     * Call hooks when open network operation success.
     */
    protected abstract void onOpenNetworkSucceeded();

    /**
     * Call hooks when open network operation failed.
     */
    protected abstract void onOpenNetworkFailed();

    /**
     * Call hooks when error occurs for open network operation.
     */
    protected abstract void onOpenNetworkError();
}
