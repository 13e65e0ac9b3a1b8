/*
 * Forwards a click on the weather entry to openWeatherQuery, which sends the jump broadcast and
 * records the touch event itself.
 */
package zte.com.cn.driver.mode.query;

import android.view.View;

class WeatherClickListener implements View.OnClickListener {
    final DMQueryActivityNoBlock activity;

    WeatherClickListener(DMQueryActivityNoBlock activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openWeatherQuery();
    }
}
