/*
 * Holder for the main voice flow. It starts in MainFlowActive and passes every service result,
 * text and handler message straight to whichever listener is current, through setListener,
 * returning that listener's answer unchanged.
 */
package zte.com.cn.driver.mode.processer.mainflow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.mainflow.active.MainFlowActive;
import zte.com.cn.driver.mode.service.EngineResultHolder;

public class MainFlowProcessor extends ProcessorHolder implements MessageDispatcher {

    public MainFlowProcessor(Handler handler, Context ctx) {
        setListener(new MainFlowActive(handler, ctx, this));
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder holder) {
        return listener.handleServiceMessage(holder);
    }

    @Override
    public boolean handleText(String text) {
        return listener.handleText(text);
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        return listener.handleResultMessage(msg);

    }


}
