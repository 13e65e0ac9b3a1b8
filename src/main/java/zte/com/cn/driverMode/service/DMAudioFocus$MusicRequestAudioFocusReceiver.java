/*
 * Receiver that DMAudioFocus registers for the music module's focus-request action. Each broadcast
 * calls restoreAudioFocus, which requests focus only while the application records none.
 */
package zte.com.cn.driverMode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 收到音乐模块的请求时重新申请音频焦点

public class DMAudioFocus$MusicRequestAudioFocusReceiver extends BroadcastReceiver {

    final DMAudioFocus audioFocus;

    protected DMAudioFocus$MusicRequestAudioFocusReceiver(DMAudioFocus audio) {
        super();
        this.audioFocus = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        audioFocus.restoreAudioFocus();
    }
}
