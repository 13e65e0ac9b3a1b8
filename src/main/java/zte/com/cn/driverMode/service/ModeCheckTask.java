package zte.com.cn.driverMode.service;

import java.util.TimerTask;

import zte.com.cn.driver.mode.service.ServiceUtils;

/**
 * Checks the current mode.
 * If it is the target type, then open the speaker.
 * Else start the open speaker timer.
 */
class ModeCheckTask extends TimerTask {
    final DMService service;

    ModeCheckTask(final DMService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Any missing mode info or headset monitor falls back to the speaker timer, same as a
        // non-target mode.
        if (service.audioFocusManager.audioManager == null || service.speakerRotationManager == null || !ServiceUtils.isTargetType(service.audioFocusManager.audioManager
                .getMode())) {
            service.startOpenSpeakerTimer();
        } else {
            service.speakerRotationManager.openSpeaker(service.context);
        }
    }
}
