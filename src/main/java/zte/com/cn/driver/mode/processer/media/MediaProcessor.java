/*
 * Forwards media voice results and handler messages to a swappable state listener, which starts as
 * MediaPlaybackProcessor; each state swaps in the next through setListener on this holder. Plain
 * text input is always declined.
 */
package zte.com.cn.driver.mode.processer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.media.state.MediaPlaybackProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;

public class MediaProcessor extends ProcessorHolder implements MessageDispatcher {

    public MediaProcessor(Handler handler, Context context) {
        super();
        setListener(new MediaPlaybackProcessor(handler, context,this));
    }


    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResult) {
        // The current state's answer is returned unchanged and is logged only when it reports the
        // result as handled.
        boolean ret = listener.handleServiceMessage(engineResult);
        if (ret) {
            DMLog.logDebug(listener.getClass().getName() + " handleMessage return true");
        }
        return ret;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        // The log names the current state class, so a trace shows which state received each
        // message code.
        DMLog.logDebug("msg.what=" + msg.what + "|state=" + listener.getClass().getName());
        boolean ret = listener.handleResultMessage(msg);
        DMLog.logDebug("ret=" + ret);
        return ret;
    }
}
