/*
 * Holds the MessageDispatcher that processors receive through the holder; the setter replaces any
 * earlier listener.
 */
package zte.com.cn.driver.mode.processer;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;

public class ProcessorHolder {
    protected MessageDispatcher listener;

    public void setListener(MessageDispatcher listener) {
        this.listener = listener;
    }
}
