/*
 * Handles a click on the food list's back title bar. It closes the activity and, when the adapter
 * highlights rows, broadcasts a voice-flow cancel through the application context, just as
 * onBackPressed does.
 */
package zte.com.cn.driver.mode.foodRecommend;

import android.content.Intent;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FoodRecommendActivity activity;

    BackClickListener(FoodRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

        if (activity.adapter.highlight) {
            activity.appContext.sendBroadcast(new Intent("talletia.com.cn.driverMode.CancelVoiceFlow"));
        }
    }
}
