/*
 * Closes the food list activity when the cancellation broadcast arrives. The activity registers
 * this receiver on the application context for that single action and unregisters it in onDestroy.
 */
package zte.com.cn.driver.mode.foodRecommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelReceiver extends BroadcastReceiver {
    final FoodRecommendActivity activity;

    CancelReceiver(FoodRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("talletia.com.cn.driverMode.Cancelled".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
