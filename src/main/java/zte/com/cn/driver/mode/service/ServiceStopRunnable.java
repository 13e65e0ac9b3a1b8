package zte.com.cn.driver.mode.service;

import zte.com.cn.driver.mode.utils.VolumeController;

/**
 * Runnable that sets the volume controller to its maximum volume.
 */
class ServiceStopRunnable implements Runnable {

    final CallStateListener owner;

    ServiceStopRunnable(CallStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The owner is held but not read here; only the shared volume controller is touched.
        VolumeController.getInstance().setMaxVolume();
    }
}
