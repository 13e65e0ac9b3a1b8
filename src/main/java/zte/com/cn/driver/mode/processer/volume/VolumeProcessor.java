/*
 * Forwards every dispatcher call of a volume request to one state object, the VolumeStateProcessor
 * created in the constructor and set as the holder's listener. Each method returns that listener's
 * answer unchanged, so the listener alone decides whether a message counts as handled.
 */
package zte.com.cn.driver.mode.processer.volume;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.volume.state.VolumeStateProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;

public class VolumeProcessor extends ProcessorHolder implements MessageDispatcher {

    public VolumeProcessor(Handler handler, Context context) {
        super();
        // The listener must be set here, before any dispatch call, because all three methods call
        // it directly.
        setListener(new VolumeStateProcessor(handler, context, this));
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        return listener.handleServiceMessage(result);
    }

    @Override
    public boolean handleText(String text) {
        return listener.handleText(text);
    }

    @Override
    public boolean handleResultMessage(Message message) {
        return listener.handleResultMessage(message);
    }

}
