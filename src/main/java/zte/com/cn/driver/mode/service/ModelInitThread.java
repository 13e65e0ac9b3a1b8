/*
 * Runs the owning PoiRecognizer's engine and model loading on its own thread so the caller is not
 * blocked.
 */
package zte.com.cn.driver.mode.service;

import android.content.Context;

class ModelInitThread extends Thread {
    final PoiRecognizer owner;
    final Context context;

    ModelInitThread(PoiRecognizer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        owner.initEngine(context);
    }
}
