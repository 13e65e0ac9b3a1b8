/*
 * Stand-in for the toolkit's worker-thread handler (vendor class, not in the tree): a Handler made
 * before its thread's looper exists; messages sent before initialize() wait and then run on the
 * looper of the thread that calls initialize().
 */
package com.ixnotec.dragon.toolkit.util.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class MessageHandler extends Handler {
    private Handler target;
    private final List<Message> pending = new ArrayList<Message>();
    private final List<Long> pendingTimes = new ArrayList<Long>();

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    public void initialize() {
        synchronized (pending) {
            target = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    MessageHandler.this.handleMessage(msg);
                }
            };
            for (int i = 0; i < pending.size(); i++)
                target.sendMessageAtTime(pending.get(i), pendingTimes.get(i));
            pending.clear();
            pendingTimes.clear();
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        synchronized (pending) {
            if (target != null)
                return target.sendMessageAtTime(msg, uptimeMillis);
            pending.add(msg);
            pendingTimes.add(Math.max(uptimeMillis, SystemClock.uptimeMillis()));
            return true;
        }
    }
}
