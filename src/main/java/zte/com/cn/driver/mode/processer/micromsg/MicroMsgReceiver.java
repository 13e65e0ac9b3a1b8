/*
 * Sends every broadcast registered by MicroMsgPlayer straight to its handleIntent, on the thread
 * that delivers the broadcast.
 */
package zte.com.cn.driver.mode.processer.micromsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for receiving micro message intents
 */
class MicroMsgReceiver extends BroadcastReceiver {
    final MicroMsgPlayer owner;

    MicroMsgReceiver(MicroMsgPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.handleIntent(intent);
    }
}
