package zte.com.cn.driver.mode.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.service.DMService;

/**
 * Hands the foreground notice's button broadcasts and the play-state changes to ForegroundNotifier.
 */
class NoticeControlReceiver extends BroadcastReceiver {
    private final DMService service;

    NoticeControlReceiver(DMService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is passed on unfiltered; handleControlIntent tells buttons from
        // play-state changes by the intent.
        ForegroundNotifier.getInstance().handleControlIntent(intent, service);
    }
}
