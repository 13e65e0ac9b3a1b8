/*
 * Closes the catalog activity on any broadcast it receives without checking the action, so it must
 * be registered only for intents meant to end the screen.
 */
package zte.com.cn.driver.mode.media.daldatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CatalogFinishReceiver extends BroadcastReceiver {
    final AudioBookCatalogActivity activity;

    CatalogFinishReceiver(AudioBookCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
